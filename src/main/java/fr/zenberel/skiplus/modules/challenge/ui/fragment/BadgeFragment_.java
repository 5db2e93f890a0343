/*
 * During onCreate, the fragment installs its own view-change notifier, registers itself on it,
 * reads the arguments and then puts the previous notifier back. After the view exists,
 * onViewCreated fires that notifier. onViewChanged then finds the three views in contentView_ and
 * runs afterViews. onDestroyView drops every view reference. The nested builder creates this
 * subclass rather than BadgeFragment, which is what makes the injection and binding happen at all.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.skiplus.modules.challenge.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the fragment arguments into fields, binds the views and runs afterViews.
 */
public final class BadgeFragment_
    extends BadgeFragment
    implements HasViews, OnViewChangedListener
{

    public static final String ID_BADGE_ARG = "ARG_ID_BADGE";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active. Restoring it at the end limits the
        // swap to this call, so only this instance's notifier receives the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so idBadge already holds the badge id while
        // the base class's onCreate runs.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has stored the root and after onDestroyView has cleared
        // it, so lookups outside the view's lifetime give null views.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated with attachToRoot false because the fragment's view is
            // returned to its caller rather than added here.
            contentView_ = inflater.inflate(R.layout.lp_skiplus_challenge_badge_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view references are cleared, so the fragment holds nothing from a destroyed
        // hierarchy. Any use of name, state or points before the next onViewChanged sees null.
        contentView_ = null;
        name = null;
        state = null;
        points = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dispatches onViewChanged with this instance as the view source. contentView_ is already
        // set at this point, so the lookups succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        name = hasViews.internalFindViewById(R.id.name);
        state = hasViews.internalFindViewById(R.id.state);
        points = hasViews.internalFindViewById(R.id.points);
        // afterViews runs each time a view is created, for example when the fragment comes back
        // from the back stack, so the badge is looked up again each time.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Only a present key overwrites the field, so a missing argument leaves idBadge at 0.
            if (args_.containsKey(ID_BADGE_ARG)) {
                idBadge = args_.getInt(ID_BADGE_ARG);
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BadgeFragment>
    {

        @Override
        public BadgeFragment build() {
            BadgeFragment_ fragment_ = new BadgeFragment_();
            // args is the bundle filled through the inherited arg methods, as ChallengeFragment
            // does with arg(ID_BADGE_ARG, id).
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
