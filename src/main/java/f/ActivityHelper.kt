/*
 * A single helper that asks the input method service to close the keyboard on the activity's
 * window.
 */
package f

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object ActivityHelper {
    /**
     * Hides the soft keyboard of the activity's window.
     */
    fun dismiss(activity: Activity) {
        // The decor view supplies a window token when nothing has focus.
        val view = activity.currentFocus ?: activity.window.decorView
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
