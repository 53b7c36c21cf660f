/*
 * A RecyclerView adapter that lists mods. Each row shows the name, the HTML description with its
 * img tags removed, an image slider fed from the description's src attributes, and either a
 * download button or a progress bar. One row is tracked as running, through selectedPosition or
 * currentMod, and currentViewHolder points at the holder that receives its progress.
 * onBindViewHolder moves that pointer as holders are recycled and carries the progress value
 * across. showDownloadButton, showProgress and updateProgress act only on currentViewHolder, so it
 * must be assigned before they run, or the lateinit read throws.
 */
package app.program.amingtowch.view.main

import android.app.Activity
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ModInfo
import app.program.amingtowch.view.main.modes.ModButtonListener
import app.program.amingtowch.view.main.modes.ModeSliderAdapter
import io.reactivex.disposables.CompositeDisposable
import triplicata.textures.R
import java.util.regex.Pattern

class ModeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Matched by id rather than position, so the tracked row stays marked even if its index
     * changes.
     */
    var currentMod: ModInfo? = null
    /**
     * Can point at a detached holder that is not on screen; see the else branch in
     * onBindViewHolder.
     */
    lateinit var currentViewHolder: ModViewHolder

    lateinit var activity: Activity

    /**
     * NO_POSITION is -1, which never equals a bound position, so no row counts as selected until
     * this is set.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    /**
     * Read whenever the tracked row binds, so it must be set before that row can be bound again.
     */
    lateinit var currentLoadingText: String

    val mods = mutableListOf<ModInfo>()
    val pendingTasks = CompositeDisposable()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false lets RecyclerView attach the view itself, while the parent still supplies
        // the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mod_item_layout, parent, false)
        return ModViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mods.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ModViewHolder

        val mod = mods[position]

        vh.modName?.text = mod.name

        vh.description?.let { descriptionView ->
            var html = mod.description
            // Image tags are cut out of the text, because the images are shown in the slider
            // instead.
            val matcher = Pattern.compile("<img(.+?)src=\"(.+?)\"(.+?)(onload=\"(.+?)\")?([^\"]+?)>").matcher(html)
            while (matcher.find()) {
                html = matcher.replaceAll("")
            }
            // The flags overload exists from API 24 (N); older devices use the single-argument
            // form.
            val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(html)
            }
            descriptionView.text = spanned
        }

        // This scans the original description, not the stripped copy. The LinkedHashSet drops
        // repeated URLs but keeps them in page order.
        val images = LinkedHashSet<String>()
        val pattern = Pattern.compile("src\\s*=\\s*['\"]([^'\"]+)['\"]")
        val imageMatcher = pattern.matcher(mod.description)
        while (imageMatcher.find()) {
            // For src="a.png" the match has length 11, so the range 5..9 yields a.png.
            val url = imageMatcher.group()
            // Drop the leading src=" and the closing quote
            images.add(url.substring(5..url.length - 2))
        }

        // The holder may be recycled from another row, so its slider contents are replaced
        // outright.
        vh.sliderAdapter.items.clear()
        vh.sliderAdapter.items.addAll(images)
        vh.sliderAdapter.notifyDataSetChanged()

        // A running step goes on in the holder that shows its row now, from the progress it has
        // reached; a holder that leaves that row hands the step to one that shows nothing.
        if (position == selectedPosition || mod.id == currentMod?.id) {
            // The progress is read from the old holder before the switch; updateProgress then
            // writes both the bar and the percent text into the new one.
            val progress = currentViewHolder.progressBar!!.progress
            currentViewHolder = vh
            updateProgress(progress)
        } else if (this::currentViewHolder.isInitialized && vh === currentViewHolder) {
            // The holder is inflated with no parent and never attached, so later updates land off
            // screen instead of on a row that now shows another mod.
            currentViewHolder = ModViewHolder(LayoutInflater.from(activity).inflate(R.layout.mod_item_layout, null))
            currentViewHolder.progressBar?.progress = vh.progressBar!!.progress
        }

        // There are three states. An untracked row shows the download button. A tracked,
        // unfinished row shows progress. A tracked row whose progress equals max (100 of 100, say)
        // shows the button with currentLoadingText.
        if (position != selectedPosition && mod.id != currentMod?.id) {
            vh.statusText?.visibility = View.INVISIBLE
            vh.progressBar?.visibility = View.INVISIBLE
            vh.downloadButton?.visibility = View.VISIBLE
            vh.downloadButton?.text = activity.getString(R.string.download)
        } else if (vh.progressBar!!.progress != vh.progressBar!!.max) {
            vh.statusText?.visibility = View.VISIBLE
            vh.progressBar?.visibility = View.VISIBLE
            vh.downloadButton?.visibility = View.INVISIBLE
            vh.downloadButton?.text = currentLoadingText
        } else {
            vh.statusText?.visibility = View.INVISIBLE
            vh.progressBar?.visibility = View.INVISIBLE
            vh.downloadButton?.visibility = View.VISIBLE
            vh.downloadButton?.text = currentLoadingText
        }

        // The listener is set again on every bind, so it carries this row's mod and position
        // rather than those of the row the holder last showed.
        vh.downloadButton?.setOnClickListener(ModButtonListener(this, mod, position, vh))
    }

    class ModViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder owns its own slider adapter, which onBindViewHolder refills.
         */
        val sliderAdapter = ModeSliderAdapter()

        var modName: TextView? = null
        var description: TextView? = null
        var downloadButton: Button? = null
        var progressBar: ProgressBar? = null
        var statusText: TextView? = null

        var sliderView: RecyclerView? = null
        var sliderNext: ImageView? = null
        var sliderPrevious: ImageView? = null
        var descriptionControl: TextView? = null

        init {
            sliderView = itemView.findViewById(R.id.recyclerViewSlider)
            sliderPrevious = itemView.findViewById(R.id.sliderPrevious)
            sliderNext = itemView.findViewById(R.id.sliderNext)
            descriptionControl = itemView.findViewById(R.id.textViewDescriptionControl)
            description = itemView.findViewById(R.id.textViewDescription)
            modName = itemView.findViewById(R.id.textViewModName)
            descriptionControl?.setOnClickListener {
                // Toggle description
                if (description!!.visibility == View.VISIBLE) {
                    description?.visibility = View.GONE
                    descriptionControl?.text = itemView.context.getString(R.string.more)
                } else {
                    description?.visibility = View.VISIBLE
                    descriptionControl?.text = itemView.context.getString(R.string.collapse)
                }
            }
            downloadButton = itemView.findViewById(R.id.buttonDownload)
            progressBar = itemView.findViewById(R.id.progressBarLoadingFile)
            statusText = itemView.findViewById(R.id.textViewStatusDownload)
            sliderView?.adapter = sliderAdapter
            // Returning false blocks swiping, so only the arrow buttons move the slider, via
            // scrollToPosition.
            sliderView?.layoutManager = object : LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }

            // Both click lambdas share one mutable index for this holder.
            var currentIndex = 0

            sliderView?.scrollToPosition(currentIndex)

            sliderNext?.setOnClickListener {
                // The index wraps around. With 3 images, Next from index 2 goes to 0, and Previous
                // from 0 goes to 2.
                currentIndex = if (currentIndex < sliderAdapter.itemCount - 1) currentIndex + 1 else 0
                sliderView?.scrollToPosition(currentIndex)
            }
            sliderPrevious?.setOnClickListener {
                currentIndex = if (currentIndex > 0) currentIndex - 1 else sliderAdapter.itemCount - 1
                sliderView?.scrollToPosition(currentIndex)
            }
        }
    }

    /**
     * This restores the button on whichever holder is current, which may be the off-screen one.
     */
    fun showDownloadButton() {
        currentViewHolder.downloadButton?.visibility = View.VISIBLE
        currentViewHolder.progressBar?.visibility = View.INVISIBLE
        currentViewHolder.statusText?.visibility = View.INVISIBLE
    }

    fun showProgress() {
        currentViewHolder.downloadButton?.visibility = View.INVISIBLE
        currentViewHolder.progressBar?.visibility = View.VISIBLE
        currentViewHolder.statusText?.visibility = View.VISIBLE
        // Only the text resets here; the bar keeps its old value until updateProgress runs.
        currentViewHolder.statusText?.text = "0%"
    }

    /**
     * This is also called from onBindViewHolder during a handoff. For example, 42 sets the bar to
     * 42 and the text to "42%".
     */
    fun updateProgress(progress: Int) {
        currentViewHolder.progressBar?.progress = progress
        currentViewHolder.statusText?.text = "$progress%"
    }
}
