package app.server.api

import android.content.res.Resources
import android.util.Base64
import androidx.core.os.ConfigurationCompat
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URI
import java.nio.charset.StandardCharsets

object ApiClient {
    val retrofit: Retrofit

    val modeServer: ModServerApi

    init {
        // Read once from the system configuration, not the app's, so a later language change needs
        // a process restart.
        val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
        val byteArray = if (locale.language == "ru") {
            Base64.decode("MGh0dHBzOi8vbHVja3ltb2RzLnJ1L3J1L3dwLWpzb24vd3AvdjIv", Base64.URL_SAFE)
        } else {
            Base64.decode("MGh0dHBzOi8vbHVja3ltb2RzLnJ1L3dwLWpzb24vd3AvdjIv", Base64.URL_SAFE)
        }
        // первый символ декодированной строки в адрес не входит
        val baseUrl = String(byteArray, StandardCharsets.UTF_8).substring(1)
        // The system property posts.server (scheme://host:port), when given, takes the place of the
        // address's scheme, host and port; the path stays.
        val server = System.getProperty("posts.server")
        retrofit = Retrofit.Builder()
            .baseUrl(if (server == null) baseUrl else server.trimEnd('/') + URI(baseUrl).rawPath)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        // Built once in the object initializer; every caller shares this instance and its base
        // URL.
        modeServer = retrofit.create(ModServerApi::class.java)
    }
}
