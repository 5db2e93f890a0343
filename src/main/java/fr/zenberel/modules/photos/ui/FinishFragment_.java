/*
 * Extends FinishFragment with the AndroidAnnotations wiring that it relies on. Bundle arguments
 * are copied into fields before the parent's onCreate runs, and the view is inflated in
 * onCreateView. Once the view is created, the notifier calls onViewChanged, which finds five
 * views, attaches click handlers and then calls afterViews. The overridden UI methods run on the
 * main thread and are skipped after the view is destroyed, while save and saveAndSharePicture run
 * on a background executor.
 */
package fr.zenberel.modules.photos.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.photos.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinishFragment_ extends FinishFragment
    implements HasViews, OnViewChangedListener, BeanHolder {
    /**
     * These key values match the literal keys read by injectFragmentArguments_ and written by
     * FragmentBuilder_. If one is renamed, all three places must change together.
     */
    public static final String ANALYTICS_ARG = "analytics";

    public static final String IMAGE_URI_ARG = "imageUri";

    public static final String IS_CUSTOMIZABLE_ARG = "customizable";

    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    public static final String SOURCE_ID_ARG = "sourceIdArg";

    public static final String THEME_ID_ARG = "themeId";

    public static final String TOP_IMAGE_ARG = "moduleTopImage";

    /**
     * Root returned from onCreateView. internalFindViewById searches inside it and returns null
     * while it is null, both before creation and after onDestroyView.
     */
    private View contentView_;
    /**
     * This fragment's own notifier. onCreate makes it the current notifier for a moment, so the
     * registration done in init_ lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds beans by class for getBean and putBean. A class that was never put yields null, and
     * putting the same class again replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Starts as true and is false only between onCreateView and onDestroyView. The UI wrappers
     * below drop their call while it is true, and volatile makes a write on one thread visible to
     * reads on other threads.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener registers on whichever notifier is current, so this
        // fragment's notifier is put in place first and the previous one is restored afterwards.
        // Arguments are injected before super.onCreate, so the parent already sees them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class gets the first chance to supply a view. Only when it returns null is
        // the finish layout inflated, without attaching, because the fragment manager adds the
        // returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_photo_finish_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the destroyed tree be released while the fragment
        // object lives on. Setting the flag makes queued UI calls skip their work.
        contentView_ = null;
        finalImage = null;
        deletePic = null;
        sharePic = null;
        progress = null;
        ok = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts onViewChanged with this fragment as the view source. contentView_ is already set
        // at this point, so the lookups find the inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FinishFragment_.FragmentBuilder_ builder() {
        return new FinishFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these may be null if the layout lacks its id, so listeners go only on the views
        // that were found. afterViews runs last, after every field has been assigned.
        finalImage = ((ImageView) hasViews.internalFindViewById(R.id.finalImage));
        deletePic = ((ImageView) hasViews.internalFindViewById(R.id.deletePic));
        sharePic = ((ImageView) hasViews.internalFindViewById(R.id.sharePic));
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        ok = ((Button) hasViews.internalFindViewById(R.id.ok));
        if (sharePic != null) {
            sharePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinishFragment_.this.sharePicClicked();
                }
            });
        }
        if (deletePic != null) {
            deletePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinishFragment_.this.deletePicClicked();
                }
            });
        }
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinishFragment_.this.okClicked();
                }
            });
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A key missing from the bundle leaves its field unchanged, and a null bundle leaves every
        // field unchanged. For example, a bundle holding only sourceIdArg=42 sets sourceId to 42
        // and nothing else.
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleTopImage")) {
                topImage = args_.getString("moduleTopImage");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                // If null was stored under the key, getParcelable returns null. So moduleMessage
                // and imageUri can be null even when their key is present.
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("analytics")) {
                analytics = args_.getString("analytics");
            }
            if (args_.containsKey("themeId")) {
                themeId = args_.getInt("themeId");
            }
            if (args_.containsKey("imageUri")) {
                imageUri = ((Uri) args_.getParcelable("imageUri"));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Every UI wrapper uses this pattern. On the main thread, the parent method runs at once
        // unless the view is gone. From any other thread, the call is posted to the main thread
        // with no delay, and viewDestroyed_ is checked when the task runs, so a view destroyed in
        // between means the call is dropped, not deferred.
        Thread currentThread_ = Thread.currentThread();
        if (currentThread_ == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!FinishFragment_.this.viewDestroyed_) {
                        FinishFragment_.super.setLoadingState(active);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        Thread currentThread_ = Thread.currentThread();
        if (currentThread_ == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!FinishFragment_.this.viewDestroyed_) {
                        FinishFragment_.super.showToast(message, duration);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        Thread currentThread_ = Thread.currentThread();
        if (currentThread_ == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!FinishFragment_.this.viewDestroyed_) {
                        FinishFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    void updateLoading(final boolean loading) {
        Thread currentThread_ = Thread.currentThread();
        if (currentThread_ == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.updateLoading(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!FinishFragment_.this.viewDestroyed_) {
                        FinishFragment_.super.updateLoading(loading);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    void finish() {
        Thread currentThread_ = Thread.currentThread();
        if (currentThread_ == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.finish();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!FinishFragment_.this.viewDestroyed_) {
                        FinishFragment_.super.finish();
                    }
                }
            }
            , 0);
        }
    }

    @Override
    void save() {
        // super.save runs on a background thread, and this method returns to its caller at once.
        // Any Throwable is passed to the default uncaught exception handler instead of being lost
        // inside the executor; on Android that handler normally ends the process.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FinishFragment_.super.save();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void saveAndSharePicture() {
        // Uses the same background dispatch and the same error routing as save.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FinishFragment_.super.saveAndSharePicture();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle under the same keys that
     * injectFragmentArguments_ reads. Each setter returns this for chaining, and calling a setter
     * again overwrites the earlier value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FinishFragment_.FragmentBuilder_, FinishFragment> {


        @Override
        public FinishFragment build() {
            FinishFragment_ fragment_ = new FinishFragment_();
            // build creates a FinishFragment_ even though its return type is FinishFragment, so
            // the argument injection and view wiring above apply to every fragment it returns.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FinishFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ imageUri(Uri imageUri) {
            args.putParcelable("imageUri", imageUri);
            return this;
        }

    }

}
