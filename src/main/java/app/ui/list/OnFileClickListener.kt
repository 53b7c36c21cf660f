/*
 * Callback that a file row invokes with its adapter position and the tapped view.
 */
package app.ui.list

import android.view.View

interface OnFileClickListener {
    fun onFileClick(position: Int, view: View)
}
