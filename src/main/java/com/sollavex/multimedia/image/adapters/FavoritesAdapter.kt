/*
 * Shows favourite images as thumbnails built from stored URI strings, and passes the tapped string
 * back to the caller. The list is fixed at construction. The holder sets its click listener once
 * and finds the item from its adapter position at tap time, while bind only starts the Glide load.
 */
package com.sollavex.multimedia.image.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sollavex.multimedia.image.R

class FavoritesAdapter(
    private val favorites: List<String>,
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite, parent, false)
        return FavoriteViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        holder.bind(favorites[position])
    }

    override fun getItemCount(): Int = favorites.size

    inner class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.favorite_image)

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(favorites[position])
                }
            }
        }

        fun bind(imageUri: String) {
            // Anything without a "file://" prefix is treated as a raw path
            val formattedUri = if (imageUri.startsWith("file://")) {
                // Already has correct prefix
                imageUri
            } else {
                // Add file prefix for raw paths
                "file://$imageUri"
            }

            Glide.with(itemView.context)
                .load(formattedUri)
                .apply(
                    RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_error)
                )
                .into(imageView)
        }
    }
}
