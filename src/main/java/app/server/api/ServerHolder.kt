/*
 * Re-exposes ApiClient's ModServerApi; first access initialises ApiClient and so builds its
 * Retrofit client.
 */
package app.server.api

object ServerHolder {
    val modServer = ApiClient.modeServer
}
