/*
 * Extends PhotosListFragment to read its sourceId and mapData arguments in onCreate, supply its
 * content view and call afterViews once the view exists. onCreate registers the fragment with its
 * own notifier while that notifier is current, and restores the previous one afterwards.
 * onViewCreated fires the notifier, whose only work here is calling afterViews, as
 * PhotosListFragment binds its views itself. The builder creates this subclass and can set
 * mapData.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.modules.photos.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the fragment arguments into fields, inflates the layout and runs afterViews.
 */
public final class PhotosListFragment_
    extends PhotosListFragment
    implements HasViews, OnViewChangedListener
{

    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String MAP_DATA_ARG = "mapData";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to the notifier swapped in just above, not to one belonging to another
        // object.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the lp_photo_list layout is inflated here,
        // unattached to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_photo_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so internalFindViewById returns null once the view is gone.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires once the view exists, which requireView in afterViews depends on.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Only a present key overwrites sourceId, so getLong's default of 0 is never taken
                // for a missing one.
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(MAP_DATA_ARG)) {
                // MapData is cast from the serializable; with no key, mapData stays null and the
                // grid shows no map cell.
                mapData = (MapData) args_.getSerializable(MAP_DATA_ARG);
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PhotosListFragment>
    {

        @Override
        public PhotosListFragment build() {
            PhotosListFragment_ fragment_ = new PhotosListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mapData(MapData mapData) {
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }
    }
}
