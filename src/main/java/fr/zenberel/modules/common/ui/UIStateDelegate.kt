/*
 * Each assignment to state sets the visibility of every view that was given: VISIBLE for the view
 * matching the new state and GONE for the rest, while null views are skipped. At most one view is
 * visible afterwards.
 */
package fr.zenberel.modules.common.ui

import android.view.View

/**
 * Shows the one view that matches the screen's state (loading, data, empty, error, info) and hides
 * the others.
 */
class UIStateDelegate(
    private val progressView: View?,
    private val dataView: View?,
    private val emptyView: View?,
    private val errorView: View?,
    private val infoView: View?
) {

    enum class UIState { LOADING, DATA, EMPTY, ERROR, INFO }

    interface OnStateChangeListener {
        fun onStateChange(state: UIState?)
    }

    /**
     * The initial LOADING value does not run the setter, so the views keep their layout
     * visibilities until the first assignment. For example, setting state to ERROR shows errorView
     * and hides progressView.
     */
    var state: UIState = UIState.LOADING
        set(value) {
            field = value
            // GONE rather than INVISIBLE, so hidden views take up no room in the layout.
            progressView?.visibility = if (value == UIState.LOADING) View.VISIBLE else View.GONE
            dataView?.visibility = if (value == UIState.DATA) View.VISIBLE else View.GONE
            emptyView?.visibility = if (value == UIState.EMPTY) View.VISIBLE else View.GONE
            errorView?.visibility = if (value == UIState.ERROR) View.VISIBLE else View.GONE
            infoView?.visibility = if (value == UIState.INFO) View.VISIBLE else View.GONE
        }
}
