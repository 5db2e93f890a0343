/*
 * Shows one badge looked up by id in the tracking database: its name, as both screen title and
 * text, whether it is obtained, and its points. The subclass BadgeFragment_ fills idBadge from the
 * arguments and binds the three text views before it calls afterViews, so that method relies on
 * both being in place.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

/**
 * A badge from the store: its name, whether it is won, its points.
 */
@EFragment(R.layout.lp_skiplus_challenge_badge_fragment)
public class BadgeFragment extends AbstractModuleFragment {

    /**
     * BadgeFragment_ reads this same key. When the argument is absent, idBadge keeps its default
     * of 0 and the lookup runs with that id.
     */
    @FragmentArg("ARG_ID_BADGE")
    int idBadge;

    @ViewById
    TextView name;

    @ViewById
    TextView state;

    @ViewById
    TextView points;

    @AfterViews
    void afterViews() {
        Badge badge = TrackingDBHelper.getInstance(requireContext()).searchBadgeWithId(idBadge);
        // When no badge has the id, the views keep their layout text and the title is left
        // unchanged.
        if (badge == null) {
            return;
        }
        overrideTitle = badge.getName();
        name.setText(badge.getName());
        state.setText(badge.isObtained() ? R.string.lp_skiplus_challenge_obtained : R.string.lp_skiplus_challenge_not_obtained);
        // The points value fills the placeholder of the format string, so the string resource
        // decides how it reads.
        points.setText(getString(R.string.lp_skiplus_challenge_points, badge.getPoints()));
    }
}
