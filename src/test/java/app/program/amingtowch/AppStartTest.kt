/*
 * Checks a cold start under Robolectric: the app class and analytics key, light mode, a hidden
 * action bar, one open manager tracking MainActivity, and arrival at the catalog.
 */
package app.program.amingtowch

import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import triplicata.textures.R
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Host resets the shared singletons before each test and, after it, closes the activity and
     * detaches lifecycle observers, since one JVM runs every test.
     */
    @Before
    fun setUp() = Host.reset()

    @After
    fun tearDown() = Host.end()

    @Test
    fun appStartsInLightModeWithoutActionBarAndTracksTheActivity() {
        val app = RuntimeEnvironment.getApplication()
        assert(app is TheApplication)
        // UUID.fromString throws if the key is not in UUID form, failing the test.
        UUID.fromString(app.getString(R.string.app_metrica_key))

        val activity = Host.start().get()

        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertFalse(activity.supportActionBar!!.isShowing)
        assertSame(activity, Host.managers(app).single().currentActivity)
        // the first screen, the offer, has opened the catalog: no store answers here
        assertEquals(R.id.fragmentCatalog, activity.findNavController(R.id.navHostFragment).currentDestination?.id)
    }
}
