/*
 * Fetches posts for the given id list from the mod server in one blocking call, then maps each
 * post into a ModInfo that carries its files as FileInfo entries.
 */
package app.program.amingtowch.view.main.modes

import app.model.FileInfo
import app.model.ModInfo
import app.server.api.ServerHolder
import java.util.concurrent.Callable

class ModListLoader(private val idList: String) : Callable<List<ModInfo>> {
    /**
     * A null response body makes this return null rather than an empty list.
     */
    override fun call(): List<ModInfo>? {
        val serverModList = ServerHolder.modServer
                .fetchPosts(idList, 100, "include").execute()
                .body()

        return serverModList?.map { mod ->
            val id = mod.id
            val name = mod.titleServerModel.title
            val description = mod.contentServerModel.description
            val files = mod.metaBox.files.map { file ->
                FileInfo(file.name, file.url, file.path)
            }

            ModInfo(id, name, description, files)
        }
    }
}
