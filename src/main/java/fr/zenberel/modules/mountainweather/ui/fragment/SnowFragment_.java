/*
 * Extends SnowFragment to fill its argument fields from the fragment's Bundle, bind its view
 * fields and route some UI calls onto the main thread. During onCreate the arguments are copied
 * into inherited fields before the base class runs. After the view is created, the notifier calls
 * onViewChanged, which looks up six views by id and then calls afterViews. onDestroyView clears
 * those references and sets a flag. While that flag is set, setLoadingState, showToast and
 * redirectDataModel do nothing, whether called on the main thread or posted from another thread.
 * The nested builder packs typed values into the Bundle that the injection step reads back.
 */
package fr.zenberel.modules.mountainweather.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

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

public final class SnowFragment_
    extends SnowFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Each key is written by the matching builder setter and read by injectFragmentArguments_, so
     * a key must stay the same in both places.
     */
    public final static String ANALYTICS_ARG = "analytics";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String THEME_ID_ARG = "themeId";
    public final static String WEATHER_ARG = "weather";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    /**
     * This notifier holds this fragment as its only registered listener; notifyViewChanged on it
     * is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean/putBean, keyed by exact Class; a second putBean for the
     * same class replaces the first value.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;
    /**
     * Starts true, so UI calls made before onCreateView has returned are dropped instead of
     * touching views that do not exist yet.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ registers with whichever notifier is current, so
        // this swap must come first, and the previous notifier is restored afterwards so
        // registrations elsewhere are not sent to this fragment.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so SnowFragment's onCreate already sees the injected argument
        // values.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; the cast is unchecked, so a
        // type mismatch only fails where the caller assigns the result.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here until onDestroyView, the guarded UI methods run instead of being dropped.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first, so it can still use the view fields before they are nulled
        // here.
        super.onDestroyView();
        contentView_ = null;
        this.scrollView = null;
        this.buttonContainer = null;
        this.topRow = null;
        this.horizontalBar = null;
        this.bottomRow = null;
        this.lastUpdate = null;
        // Any runnable already posted by the guarded methods will now see true and skip its call.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so the base class has finished its own setup before
        // the view fields are assigned and afterViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null from internalFindViewById; a view of another type throws
        // ClassCastException here.
        scrollView = ((HorizontalScrollView) hasViews.internalFindViewById(fr.zenberel.modules.mountainweather.R.id.scrollview));
        buttonContainer = ((LinearLayout) hasViews.internalFindViewById(fr.zenberel.modules.mountainweather.R.id.button_container));
        topRow = ((ViewGroup) hasViews.internalFindViewById(fr.zenberel.modules.mountainweather.R.id.topRow));
        horizontalBar = ((View) hasViews.internalFindViewById(fr.zenberel.modules.mountainweather.R.id.horizontalBar));
        bottomRow = ((ViewGroup) hasViews.internalFindViewById(fr.zenberel.modules.mountainweather.R.id.bottomRow));
        lastUpdate = ((AppCompatTextView) hasViews.internalFindViewById(fr.zenberel.modules.mountainweather.R.id.last_update));
        // Runs only after all six fields are assigned, so afterViews can rely on them being looked
        // up.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments, or with a key absent, the field keeps its declared default; for
        // example, builder().sourceId(42).build() gives sourceId 42 here and leaves weather
        // untouched.
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(TOP_IMAGE_ARG)) {
                topImage = args.getString(TOP_IMAGE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((fr.zenberel.modules.common.LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(THEME_ID_ARG)) {
                themeId = args.getInt(THEME_ID_ARG);
            }
            if (args.containsKey(WEATHER_ARG)) {
                weather = ((fr.zenberel.modules.mountainweather.core.model.MountainWeather) args.getSerializable(WEATHER_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call happens at once; from any other thread it is posted to the
        // main thread with zero delay.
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
                        SnowFragment_.super.setLoadingState(active);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same thread routing and destroyed-view check as setLoadingState, with the arguments
        // captured as finals for the runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SnowFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int backNumber, final Action action) {
        // Same routing as setLoadingState; when the view is destroyed, the redirect is dropped on
        // either thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, backNumber, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SnowFragment_.super.redirectDataModel(item, backNumber, action);
                    }
                }

            }, 0);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SnowFragment>
    {


        @Override
        public SnowFragment build() {
            // Creates the subclass rather than SnowFragment so the argument injection and view
            // binding above take effect; args is the Bundle filled by the setters below.
            SnowFragment_ fragment_ = new SnowFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            // Each setter returns the builder for chaining; calling one twice overwrites the same
            // key.
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public FragmentBuilder_ moduleMessage(fr.zenberel.modules.common.LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public FragmentBuilder_ weather(fr.zenberel.modules.mountainweather.core.model.MountainWeather weather) {
            args.putSerializable(WEATHER_ARG, weather);
            return this;
        }

    }

}
