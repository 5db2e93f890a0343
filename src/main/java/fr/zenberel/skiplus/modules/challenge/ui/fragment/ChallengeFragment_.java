/*
 * During onCreate, the fragment installs its own view-change notifier, registers on it, reads the
 * challenge argument and restores the previous notifier after the base onCreate. Once the view
 * exists, onViewCreated fires the notifier. onViewChanged finds name, progress and the badges
 * list, then runs afterViews. onDestroyView clears all view references. The builder creates this
 * subclass and offers a challenge setter that writes the same key that injectFragmentArguments_
 * reads.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the fragment arguments into fields, binds the views and runs afterViews.
 */
public final class ChallengeFragment_
    extends ChallengeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The key matches the field name, because the FragmentArg annotation on challenge names no
     * key.
     */
    public static final String CHALLENGE_ARG = "challenge";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored once onCreate finishes, so the swap stays limited to
        // this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The challenge is set before super.onCreate runs.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null views before onCreateView and after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated unattached, because the returned view is attached by its caller.
            contentView_ = inflater.inflate(R.layout.lp_skiplus_challenge_challenge_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references keeps no destroyed view alive. They stay null until the next
        // onViewChanged.
        contentView_ = null;
        name = null;
        progress = null;
        badges = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by now, so the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        name = hasViews.internalFindViewById(R.id.name);
        progress = hasViews.internalFindViewById(R.id.progress);
        badges = hasViews.internalFindViewById(R.id.badges);
        // Runs on every view creation, so the badge list is read from the database again each
        // time.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(CHALLENGE_ARG)) {
                // The stored value is cast back to Challenge. A value of another type under this
                // key would fail here with a ClassCastException.
                challenge = (Challenge) args_.getSerializable(CHALLENGE_ARG);
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ChallengeFragment>
    {

        @Override
        public ChallengeFragment build() {
            ChallengeFragment_ fragment_ = new ChallengeFragment_();
            // The bundle carries the challenge only when challenge() was called first. Otherwise
            // afterViews meets a null field.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ challenge(Challenge challenge) {
            // putSerializable accepts only Serializable values, so Challenge has to stay
            // Serializable for this call to compile.
            args.putSerializable(CHALLENGE_ARG, challenge);
            return this;
        }
    }
}
