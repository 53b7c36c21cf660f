// Stand-in for the PRDownloader library (com.downloader), which no registry here serves: only the
// members the app calls. It really downloads over HTTP on a worker thread and reports on the main
// thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

interface OnStartOrResumeListener {
    fun onStartOrResume()
}

interface OnPauseListener {
    fun onPause()
}

interface OnProgressListener {
    fun onProgress(progress: Progress)
}

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error?)
}

class Progress(val currentBytes: Long, val totalBytes: Long)

/**
 * Carries no details about the failure, unlike the library's Error, which tells server errors from
 * connection errors.
 */
class Error

object PRDownloader {
    private val executor = Executors.newCachedThreadPool()
    private val running = CopyOnWriteArrayList<DownloadRequest>()

    fun download(url: String, dirPath: String, fileName: String) = DownloadRequestBuilder(url, dirPath, fileName)

    fun cancelAll() {
        running.forEach { it.cancelled = true }
        running.clear()
    }

    internal fun start(request: DownloadRequest) {
        running.add(request)
        executor.execute {
            request.run()
            running.remove(request)
        }
    }
}

class DownloadRequestBuilder(private val url: String, private val dirPath: String, private val fileName: String) {
    fun build() = DownloadRequest(url, dirPath + File.separator + fileName)
}

class DownloadRequest(private val url: String, private val filePath: String) {
    @Volatile
    internal var cancelled = false
    private val mainThread = Handler(Looper.getMainLooper())
    private var startOrResumeListener: OnStartOrResumeListener? = null
    private var progressListener: OnProgressListener? = null
    private var downloadListener: OnDownloadListener? = null

    fun setOnStartOrResumeListener(listener: OnStartOrResumeListener) = apply { startOrResumeListener = listener }

    /**
     * The listener is dropped and never called, and no request can be paused; the real
     * PRDownloader supports pausing and calls onPause when a download is paused.
     */
    fun setOnPauseListener(@Suppress("UNUSED_PARAMETER") listener: OnPauseListener) = this

    fun setOnProgressListener(listener: OnProgressListener) = apply { progressListener = listener }

    fun start(listener: OnDownloadListener) {
        downloadListener = listener
        PRDownloader.start(this)
    }

    private fun report(action: () -> Unit) {
        mainThread.post { if (!cancelled) action() }
    }

    internal fun run() {
        try {
            report { startOrResumeListener?.onStartOrResume() }
            val connection = URL(url).openConnection() as HttpURLConnection
            if (connection.responseCode !in 200..299) throw java.io.IOException("HTTP ${connection.responseCode}")
            val total = connection.contentLengthLong
            val file = File(filePath)
            file.parentFile?.mkdirs()
            var current = 0L
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (!cancelled) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        current += count
                        val progress = Progress(current, total)
                        report { progressListener?.onProgress(progress) }
                    }
                }
            }
            if (!cancelled) report { downloadListener?.onDownloadComplete() }
        } catch (e: Exception) {
            report { downloadListener?.onError(Error()) }
        }
    }
}
