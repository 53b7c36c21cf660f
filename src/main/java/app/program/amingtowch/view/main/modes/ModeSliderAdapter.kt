/*
 * Binds a list of image paths to RecyclerView rows, each inflated from the slider item layout.
 * Picasso fills each row's image and shows a grey placeholder until the image loads.
 */
package app.program.amingtowch.view.main.modes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import triplicata.textures.R

class ModeSliderAdapter : RecyclerView.Adapter<ModeSliderAdapter.SliderViewHolder>() {
    /**
     * Callers change this list directly, and changes appear only after the caller sends a notify
     * call.
     */
    val items = mutableListOf<String>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        val path = items[position]

        // An empty path skips loading and leaves the holder's ImageView as it was.
        if (!path.isNullOrEmpty()) {
            // Picasso.get() lazily creates the shared loader from the application context; a blank
            // but non-empty path, such as spaces, makes load() throw.
            Picasso.get().load(path).placeholder(R.color.grey).into(holder.imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.slider_item_layout, parent, false)
        return SliderViewHolder(view)
    }

    class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is found once per holder, so binding does not search the view tree again.
         */
        val imageView: ImageView = itemView.findViewById(R.id.imageViewSliderItem)
    }
}
