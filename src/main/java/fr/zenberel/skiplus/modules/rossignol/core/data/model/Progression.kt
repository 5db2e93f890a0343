package fr.zenberel.skiplus.modules.rossignol.core.data.model

import androidx.annotation.DrawableRes
import fr.zenberel.skiplus.modules.rossignol.R

/**
 * Models three trend directions, each tied only to the drawable that shows it.
 */
enum class Progression(@DrawableRes val iconRes: Int) {
    UP(R.drawable.lp_sp_rossignol_progress_up),
    EQUAL(R.drawable.lp_sp_rossignol_progress_equal),
    DOWN(R.drawable.lp_sp_rossignol_progress_down);
}
