/*
 * Extends AugmentedRealityFragment and wires it through AndroidAnnotations. During onCreate it
 * copies fragment arguments into the parent's fields. It inflates the layout only when the parent
 * returns no view, and after onViewCreated it looks up five views and calls afterViews.
 * onDestroyView clears those view fields. The volatile viewDestroyed_ flag is true until
 * onCreateView and again after onDestroyView. It gates three wrappers that run their super call at
 * once on the main thread, or post it there from any other thread, and skip it while no view
 * exists. builder() fills a Bundle under the key constants that injectFragmentArguments_ reads
 * back.
 */
package fr.zenberel.modules.augmentedreality.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.augmentedreality.R;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.camera.CameraSurfaceView;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AugmentedRealityFragment_
    extends AugmentedRealityFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them. Their string values differ from their names; for example,
     * MODULE_MESSAGE_ARG is stored as moduleFragmentArg.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts true, so wrapper calls made before onCreateView are skipped just like those made
     * after onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;

    public static AugmentedRealityFragment_.FragmentBuilder_ builder() {
        return new AugmentedRealityFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current static one and returns the
        // previous one. While it is current, the registration in init_ attaches this fragment to
        // it. Restoring the previous notifier afterwards keeps it from collecting listeners from
        // other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields are already filled when the
        // parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. The cast is unchecked, so a
        // wrong T surfaces as a ClassCastException at the caller's assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; only a null result falls back to
        // inflating the layout unattached.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_augmented_reality_fragment, container, false);
        }
        // Set only after contentView_ exists, so the wrappers begin forwarding calls from this
        // point.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are nulled after super.onDestroyView so the parent's teardown still sees
        // them; clearing them drops references to the destroyed hierarchy.
        data = null;
        permission = null;
        accept_permission = null;
        mDrawView = null;
        cameraSurfaceView = null;
        // Any wrapper task already posted checks this flag when it runs and is skipped.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener runs only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        // Keyed by class, so a second bean for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, so an id missing from the layout leaves its
        // field null instead of throwing.
        data = hasViews.internalFindViewById(R.id.data);
        permission = hasViews.internalFindViewById(R.id.permission);
        accept_permission = hasViews.internalFindViewById(R.id.accept_permission);
        mDrawView = ((DrawSurfaceView) hasViews.internalFindViewById(R.id.drawSurfaceView));
        cameraSurfaceView = ((CameraSurfaceView) hasViews.internalFindViewById(R.id.cameraSurfaceView));
        // afterViews runs only after all five view fields have been assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each field is overwritten only when its key is present, so an absent key keeps the
            // field's current value, and a null Bundle changes nothing.
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(TOP_IMAGE_ARG)) {
                topImage = args_.getString(TOP_IMAGE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(THEME_ID_ARG)) {
                themeId = args_.getInt(THEME_ID_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Compares the current thread with the main looper's thread. On the main thread the call
        // runs at once; otherwise it is posted through UiThreadExecutor with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The flag is checked again when the task runs, because the view may be
                    // destroyed between posting and running.
                    if (!viewDestroyed_) {
                        AugmentedRealityFragment_.super.setLoadingState(active);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Uses the same dispatch as setLoadingState, so a toast requested after onDestroyView is
        // dropped and never shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AugmentedRealityFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        // Uses the same dispatch as the other wrappers; all three arguments are captured as final
        // so the posted task can forward them unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AugmentedRealityFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }, 0);
        }
    }

    /**
     * Collects values in the inherited args Bundle. Each setter returns the builder, so calls can
     * be chained and a repeated key keeps its last value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AugmentedRealityFragment_.FragmentBuilder_, AugmentedRealityFragment> {


        @Override
        public AugmentedRealityFragment build() {
            AugmentedRealityFragment_ fragment_ = new AugmentedRealityFragment_();
            // The Bundle is attached before the fragment is returned, so injectFragmentArguments_
            // finds the values during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public AugmentedRealityFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public AugmentedRealityFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public AugmentedRealityFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public AugmentedRealityFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public AugmentedRealityFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public AugmentedRealityFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public AugmentedRealityFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

    }

}
