package app.program.amingtowch.view.main.modes

/**
 * Shared action whose a() does nothing, for callers that require one.
 */
object NoOpAction : g.b.d_2 {
    override fun a() {}
}
