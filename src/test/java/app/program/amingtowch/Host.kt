/*
 * Tests call reset, then start, then end: start lazily launches the posts server once per JVM,
 * sets its address as a system property, registers the providers and builds MainActivity, while
 * idle and waitUntil drive the main looper.
 */
package app.program.amingtowch

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.counter.ClickCounter
import app.state.ModState
import com.squareup.picasso.PicassoProvider
import h.BillingState
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import posts.PostsServer
import java.io.File
import java.time.Duration

/**
 * The host's part, which Android does and Robolectric does not: the providers the manifest
 * declares, and the posts server stand-in that the server setting points at.
 */
object Host {
    /**
     * A relative path, resolved against the directory the tests run from.
     */
    val postsData = File("stubs/server/data/posts.json")

    /**
     * Lazy, so the server starts on first use and only once per JVM; the address property is set
     * as it starts.
     */
    val server: PostsServer by lazy {
        PostsServer(postsData).start().also { System.setProperty("posts.server", it.address) }
    }

    private var controller: ActivityController<MainActivity>? = null

    /** Builds MainActivity through TheApplication, as a user's start does. */
    fun start(posts: File = postsData): ActivityController<MainActivity> {
        // Touching server first starts it before MainActivity is built; later starts only swap the
        // file it serves.
        server.postsFile = posts
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // setup() runs create, start and resume and makes the activity visible.
        val started = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller = started
        // Runs main-looper tasks queued during startup so tests see their effects.
        idle()
        return started
    }

    /** The app's ApplicationOpenManager, as TheApplication registered it. */
    fun managers(app: Application): List<ApplicationOpenManager> =
        (Application::class.java.getDeclaredField("mActivityLifecycleCallbacks").apply { isAccessible = true }
            .get(app) as List<*>).filterIsInstance<ApplicationOpenManager>()

    /**
     * Ends the process as Android would: the activity closes and the app's observers leave the
     * process lifecycle, which one JVM keeps for the next test's app.
     */
    fun end() {
        // Null when start never ran, so the whole chain is skipped.
        controller?.pause()?.stop()?.destroy()
        controller = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Without removal, this app's managers would keep receiving the next test's process
        // lifecycle events.
        managers(RuntimeEnvironment.getApplication()).forEach { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
    }

    /** Clears the process-wide state that one JVM keeps between tests. */
    fun reset() {
        ModState.modList.clear()
        ModState.selectedFile = null
        ModState.filePath = null
        ModState.allowDownload = true
        ModState.allowAction = true
        ModState.busy = false
        ClickCounter.clickCount = 0
        BillingState.billingClient = null
        BillingState.clientHolder.client = null
        BillingState.isConnected = false
        BillingState.isPurchased = false
        BillingState.productDetails = null
    }

    /**
     * Runs only tasks already due, without advancing the looper clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper with real time passing until the condition holds, for at most 20 s. */
    fun waitUntil(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper clock 100 ms so delayed tasks run, then checks the
            // condition; the sleep gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }
}
