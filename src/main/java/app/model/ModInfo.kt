/*
 * Describes one mod by numeric id, name, description and its list of files.
 */
package app.model

class ModInfo(
    val id: Int,
    val name: String,
    val description: String,
    val files: List<FileInfo>
)
