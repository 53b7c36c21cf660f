/*
 * Shows each FileInfo title in a row inflated from file_item_layout and reports row taps through
 * an OnFileClickListener. Callers fill the public files list and must notify the adapter
 * themselves, because getItemCount reads the list size directly.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.FileInfo
import triplicata.textures.R

class FileListAdapter : RecyclerView.Adapter<FileListAdapter.FileViewHolder>() {
    val files = mutableListOf<FileInfo>()
    /**
     * Read only when a holder is created, so set it before rows first inflate; holders made
     * earlier keep the old listener.
     */
    var listener: OnFileClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.file_item_layout, parent, false)
        return FileViewHolder(view, listener) // 将 listener 传递给构造函数
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = files[position]
        holder.fileNameView?.text = file.title // 使用 ?. 安全调用操作符
    }

    override fun getItemCount(): Int {
        return files.size
    }

    class FileViewHolder(itemView: View, listener: OnFileClickListener?) :
        RecyclerView.ViewHolder(itemView) {
        var fileNameView: TextView? =
            itemView.findViewById(R.id.textViewFileName)

        init {
            itemView.setOnClickListener {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                // removed, and the callback receives it unchanged.
                listener?.onFileClick(adapterPosition, itemView) // 调用接口方法
            }
        }
    }
}
