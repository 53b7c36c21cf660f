/*
 * When a download finishes, shows the adapter's download button labelled with the unpack string
 * and stores that label as the current loading text. Download errors are ignored.
 */
package app.program.amingtowch.view.main.modes

import app.program.amingtowch.view.main.ModesFragment
import com.downloader.Error
import com.downloader.OnDownloadListener
import triplicata.textures.R

class ModesFragmentCallback(private val fragment: ModesFragment) : OnDownloadListener {
    override fun onDownloadComplete() {
        fragment.adapter.showDownloadButton()
        // If the current holder has no button, the label is skipped, but currentLoadingText is
        // still set.
        fragment.adapter.currentViewHolder.downloadButton?.text = fragment.adapter.activity.getString(R.string.unpack)
        fragment.adapter.currentLoadingText = fragment.adapter.activity.getString(R.string.unpack)
    }

    override fun onError(error: Error?) {}
}
