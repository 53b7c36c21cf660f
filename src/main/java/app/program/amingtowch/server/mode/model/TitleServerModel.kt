/*
 * Gson target for a nested object whose rendered field holds the title text.
 */
package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName

class TitleServerModel(
    @SerializedName("rendered")
    val title: String
)
