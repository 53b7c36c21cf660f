/*
 * On click, counts the tap, stores the dialog's fileChosen under shouldDownload in the previous
 * back-stack entry's saved state, then pops back to it.
 */
package app.ui.list

import android.view.View
import androidx.navigation.fragment.findNavController
import app.counter.ClickCounter
import app.program.amingtowch.view.install.InstallDialog

class InstallClickListener(val dialog: InstallDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickCounter.clickCount++
        val navController = dialog.findNavController()
        // передаём выбор предыдущему экрану в стеке
        navController.previousBackStackEntry?.savedStateHandle?.set("shouldDownload", dialog.fileChosen)
        // Popped only after the value is stored, since popping changes which entry is previous.
        navController.popBackStack()
    }
}
