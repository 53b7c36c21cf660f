/*
 * Handles a back press by launching the home screen as a new task, instead of letting the default
 * back handling run.
 */
package app.program.amingtowch.view.main.modes

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import app.program.amingtowch.view.main.ModesFragment

class HomeIntentBackCallback(
        private val fragment: ModesFragment,
        enabled: Boolean
) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        fragment.startActivity(intent)
    }
}
