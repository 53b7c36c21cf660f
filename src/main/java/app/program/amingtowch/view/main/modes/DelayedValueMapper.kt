/*
 * Same delay-then-emit behaviour as DelayedIndexMapper, mapping the single tick to the input Int
 * through ValueMapper.
 */
package app.program.amingtowch.view.main.modes

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class DelayedValueMapper(private val delay: Long) : Function<Int, ObservableSource<Int?>> {

    @Throws(Exception::class)
    override fun apply(t: Int): ObservableSource<Int?> {
        val source = Observable.interval(delay, TimeUnit.MILLISECONDS)
            .take(1)
        // The tick's Long value (0) is discarded; the emitted item is t.
        return source.map(ValueMapper(t))
    }

}
