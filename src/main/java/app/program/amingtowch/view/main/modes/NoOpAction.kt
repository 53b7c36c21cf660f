package app.program.amingtowch.view.main.modes

import com.downloader.OnPauseListener

/**
 * Shared action whose onPause() does nothing, for callers that require one.
 */
object NoOpAction : OnPauseListener {
    override fun onPause() {}
}
