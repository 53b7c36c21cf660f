/*
 * Tests a catalog row's single button as it walks a pack through download, unpack, check and
 * launch, reading ModState and holder fields directly. catalog fills the lateinit activity and
 * button, so every test calls it first, directly or through atStep, which plants the adapter state
 * and label earlier steps would leave; download drives the install dialog. Other tests cover a
 * step ending on its own row after recycling, Back, and refused downloads.
 */
package app.program.amingtowch.view.main

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.program.amingtowch.Host
import app.program.amingtowch.MainActivity
import app.program.amingtowch.view.install.InstallDialog
import app.state.ModState
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import triplicata.textures.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PackStepsTest {
    private lateinit var activity: MainActivity
    private lateinit var button: Button

    @Before
    fun setUp() = Host.reset()

    @After
    fun tearDown() = Host.end()

    /** Opens the catalog and returns its first row's holder. */
    private fun catalog(posts: File = Host.postsData): ModeAdapter.ModViewHolder {
        activity = Host.start(posts).get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewMods)
        assertTrue(Host.waitUntil { list.childCount > 0 })
        // The cast and !! fail if position 0 is not bound as a ModViewHolder with a button.
        val holder = list.findViewHolderForAdapterPosition(0) as ModeAdapter.ModViewHolder
        button = holder.downloadButton!!
        return holder
    }

    /**
     * Null when no InstallDialog is open, or when several are.
     */
    private fun dialog() = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        .childFragmentManager.fragments.filterIsInstance<InstallDialog>().singleOrNull()

    private fun destination() = activity.findNavController(R.id.navHostFragment).currentDestination?.id

    /** Taps Download, then each listed file in taps, then OK. */
    private fun download(vararg taps: Int) {
        button.performClick()
        Host.idle()
        val dialog = dialog()!!
        val files = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerViewFiles)
        // Taps go by child index in the dialog's list, so download(0) picks the first file and
        // download() picks none.
        taps.forEach { files.getChildAt(it).performClick() }
        dialog.requireView().findViewById<Button>(R.id.buttonOk).performClick()
        Host.idle()
    }

    /** The first row as the steps before left it, with its button reading the given label. */
    private fun atStep(label: Int) {
        val holder = catalog()
        val adapter = holder.bindingAdapter as ModeAdapter
        // Sets the adapter's current holder, mod and position as a running pack would, so the next
        // click runs the step the label names.
        adapter.currentViewHolder = holder
        adapter.currentMod = adapter.mods[0]
        adapter.selectedPosition = 0
        button.text = activity.getString(label)
    }

    private fun downloads() = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!

    @Test
    fun downloadFetchesTheChosenFileThenOffersUnpack() {
        catalog()
        button.performClick()
        Host.idle()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            shadowOf(activity).lastRequestedPermission.requestedPermissions.last())
        val dialog = dialog()!!
        val file = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerViewFiles).getChildAt(0) as TextView
        assertEquals("stone.mcpack", file.text.toString())
        // First tap marks the file chosen, second unmarks it and clears the selection, third
        // chooses it again before OK.
        file.performClick()
        assertEquals(ContextCompat.getColor(activity, R.color.file_choose_color), file.currentTextColor)
        file.performClick()
        assertEquals(ContextCompat.getColor(activity, R.color.file_unchoose_color), file.currentTextColor)
        assertNull(ModState.selectedFile)
        file.performClick()
        dialog.requireView().findViewById<Button>(R.id.buttonOk).performClick()
        Host.idle()

        assertNull(dialog())
        assertTrue(ModState.allowAction)
        assertTrue(Host.waitUntil { button.text == activity.getString(R.string.unpack) })
        // The saved file must match the served file byte for byte.
        assertArrayEquals(File("stubs/server/data/files/stone.mcpack").readBytes(),
            File(downloads(), ModState.filePath!!).readBytes())
    }

    @Test
    fun unpackRunsToTheEndThenOffersCheck() {
        atStep(R.string.unpack)
        button.performClick()
        assertTrue(Host.waitUntil { button.text == activity.getString(R.string.check) && button.isShown })
        assertEquals(100, activity.findViewById<ProgressBar>(R.id.progressBarLoadingFile).progress)
    }

    @Test
    fun aStepEndsOnItsOwnRowWhenTheListScrollsAwayAndBack() {
        atStep(R.string.unpack)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewMods)
        val adapter = list.adapter as ModeAdapter
        // No cached rows, as in a list longer than the cache: a row that leaves is rebound.
        list.setItemViewCacheSize(0)
        button.performClick()
        // Forty scrolls of 60 px, 2400 px in all, push the first row off screen so its holder is
        // rebound while unpack runs.
        repeat(40) { list.scrollBy(0, 60); Host.idle() }
        // Waited on the adapter, since the row that started the step is off screen.
        assertTrue(Host.waitUntil { adapter.currentLoadingText == activity.getString(R.string.check) })
        val away = list.findViewHolderForAdapterPosition(2) as ModeAdapter.ModViewHolder
        // A holder now showing another pack must keep that pack's label, not the finished step's.
        assertEquals(activity.getString(R.string.download), away.downloadButton!!.text.toString())

        list.scrollToPosition(0)
        Host.idle()
        val row = list.findViewHolderForAdapterPosition(0) as ModeAdapter.ModViewHolder
        // Back at position 0, the rebound holder shows the finished label with the button up and
        // the bar hidden.
        assertEquals(activity.getString(R.string.check), row.downloadButton!!.text.toString())
        assertTrue(row.downloadButton!!.isShown)
        assertFalse(row.progressBar!!.isShown)
        row.downloadButton!!.performClick()
        assertTrue(row.progressBar!!.isShown)
    }

    @Test
    fun checkRunsToTheEndThenOffersLaunch() {
        atStep(R.string.check)
        button.performClick()
        assertTrue(Host.waitUntil { button.text == activity.getString(R.string.launch) && button.isShown })
    }

    @Test
    fun launchHandsTheFileToTheGameAndStartsOver() {
        atStep(R.string.launch)
        // A full path plus blocked actions and a busy flag, which launch must clear.
        ModState.filePath = File(downloads(), "stone.mcpack").path
        ModState.allowAction = false
        ModState.busy = true
        button.performClick()

        // Launch starts a chooser wrapping a VIEW intent for the game's package, with a content
        // URI from the app's provider.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("com.mojang.minecraftpe", view.`package`)
        assertEquals("triplicata.textures.provider", view.data!!.authority)
        assertTrue(view.data!!.path!!.endsWith("/stone.mcpack"))
        // The row returns to Download with both flags reset, so the pack can start over.
        assertEquals(activity.getString(R.string.download), button.text.toString())
        assertTrue(ModState.allowAction)
        assertFalse(ModState.busy)
    }

    @Test
    fun backStartsTheHomeScreen() {
        catalog()
        // Back on the catalog starts the home intent.
        activity.onBackPressedDispatcher.onBackPressed()

        val home = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun downloadStartsNothingWithoutAFileOrWhileBusyOrOutsideDownloads() {
        catalog()
        // OK with nothing chosen starts no download and leaves the button at Download.
        download()
        assertNull(ModState.filePath)
        assertTrue(ModState.allowAction)
        assertEquals(activity.getString(R.string.download), button.text.toString())

        // While busy a click opens nothing, so navigation stays on the catalog.
        ModState.busy = true
        button.performClick()
        Host.idle()
        assertEquals(R.id.fragmentCatalog, destination())
        // Ends the first app so a second can start in the same test after reset.
        Host.end()

        Host.reset()
        val escaping = File.createTempFile("posts", ".json", Host.postsData.parentFile).apply { deleteOnExit() }
        // Renames the file so it climbs out of the downloads folder; the match needs posts.json to
        // spell the name with exactly this spacing.
        escaping.writeText(Host.postsData.readText().replace("\"name\": \"stone.mcpack\"", "\"name\": \"../stone.mcpack\""))
        catalog(escaping)
        download(0)
        escaping.delete()
        // The climbing name is refused, with no path kept and both flags left free.
        assertNull(ModState.filePath)
        assertFalse(ModState.busy)
        assertTrue(ModState.allowAction)
    }
}
