/*
 * Shows a list of mods, loaded once in the background from a comma-separated id resource, and
 * downloads the file picked on another screen. The list load runs ModListLoader on the io
 * scheduler and hands the result or error to consumer objects on the main thread;
 * compositeDisposable holds that subscription. A download starts when the current back-stack
 * entry's "shouldDownload" flag turns true while ModState.allowDownload is set, and its listeners
 * report back through this fragment and its adapter. onDestroy cancels downloads and disposes
 * subscriptions.
 */
package app.program.amingtowch.view.main

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.state.ModState
import app.program.amingtowch.view.main.modes.DownloadProgressListener
import app.program.amingtowch.view.main.modes.HomeIntentBackCallback
import app.program.amingtowch.view.main.modes.ModListLoader
import app.program.amingtowch.view.main.modes.ModesErrorConsumer
import app.program.amingtowch.view.main.modes.ModesFragmentCallback
import app.program.amingtowch.view.main.modes.ModesUpdateConsumer
import app.program.amingtowch.view.main.modes.NoOpAction
import app.program.amingtowch.view.main.modes.NoOpCallback
import com.downloader.PRDownloader
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import triplicata.textures.R

class ModesFragment : Fragment() {

    companion object {
        const val defaultMode = 0

        @JvmStatic
        fun showLoadingError(fragment: ModesFragment) {
            Snackbar.make(
                fragment.recyclerViewMods,
                fragment.getString(R.string.loading_error),
                Snackbar.LENGTH_INDEFINITE
            ).show()
        }
    }

    lateinit var recyclerViewMods: RecyclerView

    lateinit var progressBar: ProgressBar

    /**
     * Created with the fragment rather than the view, so loaded mods outlive view recreation and
     * the check below skips reloading.
     */
    val adapter = ModeAdapter()

    val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mods, container, false)
    }

    override fun onDestroy() {
        // Cancels every PRDownloader request, and clearing the disposables stops the consumers
        // from reaching a destroyed fragment.
        PRDownloader.cancelAll()
        this.compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        progressBar = view.findViewById(R.id.progressBarMods)
        recyclerViewMods = view.findViewById(R.id.recyclerViewMods)

        adapter.activity = requireActivity()
        adapter.currentLoadingText = requireActivity().getString(R.string.download)
        recyclerViewMods.adapter = adapter
        recyclerViewMods.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Loads only when the adapter holds no mods; otherwise the earlier list is reused and the
        // spinner is hidden.
        if (adapter.mods.isNullOrEmpty()) {
            progressBar.visibility = View.VISIBLE
            // Each entry is trimmed and parsed, so " 3, 7 ,12" gives [3, 7, 12]; a non-numeric or
            // empty entry, including an empty resource, throws NumberFormatException.
            val ids = (requireContext().resources.getString(R.string.mod_ids).split(",")).map {
                it.trim().toInt()
            }
            // Strips the list brackets and spaces, so [3, 7, 12] becomes "3,7,12".
            val idString = ids.toString().replace("[", "").replace("]", "").replace(" ", "")
            this.compositeDisposable.add(
                Single.fromCallable(ModListLoader(idString))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ModesUpdateConsumer(this@ModesFragment),
                        ModesErrorConsumer(this@ModesFragment))
            )
        } else {
            progressBar.visibility = View.GONE
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            HomeIntentBackCallback(this@ModesFragment, true))

        val navController = findNavController()

        // Starts the download of the selected file once the next screen asks for it
        navController.currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("shouldDownload")
            ?.observe(viewLifecycleOwner) { bool ->
                if (bool && ModState.allowDownload) {
                    // Assumes ModState.selectedFile was set before the flag was raised; a null
                    // throws here.
                    val fileName: String = ModState.selectedFile!!.title
                    val fileUrl: String = ModState.selectedFile!!.url

                    val downloadDir: File = context?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
                    // A name that resolves outside the download folder, such as "../x", starts no
                    // download and only restores allowAction.
                    if (!isInsideDirectory(downloadDir, fileName)) {
                        ModState.allowAction = true
                        return@observe
                    }

                    val destination: String = downloadDir.path + File.separator + fileName
                    ModState.filePath = destination

                    adapter.updateProgress(0)
                    adapter.showProgress()

                    val downloadReq = PRDownloader.download(
                        fileUrl,
                        this@ModesFragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path,
                        destination).build()

                    downloadReq.setOnStartOrResumeListener(NoOpCallback)
                    downloadReq.setOnPauseListener(NoOpAction)
                    downloadReq.setOnProgressListener(DownloadProgressListener(this@ModesFragment))
                    downloadReq.start(ModesFragmentCallback(this@ModesFragment))

                    // Clearing allowDownload keeps a repeated flag emission from starting a second
                    // download until other code sets it again.
                    ModState.allowDownload = false
                    ModState.allowAction = false

                    ModState.busy = true
                } else
                    ModState.allowAction = true
            }
    }

    /**
     * Canonical paths resolve ".." and symlinks: with directory /d, "a.zip" gives /d/a.zip and
     * passes, "../a.zip" gives /a.zip and fails. The added separator stops a sibling such as /dx
     * from matching, and an empty name resolves to /d itself and fails.
     */
    private fun isInsideDirectory(directory: File, fileName: String): Boolean {
        val basePath = directory.canonicalPath
        val targetPath = File(directory, fileName).canonicalPath
        return targetPath.startsWith(basePath + File.separator)
    }
}
