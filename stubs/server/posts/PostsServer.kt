// Stand-in for the posts server behind ApiClient, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers ".../posts" under any path prefix from a JSON file of posts (filtered by
// include, in include order for orderby=include, limited by per_page) and serves the images and
// files that the posts name from the folder beside that file. "$BASE" in the data stands for this
// server's address.
package posts

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class PostsServer(var postsFile: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val address = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                if (exchange.requestURI.path.endsWith("/posts")) answerPosts(exchange) else answerFile(exchange)
            } catch (e: Exception) {
                answer(exchange, 500, e.toString().toByteArray(), "text/plain")
            }
        }
    }

    fun start() = apply { server.start() }

    private fun answerPosts(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val posts = JsonParser().parse(postsFile.readText().replace("\$BASE", address)).asJsonArray
            .map { it.asJsonObject }
        val include = query["include"]?.split(",")?.filter { it.isNotBlank() }?.map { it.trim().toInt() }
        var chosen = if (include == null) posts else posts.filter { it["id"].asInt in include }
        if (include != null && query["orderby"] == "include") chosen = chosen.sortedBy { include.indexOf(it["id"].asInt) }
        val result = JsonArray()
        chosen.take(query["per_page"]?.toInt() ?: 10).forEach { result.add(it) }
        answer(exchange, 200, result.toString().toByteArray(), "application/json")
    }

    private fun answerFile(exchange: HttpExchange) {
        val folder = postsFile.parentFile.canonicalFile
        val file = File(folder, exchange.requestURI.path).canonicalFile
        if (!file.isFile || !file.path.startsWith(folder.path + File.separator)) {
            answer(exchange, 404, "not found".toByteArray(), "text/plain")
        } else {
            answer(exchange, 200, file.readBytes(), if (file.name.endsWith(".png")) "image/png" else "application/octet-stream")
        }
    }

    private fun answer(exchange: HttpExchange, code: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
