package app.program.amingtowch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Tracks the last activity created, started or resumed, and also observes process-wide foreground
 * events.
 */
class ApplicationOpenManager(val theApplication: TheApplication) : LifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    // это переменная для отслеживания отображаемого в данный момент действия.
    // предполагается, что для нашего приложения будет только одно отображаемое действие.
    var currentActivity: Activity? = null

    /**
     * Registration happens in the constructor, so one instance is enough; each extra instance
     * would register again.
     */
    init {
        // устанавливает обратные вызовы для действий в нашем приложении
        theApplication.registerActivityLifecycleCallbacks(this)
        // наш класс становится наблюдателем жизненного цикла
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    /**
     * Clears the field when any activity is destroyed, not only the tracked one.
     */
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    // FOREGROUND CALLED
    // приложение вошло в состояние переднего плана

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // к этому моменту текущее действие уже должно быть известно
        currentActivity!!
    }

    /**
     * Pause and stop leave currentActivity unchanged, so it can still point to a backgrounded
     * activity.
     */
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) {}
}
