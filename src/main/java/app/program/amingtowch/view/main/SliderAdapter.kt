/*
 * Feeds a RecyclerView with one image per URL: callers replace the list through setImageUrls, each
 * row inflates slider_item_layout, and Picasso fills the row's ImageView from the URL at its
 * position.
 */
package app.program.amingtowch.view.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import triplicata.textures.R

class SliderAdapter : RecyclerView.Adapter<SliderAdapter.ImageViewHolder>() {

    private val imageUrls = ArrayList<String>()

    /**
     * Clears and refills the adapter's own list, keeping order and duplicates exactly as given, so
     * later changes to the caller's list do not reach the adapter.
     */
    fun setImageUrls(urls : List<String>){
        this.imageUrls.clear()
        this.imageUrls.addAll(urls)
    }
    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewSliderItem: ImageView = itemView.findViewById(R.id.imageViewSliderItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ImageViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.slider_item_layout, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val imageUrl = imageUrls[position]

        // Load the image with Picasso, showing a grey placeholder meanwhile
        if(!imageUrl.isNullOrEmpty()) {
            val picasso = Picasso.get()
            picasso.load(imageUrl)
                .placeholder(R.color.grey)
                .into(holder.imageViewSliderItem)
        }
    }


    override fun getItemCount(): Int {
        return imageUrls.size
    }
}
