/*
 * Delays each Int by the given milliseconds, then re-emits it once as an Observable.
 */
package app.program.amingtowch.view.main.modes

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class DelayedIndexMapper(private val delay: Long) : Function<Int, ObservableSource<Int?>> {
    @Throws(Exception::class)
    override fun apply(t: Int): ObservableSource<Int?> {
        // take(1) ends the stream after one tick, so concatMap can start the next item.
        return Observable.interval(delay, TimeUnit.MILLISECONDS).take(1)
            .map(ConstantMapper(t))
    }

}
