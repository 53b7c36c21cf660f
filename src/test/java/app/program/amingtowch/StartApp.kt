/*
 * Prints instead of asserting: texts gathers visible text depth-first and show prints it under a
 * heading, while run waits on the looper between taps so each screen has settled before it is
 * printed.
 */
package app.program.amingtowch

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import triplicata.textures.R

/**
 * The launcher (README: `mvn -B test -Dtest=StartApp`): starts the app on Robolectric, its host
 * here, and prints what each screen shows as a user goes from the offer through the catalog and
 * one pack's four steps. The test command does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class StartApp {
    /**
     * A hidden view drops its whole subtree; Button is a TextView, so button labels are listed
     * too.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(screen: String, view: View) = println("== $screen\n" + texts(view).joinToString("\n") { "  $it" })

    @Test
    fun run() {
        val activity = Host.start().get()
        // The offer has already given way to the catalog, so only its latest toast is printed.
        println("== Premium offer\n  toast: ${ShadowToast.getTextOfLatestToast()}")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewMods)
        // The wait's result is ignored; the walk goes on even if rows never appear.
        Host.waitUntil { list.childCount > 2 }
        show("Catalog", activity.window.decorView)

        // The row and button are kept for the rest of the walk; each later step changes this
        // button's label.
        val row = list.getChildAt(0)
        val button = row.findViewById<Button>(R.id.buttonDownload)
        button.performClick()
        Host.idle()
        println("  permissions asked: ${shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList()}")
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        // single() fails unless exactly one dialog is open in the nav host.
        val dialog = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        val files = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerViewFiles)
        show("Install dialog", dialog.requireView())
        files.getChildAt(0).performClick()
        dialog.requireView().findViewById<Button>(R.id.buttonOk).performClick()
        Host.idle()
        // Each label is awaited in turn on the same button; unpack and check are tapped here,
        // launch only after the row is printed.
        for (next in listOf(R.string.unpack, R.string.check, R.string.launch)) {
            Host.waitUntil { button.isShown && button.text == activity.getString(next) }
            show("Pack ready to ${activity.getString(next)}", row)
            if (next != R.string.launch) button.performClick()
        }
        button.performClick()
        Host.idle()
        // The launch starts a chooser whose extra holds the VIEW intent printed below.
        val chooser = shadowOf(activity).nextStartedActivity
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        println("== Launch started: ${chooser.action} of ${view.action} ${view.data} for ${view.`package`}")
        show("Catalog after launch", row)
    }
}
