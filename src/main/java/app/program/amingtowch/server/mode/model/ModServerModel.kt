/*
 * Gson target for one mod: a numeric id plus nested title, content and meta_box objects, the last
 * carrying its download files.
 */
package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName

class ModServerModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val titleServerModel: TitleServerModel,
    @SerializedName("content")
    val contentServerModel: ContentServerModel,
    @SerializedName("meta_box")
    val metaBox: MetaBox
)
