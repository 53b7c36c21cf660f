package app.program.amingtowch.view.main.modes

/**
 * Stateless callback whose a() does nothing; one shared instance serves every caller.
 */
object NoOpCallback : g.b.b {
    override fun a() {}
}
