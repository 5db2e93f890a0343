/*
 * Extends MountainWeatherPagerFragment to fill its sourceId from the arguments and bind its tab
 * and pager views. onCreate swaps in this fragment's notifier, registers the fragment with it and
 * reads sourceIdArg as a long. After the view is created, onViewCreated fires the notifier, so
 * onViewChanged looks up the two views in the content view kept by onCreateView and then runs
 * afterViews. Instances come from builder(), whose sourceId setter writes the key that
 * injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.mountainweather.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.mountainweather.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the fragment arguments into fields, binds the views and runs afterViews.
 */
public final class MountainWeatherPagerFragment_
    extends MountainWeatherPagerFragment
    implements HasViews, OnViewChangedListener
{

    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier before init_ makes the registration land on this fragment's
        // own notifier; restoring it after super.onCreate leaves other objects unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, when contentView_ is set, so the lookups in
        // onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.tab = hasViews.internalFindViewById(R.id.tab);
        this.pager = hasViews.internalFindViewById(R.id.pager);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null && args_.containsKey(SOURCE_ID_ARG)) {
            // getLong is only reached when the key exists, so an absent key leaves sourceId
            // unchanged rather than setting it to getLong's default of 0.
            this.sourceId = args_.getLong(SOURCE_ID_ARG);
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MountainWeatherPagerFragment>
    {

        @Override
        public MountainWeatherPagerFragment build() {
            MountainWeatherPagerFragment_ fragment_ = new MountainWeatherPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            // Stored as a long, matching the getLong read in injectFragmentArguments_.
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }
    }
}
