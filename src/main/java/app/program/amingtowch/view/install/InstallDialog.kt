/*
 * Shows a dialog listing one mod's files and lets the user pick one file or none. The current
 * choice and the download flag are kept in the shared ModState object rather than in the dialog.
 * The mod is found in ModState.modList by the id passed in the arguments. The confirm button is
 * handed to InstallClickListener with this dialog.
 */
package app.program.amingtowch.view.install

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.state.ModState
import app.ui.list.FileListAdapter
import app.ui.list.InstallClickListener
import app.ui.list.OnFileClickListener
import androidx.fragment.app.DialogFragment
import triplicata.textures.R

class InstallDialog : DialogFragment(R.layout.dialog_install) {

    lateinit var recyclerViewFiles: RecyclerView
    lateinit var buttonConfirm: Button

    /**
     * Created with the fragment, so the adapter and its files list live as long as the fragment
     * instance, not a single view.
     */
    val fileAdapter = FileListAdapter()

    /**
     * Set and cleared together with ModState.selectedFile in the click handler.
     */
    var fileChosen = false

    override fun onDestroyView() {
        super.onDestroyView()
        // ModState.allowAction is set back to true once super.onDestroyView() returns.
        ModState.allowAction = true
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        buttonConfirm = view.findViewById(R.id.buttonOk)
        recyclerViewFiles = view.findViewById(R.id.recyclerViewFiles)
        recyclerViewFiles.layoutManager = LinearLayoutManager(requireContext())

        fileAdapter.listener = object : OnFileClickListener {
            override fun onFileClick(position: Int, view: View) {
                val fileItem = fileAdapter.files[position]
                // повторное нажатие на выбранный файл снимает выбор
                if (ModState.selectedFile?.title == fileItem.title) {
                    (view as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.file_unchoose_color))
                    ModState.selectedFile = null
                    ModState.allowDownload = false
                    fileChosen = false
                }
                else {
                    // Before the tapped row is highlighted, only the rows attached to the layout
                    // manager are reset to the unchosen colour, and each one is cast to TextView.
                    if (recyclerViewFiles.layoutManager != null) {
                        for (i in 0 until recyclerViewFiles.layoutManager!!.childCount) {
                            val childItem = recyclerViewFiles.layoutManager!!.getChildAt(i)
                            (childItem as TextView)
                                .setTextColor(ContextCompat.getColor(requireContext(), R.color.file_unchoose_color))
                        }
                    }
                    (view as TextView)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.file_choose_color))
                    ModState.selectedFile = fileAdapter.files[position]
                    ModState.allowDownload = true
                    fileChosen = true
                }
            }
        }
        recyclerViewFiles.adapter = fileAdapter

        val modID = arguments?.getInt(getString(R.string.mod_id))
        val mod = ModState.modList.find { it.id == modID }
        val fileList = mod?.files
        // A missing mod and an empty list both skip the fill: for a null list, null?.isEmpty() is
        // null, and null == false is false.
        if (fileList?.isEmpty() == false) {
            fileAdapter.files.addAll(fileList)
            fileAdapter.notifyDataSetChanged()
        }

        buttonConfirm.setOnClickListener(InstallClickListener(this))
    }
}
