package app.program.amingtowch.view.main.modes

import app.program.amingtowch.view.main.ModesFragment

class ProgressListener2(private val fragment: ModesFragment) : g.b.e_2 {
    override fun a(progress: g.b.g_2) {
        // Float division keeps the fraction: 3 of 4 gives 75, truncated toward zero.
        var percentage: Int = ((progress.a_4.toFloat() / progress.b) * 100).toInt()
        fragment.adapter.updateProgress(percentage)
    }
}
