/*
 * Subclass of DayDetailsFragment that loads its fields from the fragment's argument Bundle, tracks
 * whether its view exists, and runs three UI methods on the main thread. onCreate makes this
 * instance's OnViewChangedNotifier the current one, reads the arguments into the inherited fields,
 * runs the parent onCreate, then restores the previous notifier. onViewCreated later fires that
 * notifier. contentView_ and viewDestroyed_ are set in onCreateView and cleared in onDestroyView,
 * and view lookups and the UI calls read them. FragmentBuilder_ writes the same keys that
 * injectFragmentArguments_ reads, so a fragment built with it gets those values back in onCreate.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.LocalDate;

public final class DayDetailsFragment_
    extends DayDetailsFragment
    implements BeanHolder, HasViews
{

    /**
     * Keys for the argument Bundle. The reader and the builder repeat these strings as literals,
     * so renaming a key means changing the constant and every matching literal.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String THEME_ID_ARG = "themeId";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String DATE_ARG = "date";
    /**
     * This notifier is the current one only while onCreate runs, and it is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Map keyed by class: getBean returns null for a class never stored, and putBean replaces any
     * bean already stored for the same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;
    /**
     * Starts true, so UI calls made before onCreateView are dropped. It is volatile so a read on
     * one thread sees a write made on another.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are injected before super.onCreate, so the parent's onCreate already sees the
        // fields set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // then.
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared only after the parent has built the view, so guarded UI calls never run against
        // a missing view.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first while viewDestroyed_ is still false, so guarded UI calls made
        // during its teardown still go through.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are notified after the parent's setup, with this instance as the view source,
        // so their lookups go through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DayDetailsFragment_.FragmentBuilder_ builder() {
        return new DayDetailsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "TypeParameterHidesVisibleType",
        "unchecked"
    })
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        // A null Bundle leaves every field untouched, and any key that is absent leaves that field
        // at its current value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey(TOP_IMAGE_ARG)) {
                topImage = args_.getString("moduleTopImage");
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable("moduleFragmentArg");
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString("analytics");
            }
            if (args_.containsKey(THEME_ID_ARG)) {
                themeId = args_.getInt("themeId");
            }
            if (args_.containsKey(DATE_ARG)) {
                // A null stored value stays null. A value that is not a LocalDate makes the cast
                // throw ClassCastException.
                date = LocalDate.class.cast(args_.getSerializable("date"));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent method runs at once. On any other thread it is posted
        // through UiThreadExecutor with an empty id and a delay of 0 ms. viewDestroyed_ is checked
        // again when the task runs, so a view destroyed between posting and running drops the
        // call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DayDetailsFragment_.super.setLoadingState(active);
                    }
                }
            }
            , 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same thread routing and view check as setLoadingState. The message and duration are
        // captured as finals for the posted task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DayDetailsFragment_.super.showToast(message, duration);
                    }
                }
            }
            , 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        // Dropped when the view is gone, so nothing is redirected from a fragment whose view no
        // longer exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DayDetailsFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }
            }
            , 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DayDetailsFragment_.FragmentBuilder_, DayDetailsFragment>
    {


        /**
         * Returns a DayDetailsFragment_ typed as its parent, with the builder's args attached.
         * Those args are read in the next onCreate.
         */
        @Override
        public DayDetailsFragment build() {
            DayDetailsFragment_ fragment_ = new DayDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores one key under the literal that injectFragmentArguments_ reads and
         * returns this for chaining. Calling a setter twice keeps the last value.
         */
        public DayDetailsFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public DayDetailsFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public DayDetailsFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public DayDetailsFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public DayDetailsFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public DayDetailsFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public DayDetailsFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        /**
         * Stored as a Serializable and read back with a LocalDate cast in
         * injectFragmentArguments_.
         */
        public DayDetailsFragment_.FragmentBuilder_ date(LocalDate date) {
            args.putSerializable("date", date);
            return this;
        }

    }

}
