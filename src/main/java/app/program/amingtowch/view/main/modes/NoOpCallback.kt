package app.program.amingtowch.view.main.modes

import com.downloader.OnStartOrResumeListener

/**
 * Stateless callback whose onStartOrResume() does nothing; one shared instance serves every caller.
 */
object NoOpCallback : OnStartOrResumeListener {
    override fun onStartOrResume() {}
}
