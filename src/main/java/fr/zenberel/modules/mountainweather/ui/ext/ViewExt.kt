package fr.zenberel.modules.mountainweather.ui.ext

import android.view.View

/** Shows the view, or removes it from the layout. */
fun View.show(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}
