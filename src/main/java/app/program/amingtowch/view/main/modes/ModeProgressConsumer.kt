/*
 * Turns each emitted id into a progress amount on the adapter. When the last id in modeIds
 * arrives, it shows the download button labelled with the check string.
 */
package app.program.amingtowch.view.main.modes

import app.program.amingtowch.view.main.ModeAdapter
import io.reactivex.functions.Consumer
import triplicata.textures.R

class ModeProgressConsumer(private val adapter: ModeAdapter, private val modeIds: List<Int>) : Consumer<Int?> {
    override fun accept(integer: Int?) {
        // The id is scaled and truncated, so 3 gives 17; a null value throws.
        var loadingBarAddition = (integer!! * 5.882353f).toInt()
        adapter.updateProgress(loadingBarAddition)
        // If modeIds is empty, last() throws.
        if (integer == modeIds.last()) {
            adapter.showDownloadButton()
            adapter.currentViewHolder.downloadButton?.text = adapter.activity.getString(R.string.check)
            adapter.currentLoadingText = adapter.activity.getString(R.string.check)
        }
    }
}
