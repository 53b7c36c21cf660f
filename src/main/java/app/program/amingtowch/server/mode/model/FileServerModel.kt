/*
 * Gson target for one downloadable file entry, read from its ID, name, url and path keys.
 */
package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName

class FileServerModel(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("path")
    val path: String
)
