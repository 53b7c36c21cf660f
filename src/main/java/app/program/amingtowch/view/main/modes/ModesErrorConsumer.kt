/*
 * On an error, shows the fragment's loading error and hides its progress bar; the throwable itself
 * is ignored.
 */
package app.program.amingtowch.view.main.modes

import android.view.View
import app.program.amingtowch.view.main.ModesFragment
import io.reactivex.functions.Consumer

class ModesErrorConsumer(private val fragment: ModesFragment) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        ModesFragment.showLoadingError(fragment)
        fragment.progressBar.visibility = View.GONE
    }
}
