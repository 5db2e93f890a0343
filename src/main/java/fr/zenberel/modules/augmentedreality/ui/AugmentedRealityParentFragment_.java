/*
 * Extends AugmentedRealityParentFragment and wires it through AndroidAnnotations. onCreate copies
 * fragment arguments into the parent's fields and registers this instance with its own notifier.
 * onCreateView keeps the parent's view or inflates the parent layout unattached. After
 * onViewCreated the notifier calls onViewChanged, which only calls afterViews, because this class
 * assigns no view fields. The volatile viewDestroyed_ flag, true until onCreateView and again
 * after onDestroyView, gates three wrappers that run their super call on the main thread and skip
 * it while no view exists. builder() stores arguments under the key constants that
 * injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.augmentedreality.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.augmentedreality.R;
import fr.zenberel.modules.common.LocalizedString;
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

public final class AugmentedRealityParentFragment_
    extends AugmentedRealityParentFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These key strings are shared by the builder setters and injectFragmentArguments_. They match
     * those in AugmentedRealityFragment_, so a Bundle built for one fragment fills the same fields
     * in the other.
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
     * Starts true, so wrapper calls made before onCreateView are skipped.
     */
    private volatile boolean viewDestroyed_ = true;

    public static AugmentedRealityParentFragment_.FragmentBuilder_ builder() {
        return new AugmentedRealityParentFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one only while init_ and
        // super.onCreate run, then restores the previous one, so the registration in init_ lands
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the parent's onCreate already sees the injected argument values.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when no content view is held. The cast is unchecked, so a wrong T fails at
        // the caller.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins when it is non-null; otherwise the parent layout is inflated
        // without attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_augmented_reality_parent_fragment, container, false);
        }
        // Only from here on do the wrappers forward their calls.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only contentView_ is cleared, because this class holds no other view fields. The flag
        // then makes posted wrapper tasks skip their work.
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Unlike the AR fragment, arguments are injected before the listener is registered;
        // neither step depends on the other.
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and through it afterViews, after the parent's onViewCreated has
        // completed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null for a class never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        // A later put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each field changes only when its key is present; missing keys or a null Bundle leave
            // the current values.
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
                // The stored Parcelable is cast to LocalizedString, so a value of another type
                // under this key throws ClassCastException.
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
        // runs immediately; otherwise it is posted with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The flag is checked again when the task runs, since the view can be
                    // destroyed after posting.
                    if (!viewDestroyed_) {
                        AugmentedRealityParentFragment_.super.setLoadingState(active);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same dispatch as setLoadingState; a toast requested once the view is gone is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AugmentedRealityParentFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        // Same dispatch as the other wrappers; the final arguments are captured so the posted task
        // forwards them unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AugmentedRealityParentFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Calls afterViews with no view lookups first, so anything it needs from the layout must
        // be found by the parent itself.
        afterViews();
    }

    /**
     * Writes values into the inherited args Bundle; each setter returns the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AugmentedRealityParentFragment_.FragmentBuilder_, AugmentedRealityParentFragment> {


        @Override
        public AugmentedRealityParentFragment build() {
            AugmentedRealityParentFragment_ fragment_ = new AugmentedRealityParentFragment_();
            // The arguments are attached before the fragment is returned, so they are available to
            // injectFragmentArguments_ in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public AugmentedRealityParentFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public AugmentedRealityParentFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public AugmentedRealityParentFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public AugmentedRealityParentFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public AugmentedRealityParentFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public AugmentedRealityParentFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public AugmentedRealityParentFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

    }

}
