/*
 * Maps any incoming Long to the fixed value it was built with, ignoring the input.
 */
package app.program.amingtowch.view.main.modes

import io.reactivex.functions.Function

class ConstantMapper(val value: Int?) : Function<Long, Int?> {
    @Throws(Exception::class)
    override fun apply(t: Long): Int? {
        return value
    }
}
