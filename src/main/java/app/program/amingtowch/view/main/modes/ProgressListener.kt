package app.program.amingtowch.view.main.modes

import app.program.amingtowch.view.main.ModeAdapter
import io.reactivex.functions.Consumer
import triplicata.textures.R

/**
 * items must not be empty, because last() throws; the end is detected by value, not by count.
 */
class ProgressListener(val adapter: ModeAdapter, val items: List<Int>) : Consumer<Int?> {
    @Throws(Exception::class)
    override fun accept(index: Int?) {
        // index × 11.111111 is truncated: 1 → 11, 5 → 55, and 9 gives about 100.
        val progress = (index!! * 11.111111f).toInt()
        adapter.updateProgress(progress)
        // Если данный элемент является последним
        if (index == items.last()) {
            // запускаем действие на кнопке загрузки
            adapter.showDownloadButton()
            val viewHolder: ModeAdapter.ModViewHolder = adapter.currentViewHolder
            // Если кнопка существует
            if (viewHolder.downloadButton != null) {
                // то ставим нужный текст из строки
                viewHolder.downloadButton!!.text = adapter.activity.getString(R.string.launch)
            }
            // получаем строку текст значение запустить
            adapter.currentLoadingText = adapter.activity.getString(R.string.launch)
        }
    }
}
