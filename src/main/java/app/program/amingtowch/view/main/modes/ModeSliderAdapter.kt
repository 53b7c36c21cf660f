package app.program.amingtowch.view.main.modes

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import g.d.a.a0
import g.d.a.s
import g.d.a.t
import g.d.a.v
import g.d.a.x
import triplicata.textures.R

/**
 * Shows one image per path in items, loaded into each slider row.
 */
class ModeSliderAdapter : RecyclerView.Adapter<ModeSliderAdapter.SliderViewHolder>() {
    val items = mutableListOf<String>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        val path = items[position]

        // An empty path skips loading entirely; no placeholder is set.
        if (!path.isNullOrEmpty()) {
            // Lazily creates the shared image loader instance
            if (t.p == null) {
                // The second null check inside the lock stops two threads from both building the
                // loader.
                synchronized(t::class.java) {
                    if (t.p == null) {
                        val context = PicassoProvider.a ?: throw IllegalStateException("context == null")
                        // The application context keeps the shared loader from holding any single
                        // activity.
                        val applicationContext = context.applicationContext
                        val downloader = s(applicationContext)
                        val cache = g.d.a.n(applicationContext)
                        val executor = v()
                        val transformer = t.f_2.a
                        val stats = a0(cache)
                        val dispatcher = g.d.a.i_2(applicationContext, executor, t.o, downloader, cache, stats)
                        t.p = t(applicationContext, dispatcher, cache, null, transformer, null, stats, null, false, false)
                    }
                }
            }
            val loader = t.p
            val request: x
            if (path == null) {
                request = x(loader, null, 0)
            } else {
                if (path.trim().isEmpty()) {
                    // Blank but non-empty paths, such as spaces, reach here and throw.
                    throw IllegalArgumentException("Path must not be empty.")
                }
                request = x(loader, Uri.parse(path), 0)
            }
            request.c = R.color.grey
            request.b(holder.imageView, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.slider_item_layout, parent, false)
        return SliderViewHolder(view)
    }

    class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageViewSliderItem)
    }
}
