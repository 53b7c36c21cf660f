/*
 * Holds one shared, mutable click tally that click listeners increment directly.
 */
package app.counter

object ClickCounter {
    var clickCount: Int = 0
}
