/*
 * Shows one challenge passed as a serialized argument: its name as title and text, a progress line
 * of won badges out of all badges with a rounded percentage, and a three-column grid of its badges
 * read from the tracking database. Tapping a badge opens BadgeFragment_ with that badge's id as
 * its only argument.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.challenge.ui.adapter.BadgeRecyclerAdapter;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import kotlin.Unit;

/**
 * A challenge: its progress and its badges from the store; a badge opens its screen.
 */
@EFragment(R.layout.lp_skiplus_challenge_challenge_fragment)
public class ChallengeFragment extends AbstractModuleFragment {

    /**
     * The annotation gives no key, so ChallengeFragment_ stores and reads it under "challenge".
     * afterViews dereferences it without a null check, so the fragment must be built with a
     * challenge.
     */
    @FragmentArg
    Challenge challenge;

    @ViewById
    TextView name;

    @ViewById
    TextView progress;

    @ViewById
    RecyclerView badges;

    @AfterViews
    void afterViews() {
        overrideTitle = challenge.getName();
        name.setText(challenge.getName());
        // The format gets won count, total count and the percentage rounded to the nearest whole
        // number. For example, 2, 3 and 66.7 are formatted as 2, 3 and 67.
        progress.setText(getString(R.string.lp_skiplus_challenge_progress,
                challenge.getNbBadgeWon(), challenge.getNbBadge(), Math.round(challenge.getPercentage())));
        // The adapter takes a Kotlin function, so the Java lambda has to return Unit.INSTANCE.
        BadgeRecyclerAdapter adapter = new BadgeRecyclerAdapter(badge -> {
            startFragment(BadgeFragment_.builder().arg(BadgeFragment_.ID_BADGE_ARG, badge.getId()));
            return Unit.INSTANCE;
        });
        // The adapter is filled with the badges of this challenge's id before it is attached to
        // the list.
        adapter.addAll(TrackingDBHelper.getInstance(requireContext()).getBadgeListForChallenge(challenge.getId()));
        // A grid with three columns per row, so seven badges fill rows of 3, 3 and 1.
        badges.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        badges.setAdapter(adapter);
    }
}
