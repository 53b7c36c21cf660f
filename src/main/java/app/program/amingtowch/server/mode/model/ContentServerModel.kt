/*
 * Gson target for a nested object whose rendered field holds the description text.
 */
package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName

class ContentServerModel(
    @SerializedName("rendered")
    val description: String
)
