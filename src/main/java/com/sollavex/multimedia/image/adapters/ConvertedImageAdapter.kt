/*
 * Shows a list of image files as numbered pages in a RecyclerView and passes the tapped file back
 * to the caller. The caller supplies the whole list through updateImages, which redraws every row.
 * onBindViewHolder hands each file and its one-based page number to the holder, and the holder
 * loads the image with Glide and sets the click.
 */
package com.sollavex.multimedia.image.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sollavex.multimedia.image.R
import java.io.File

class ConvertedImageAdapter(
    private val onImageClick: (File) -> Unit
) : RecyclerView.Adapter<ConvertedImageAdapter.ViewHolder>() {

    private var images = listOf<File>()

    fun updateImages(newImages: List<File>) {
        images = newImages
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_converted_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Page numbers are one-based, so position 0 is shown as "Page 1".
        holder.bind(images[position], position + 1)
    }

    override fun getItemCount() = images.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.image_view)
        private val pageNumber: TextView = itemView.findViewById(R.id.page_number)

        fun bind(imageFile: File, pageNumber: Int) {
            // Both Glide caches are bypassed, so every bind decodes the file from disk again and a
            // file rewritten at the same path is never shown from a cached copy.
            Glide.with(itemView.context)
                .load(imageFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(imageView)

            this.pageNumber.text = "Page $pageNumber"
            // The listener is set again on each bind and captures this file, so a recycled row
            // reports the file it shows now.
            itemView.setOnClickListener { onImageClick(imageFile) }
        }
    }
}
