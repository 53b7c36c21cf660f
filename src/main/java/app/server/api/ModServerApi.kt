/*
 * Defines the Retrofit GET request for posts, passing include, per_page and orderby as query
 * parameters.
 */
package app.server.api

import app.program.amingtowch.server.mode.model.ModServerModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ModServerApi {
    @GET("posts")
    fun fetchPosts(@Query("include") tags: String, @Query("per_page") perPage: Int, @Query("orderby") orderBy: String): Call<List<ModServerModel>>
}
