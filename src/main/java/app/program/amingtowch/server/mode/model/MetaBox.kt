/*
 * Gson wrapper that maps the download_files array onto a list of file entries.
 */
package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName

class MetaBox(
    @SerializedName("download_files")
    val files: List<FileServerModel>
)
