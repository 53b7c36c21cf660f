/*
 * Copies a loaded mod list into both the shared ModState list and the fragment adapter, then
 * refreshes the adapter. A null list shows the loading error instead, and the progress bar is
 * hidden in either case.
 */
package app.program.amingtowch.view.main.modes

import android.view.View
import app.model.ModInfo
import app.program.amingtowch.view.main.ModesFragment
import app.state.ModState
import io.reactivex.functions.Consumer

class ModesUpdateConsumer(private val fragment: ModesFragment) : Consumer<List<ModInfo>> {
    override fun accept(list: List<ModInfo>?) {
        if (list != null) {
            // Clearing and then refilling in place keeps the same list objects, so anyone holding
            // them sees the new items.
            ModState.modList.apply {
                clear()
                addAll(list)
            }

            fragment.adapter.mods.apply {
                clear()
                addAll(list)
            }

            fragment.adapter.notifyDataSetChanged()
        } else ModesFragment.showLoadingError(fragment)

        fragment.progressBar.visibility = View.GONE
    }
}
