/*
 * Extends ForecastFragment to fill its fields and bind its views over the fragment lifecycle. In
 * onCreate it reads the weather argument into the weather field. Once the view exists,
 * onViewCreated fires this fragment's own notifier, which calls back onViewChanged. That looks up
 * four views by id in the content view kept from onCreateView and then runs afterViews. The
 * content view is cleared in onDestroyView, so lookups only find views between onCreateView and
 * onDestroyView. Instances come from builder(), whose weather setter stores the argument under the
 * same key the field is read from.
 */
package fr.zenberel.modules.mountainweather.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.mountainweather.core.model.MountainWeather;
import fr.zenberel.modules.mountainweather.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the fragment arguments into fields, binds the views and runs afterViews.
 */
public final class ForecastFragment_
    extends ForecastFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's weather setter and injectFragmentArguments_.
     */
    public static final String WEATHER_ARG = "weather";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The library's static current notifier is swapped for this fragment's own so that init_
        // registers this fragment with it. The previous one is put back after super.onCreate, so
        // later registrations elsewhere go to their own notifier.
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
        // Null before onCreateView or after onDestroyView, and null for an id not found in the
        // content view.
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
        // Dropped so lookups after the view is destroyed return null instead of views from the old
        // hierarchy.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, when the content view is already kept; this calls onViewChanged on
        // this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.lastUpdate = hasViews.internalFindViewById(R.id.lastUpdate);
        this.buttonContainer = hasViews.internalFindViewById(R.id.buttonContainer);
        this.scrollView = hasViews.internalFindViewById(R.id.scrollView);
        this.recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null && args_.containsKey(WEATHER_ARG)) {
            // With no arguments or no weather key, the field keeps its current value.
            this.weather = (MountainWeather) args_.getSerializable(WEATHER_ARG);
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ForecastFragment>
    {

        @Override
        public ForecastFragment build() {
            // Builds this subclass rather than ForecastFragment, so the argument injection and
            // view binding run.
            ForecastFragment_ fragment_ = new ForecastFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ weather(MountainWeather weather) {
            args.putSerializable(WEATHER_ARG, weather);
            return this;
        }
    }
}
