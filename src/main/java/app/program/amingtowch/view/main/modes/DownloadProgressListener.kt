/*
 * Reports each download step to the fragment's adapter as a whole percent.
 */
package app.program.amingtowch.view.main.modes

import app.program.amingtowch.view.main.ModesFragment
import com.downloader.OnProgressListener
import com.downloader.Progress

class DownloadProgressListener(private val fragment: ModesFragment) : OnProgressListener {
    /**
     * With totalBytes 0 the division gives NaN or infinity, which toInt turns into 0 or
     * Int.MAX_VALUE.
     */
    override fun onProgress(progress: Progress) {
        // Float division keeps the fraction: 3 of 4 gives 75, truncated toward zero.
        var percentage: Int = ((progress.currentBytes.toFloat() / progress.totalBytes) * 100).toInt()
        fragment.adapter.updateProgress(percentage)
    }
}
