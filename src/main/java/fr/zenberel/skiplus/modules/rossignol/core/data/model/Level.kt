/*
 * Lists the four skill levels, each pairing a numeric id with string, color and drawable
 * resources. The get methods resolve these resources through a Context. fromId maps a stored
 * number back to a level.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.model

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import fr.zenberel.skiplus.modules.rossignol.R

/**
 * The ids run from 1 to 4 in declaration order and are separate from the enum ordinal, which
 * starts at 0.
 */
enum class Level(
        val id: Int,
        @StringRes val titleRes: Int,
        @ColorRes val colorRes: Int,
        @ColorRes val darkColorRes: Int,
        @DrawableRes val avatarRes: Int,
        @DrawableRes val iconRes: Int
) {
    BEGINNER(1,
            R.string.lp_sp_rossignol_level_beginner,
            R.color.lp_sp_rossignol_level_beginner,
            R.color.lp_sp_rossignol_level_beginner_dark,
            R.drawable.lp_sp_rossignol_level_avatar_beginner,
            R.drawable.lp_sp_rossignol_level_icon_beginner
    ),
    INTERMEDIATE(2,
            R.string.lp_sp_rossignol_level_intermediate,
            R.color.lp_sp_rossignol_level_intermediate,
            R.color.lp_sp_rossignol_level_intermediate_dark,
            R.drawable.lp_sp_rossignol_level_avatar_intermediate,
            R.drawable.lp_sp_rossignol_level_icon_intermediate
    ),
    ADVANCED(3,
            R.string.lp_sp_rossignol_level_advanced,
            R.color.lp_sp_rossignol_level_advanced,
            R.color.lp_sp_rossignol_level_advanced_dark,
            R.drawable.lp_sp_rossignol_level_avatar_advanced,
            R.drawable.lp_sp_rossignol_level_icon_advanced
    ),
    EXPERT(4,
            R.string.lp_sp_rossignol_level_expert,
            R.color.lp_sp_rossignol_level_expert,
            R.color.lp_sp_rossignol_level_expert_dark,
            R.drawable.lp_sp_rossignol_level_avatar_expert,
            R.drawable.lp_sp_rossignol_level_icon_expert
    );

    fun getTitle(context: Context): String {
        return context.getString(titleRes)
    }

    @ColorInt
    fun getColor(context: Context): Int {
        // ContextCompat resolves the color on every API level, using the context's theme where the
        // platform supports it.
        return ContextCompat.getColor(context, colorRes)
    }

    @ColorInt
    fun getDarkColor(context: Context): Int {
        return ContextCompat.getColor(context, darkColorRes)
    }

    fun getAvatarDrawable(context: Context): Drawable? {
        // May return null, so callers must handle a missing drawable.
        return ContextCompat.getDrawable(context, avatarRes)
    }

    fun getIconDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, iconRes)
    }

    companion object {
        /**
         * Unknown ids fall back to BEGINNER: fromId(3) gives ADVANCED, while fromId(0) or
         * fromId(9) give BEGINNER.
         */
        fun fromId(id: Int): Level {
            return Level.values()
                    .firstOrNull { it.id == id }
                    ?: BEGINNER
        }
    }
}
