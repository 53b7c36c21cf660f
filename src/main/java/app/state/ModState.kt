/*
 * Keeps process-wide mutable state: loaded mods, the chosen file, its path, and the download and
 * action flags.
 */
package app.state

import app.model.FileInfo
import app.model.ModInfo

object ModState {
    val modList = mutableListOf<ModInfo>()
    var selectedFile: FileInfo? = null
    var filePath : String ? = null
    var allowDownload : Boolean = true
    var allowAction : Boolean = true
    var busy : Boolean = false
}
