/*
 * Tests the catalog against the posts server: row order and contents with slider images, the error
 * for a failed load, wrap-around slider buttons and the description toggle. The tall screen
 * qualifier lays out all three rows at once, which rows relies on.
 */
package app.program.amingtowch.view.main

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.program.amingtowch.Host
import app.program.amingtowch.MainActivity
import app.program.amingtowch.view.main.modes.ModeSliderAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import triplicata.textures.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class CatalogTest {
    @Before
    fun setUp() = Host.reset()

    @After
    fun tearDown() = Host.end()

    private fun rows(activity: MainActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewMods)
        // Fails unless exactly three rows are laid out within the wait.
        assertTrue(Host.waitUntil { list.childCount == 3 })
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Keeps hidden and blank texts, unlike StartApp's helper, so the error text is found wherever
     * it sits.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun listedPacksLoadInOrderWithTheirImagesInTheSlider() {
        val activity = Host.start().get()
        val rows = rows(activity)

        // The progress bar is gone once loading ends.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBarMods).visibility)
        assertEquals(listOf("Stone Pack", "Grass Pack", "Water Pack"),
            rows.map { it.findViewById<TextView>(R.id.textViewModName).text.toString() })
        assertEquals("Greener grass blocks.\nTwo sizes.",
            rows[1].findViewById<TextView>(R.id.textViewDescription).text.toString().trim())
        val slider = rows[2].findViewById<RecyclerView>(R.id.recyclerViewSlider)
        // Slide URLs are built from the running server's address, in the order the pack lists
        // them.
        assertEquals(listOf("water", "sand", "grass").map { "${Host.server.address}/images/$it.png" },
            (slider.adapter as ModeSliderAdapter).items)
        val image = slider.getChildAt(0).findViewById<ImageView>(R.id.imageViewSliderItem)
        // Picasso decodes off the main thread; the wait passes once the first slide holds a bitmap
        // 48 pixels wide.
        assertTrue(Host.waitUntil { (image.drawable as? BitmapDrawable)?.bitmap?.width == 48 })
    }

    @Test
    fun failedLoadShowsTheErrorAndHidesTheBar() {
        // Serves a different posts file, which this test expects the load to fail on.
        val activity = Host.start(File("stubs/server/data/none.json")).get()

        // The bar must be hidden on failure as well as on success.
        assertTrue(Host.waitUntil { activity.getString(R.string.loading_error) in texts(activity.window.decorView) })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBarMods).visibility)
    }

    @Test
    fun sliderWrapsAroundAndDescriptionToggles() {
        val water = rows(Host.start().get())[2]
        val slider = water.findViewById<RecyclerView>(R.id.recyclerViewSlider)
        // Clicks a slider button, runs the posted scroll and returns the first slide that is at
        // least partly shown.
        fun shown(button: Int): Int {
            water.findViewById<View>(button).performClick()
            Host.idle()
            return (slider.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }
        // Three slides starting at 0: previous wraps to 2, next from 2 wraps to 0, then next moves
        // to 1.
        assertEquals(2, shown(R.id.sliderPrevious))
        assertEquals(0, shown(R.id.sliderNext))
        assertEquals(1, shown(R.id.sliderNext))

        val control = water.findViewById<TextView>(R.id.textViewDescriptionControl)
        val description = water.findViewById<View>(R.id.textViewDescription)
        // Each click flips visibility and label at once, with no looper run needed.
        control.performClick()
        assertEquals(View.GONE, description.visibility)
        assertEquals("More", control.text.toString())
        control.performClick()
        assertEquals(View.VISIBLE, description.visibility)
        assertEquals("Collapse", control.text.toString())
    }
}
