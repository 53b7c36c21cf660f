package app.program.amingtowch

import android.app.Application
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import triplicata.textures.R

class TheApplication : Application() {

    /**
     * The manager is created first so its callbacks see the first activity. AppMetrica must be
     * activated before auto tracking is enabled.
     */
    override fun onCreate() {
        super.onCreate()
        // Create the ApplicationOpenManager; it registers itself for lifecycle callbacks.
        ApplicationOpenManager(this)
        // берётся из strings.xml
        val yandexKey = applicationContext.getString(R.string.app_metrica_key)
        // Создание конфигурации, использующей ключ
        val configuration = YandexMetricaConfig.newConfigBuilder(yandexKey).build()
        // Инициализация AppMetrica SDK
        YandexMetrica.activate(applicationContext, configuration)
        // Разблокировка автоматического отслеживания действий
        YandexMetrica.enableActivityAutoTracking(this)
    }
}
