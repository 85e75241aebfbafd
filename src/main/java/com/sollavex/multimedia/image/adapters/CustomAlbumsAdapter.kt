/*
 * Shows a fixed list of albums as RecyclerView rows, each with a name, photo count, creation date
 * and a cover taken from the album's first photo. The list is given once at construction, and
 * nothing here updates it. Each holder sets its click and long-click listeners once, when it is
 * created, and finds the album from its current adapter position at tap time. bind only fills the
 * views.
 */
package com.sollavex.multimedia.image.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sollavex.multimedia.image.R
import com.sollavex.multimedia.image.entities.CustomAlbum
import java.text.SimpleDateFormat
import java.util.Locale

class CustomAlbumsAdapter(
    private val albums: List<CustomAlbum>,
    private val onItemClick: (CustomAlbum) -> Unit,
    private val onItemLongClick: (CustomAlbum) -> Boolean = { false }
) : RecyclerView.Adapter<CustomAlbumsAdapter.CustomAlbumViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomAlbumViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_custom_album, parent, false)
        return CustomAlbumViewHolder(view)
    }

    override fun onBindViewHolder(holder: CustomAlbumViewHolder, position: Int) {
        val album = albums[position]
        holder.bind(album)
    }

    override fun getItemCount(): Int = albums.size

    inner class CustomAlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImageView: ImageView = itemView.findViewById(R.id.album_cover)
        private val nameTextView: TextView = itemView.findViewById(R.id.album_name)
        private val countTextView: TextView = itemView.findViewById(R.id.photo_count)
        private val dateTextView: TextView = itemView.findViewById(R.id.date_created)

        /**
         * Created once per holder, so bind reuses it instead of building a formatter for every
         * row.
         */
        private val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

        init {
            // Listeners are set once per holder rather than on each bind. The NO_POSITION guard
            // ignores taps on a row whose position is no longer known, such as one being removed.
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(albums[position])
                }
            }

            // The returned Boolean tells the view whether the long press was handled. With the
            // default callback or an unknown position it is false, so the press is not consumed.
            itemView.setOnLongClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemLongClick(albums[position])
                } else {
                    false
                }
            }
        }

        fun bind(album: CustomAlbum) {
            nameTextView.text = album.name
            // The size is passed twice: first to choose the plural form, then as the format
            // argument. In English, 1 selects the singular text and 3 the plural.
            countTextView.text = itemView.context.resources.getQuantityString(
                R.plurals.photo_count,
                album.photoUris.size,
                album.photoUris.size
            )
            dateTextView.text = dateFormat.format(album.createdAt)

            // 加载封面图片
            if (album.photoUris.isNotEmpty()) {
                // Get the first photo URI
                val firstPhotoUri = album.photoUris.first()

                // Anything without a "file://" prefix is treated as a raw path
                val coverUri = if (firstPhotoUri.startsWith("file://")) {
                    // Already has correct prefix
                    firstPhotoUri
                } else {
                    // Add file prefix for raw paths
                    "file://$firstPhotoUri"
                }

                Glide.with(itemView.context)
                    .load(coverUri)
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_photo_album)
                            .error(R.drawable.ic_photo_album)
                    )
                    .into(coverImageView)
            } else {
                // Show placeholder for empty albums, once a recycled row's pending cover load is
                // dropped
                Glide.with(itemView.context).clear(coverImageView)
                coverImageView.setImageResource(R.drawable.ic_photo_album)
            }
        }
    }
}
