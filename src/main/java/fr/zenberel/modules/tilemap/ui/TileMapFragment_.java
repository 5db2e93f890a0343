/*
 * Subclass that wires TileMapFragment into the fragment lifecycle. onCreate copies Bundle
 * arguments into the parent's fields and registers this fragment for view notifications, and
 * onCreateView inflates the layout. onViewCreated then fires onViewChanged, which looks up the map
 * view and calls afterViews. The static FragmentBuilder_ writes the same argument keys that the
 * injection reads back. viewDestroyed_ guards the UI-facing overrides, so calls that arrive while
 * no view exists, including those posted from other threads, are dropped.
 */
package fr.zenberel.modules.tilemap.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.components.runwaymap.core.model.MapPathNodeItem;
import fr.zenberel.components.runwaymap.ui.RunwayMapView;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.tilemap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TileMapFragment_
    extends TileMapFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by FragmentBuilder_ and injectFragmentArguments_; a key changed in one
     * place but not the other leaves the field at its default.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String THEME_ID_ARG = "themeId";
    public static final String NODE_ITEMS_ARG = "nodeItems";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String MAP_DATA_ARG = "mapData";
    /**
     * Set between onCreateView and onDestroyView; outside that window internalFindViewById returns
     * null.
     */
    private View contentView_;
    /**
     * This notifier is installed as the current one only during onCreate, so the registration in
     * init_ attaches this fragment to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts true so calls made before onCreateView are dropped; it is volatile so every thread
     * reads the latest value.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate, so the swap lasts only
        // for this fragment's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressLint("ResourceType")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView_ = this.contentView_;
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating tile_map_fragment here when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.tile_map_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // References to views are cleared with the view; onViewChanged looks up map again and
        // re-runs afterViews when a new view is created.
        map = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, so the map field is found and afterViews runs
        // after each view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T>T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T>void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // map comes from contentView_ through internalFindViewById, so it is null if the view
        // holds no R.id.map.
        map = ((RunwayMapView) hasViews.internalFindViewById(R.id.map));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is set only when its key is present; absent keys leave the field at its
        // current value.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                this.sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                this.overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(TOP_IMAGE_ARG)) {
                this.topImage = args_.getString(TOP_IMAGE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                this.moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                this.isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                this.analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(THEME_ID_ARG)) {
                this.themeId = args_.getInt(THEME_ID_ARG);
            }
            if (args_.containsKey(NODE_ITEMS_ARG)) {
                // Read with getSerializable to match putSerializable in the builder; the cast
                // relies on an ArrayList having been stored.
                this.nodeItems = ((ArrayList<MapPathNodeItem> ) args_.getSerializable(NODE_ITEMS_ARG));
            }
            if (args_.containsKey(MAP_DATA_ARG)) {
                this.mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once. From any other thread it is posted to the UI
        // thread, and viewDestroyed_ is checked only when the task runs, so a view torn down in
        // between drops the call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            Runnable runnable_ = new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        TileMapFragment_.super.setLoadingState(active);
                    }
                }

            }
            ;
            // Queued on the UI thread with zero delay.
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same thread check and viewDestroyed_ guard as setLoadingState.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            Runnable runnable_ = new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        TileMapFragment_.super.showToast(message, duration);
                    }
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        // Same dispatch as setLoadingState; the arguments are final so the posted runnable can
        // capture them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            Runnable runnable_ = new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        TileMapFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    /**
     * Each setter stores one value under a key read by injectFragmentArguments_; build creates
     * TileMapFragment_, so the injection and view wiring above apply to the result.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TileMapFragment>
    {


        @Override
        public TileMapFragment build() {
            TileMapFragment_ fragment_ = new TileMapFragment_();
            // The arguments are read later, in onCreate, through injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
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

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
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

        public FragmentBuilder_ nodeItems(ArrayList<MapPathNodeItem> nodeItems) {
            // Stored as Serializable, so the list's items must be serializable when the Bundle is
            // saved.
            args.putSerializable(NODE_ITEMS_ARG, nodeItems);
            return this;
        }

        public FragmentBuilder_ mapData(MapData mapData) {
            // Read back in injectFragmentArguments_ with getSerializable and a cast to MapData.
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }

    }

}
