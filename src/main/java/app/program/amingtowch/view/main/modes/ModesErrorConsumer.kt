package app.program.amingtowch.view.main.modes

import android.view.View
import app.program.amingtowch.view.main.ModesFragment

class ModesErrorConsumer(private val fragment: ModesFragment) : h.a.k.b<Throwable> {
    /**
     * The throwable is ignored; the user only sees the generic error snackbar.
     */
    override fun a(e: Throwable?) {
        fragment.showErrorSnackbar()
        fragment.progressBar.visibility = View.GONE
    }
}
