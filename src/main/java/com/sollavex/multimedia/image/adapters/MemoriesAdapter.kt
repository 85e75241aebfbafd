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
import com.sollavex.multimedia.image.entities.Memory
import java.text.SimpleDateFormat
import java.util.Locale

class MemoriesAdapter(
    private var memories: List<Memory>,
    private var isHorizontal: Boolean,
    private val onItemClick: (Memory) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The two values only need to differ, because onCreateViewHolder treats any type other
         * than TYPE_HORIZONTAL as vertical.
         */
        private const val TYPE_HORIZONTAL = 1
        private const val TYPE_VERTICAL = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HORIZONTAL) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_memory_horizontal, parent, false)
            HorizontalMemoryViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_memory_vertical, parent, false)
            VerticalMemoryViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val memory = memories[position]
        // Holders only come from onCreateViewHolder, so one of the two branches always matches.
        when (holder) {
            is HorizontalMemoryViewHolder -> holder.bind(memory)
            is VerticalMemoryViewHolder -> holder.bind(memory)
        }
    }

    override fun getItemCount(): Int = memories.size

    /**
     * Stores the given list itself. The flag applies to every row. notifyDataSetChanged makes all
     * visible rows rebind, and a changed view type makes RecyclerView create new holders for them.
     */
    fun updateData(newMemories: List<Memory>, horizontal: Boolean) {
        memories = newMemories
        isHorizontal = horizontal
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHorizontal) TYPE_HORIZONTAL else TYPE_VERTICAL
    }

    inner class HorizontalMemoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.memory_image)
        private val titleTextView: TextView = itemView.findViewById(R.id.memory_title)
        private val dateTextView: TextView = itemView.findViewById(R.id.memory_date)

        init {
            itemView.setOnClickListener {
                // The memory is looked up at tap time, so a row that has moved since binding still
                // reports the memory it shows now. Taps at NO_POSITION are ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(memories[position])
                }
            }
        }

        /**
         * This layout never uses the description or photos. With a null uri it shows ic_memory
         * even if photos exist.
         */
        fun bind(memory: Memory) {
            titleTextView.text = memory.title
            // A new formatter is built on every bind here, while the vertical holder keeps one per
            // holder.
            dateTextView.text = SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(memory.date)

            // memory.uri is copied into a local so that the null check smart-casts it for the
            // branch below.
            val uri = memory.uri
            if (uri != null) {
                // Determina o esquema correto da URI
                val imageUri = if (!uri.startsWith("content://") && !uri.startsWith("file://")) {
                    "file://$uri"
                } else {
                    uri
                }

                Glide.with(itemView.context)
                    .load(imageUri)
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_image_loading)
                            .error(R.drawable.ic_error)
                    )
                    .into(imageView)
            } else {
                // Show placeholder for text-only memories, once a recycled row's pending load is
                // dropped
                Glide.with(itemView.context).clear(imageView)
                imageView.setImageResource(R.drawable.ic_memory)
            }
        }
    }

    inner class VerticalMemoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.memory_image)
        private val titleTextView: TextView = itemView.findViewById(R.id.memory_title)
        private val descriptionTextView: TextView = itemView.findViewById(R.id.memory_description)
        private val dateTextView: TextView = itemView.findViewById(R.id.memory_date)

        /**
         * Created once per holder, so bind reuses it instead of building a formatter for every
         * row.
         */
        private val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(memories[position])
                }
            }
        }

        /**
         * Chooses the image in this order: memory.uri, then the first entry of photos, then the
         * ic_memory icon.
         */
        fun bind(memory: Memory) {
            titleTextView.text = memory.title
            descriptionTextView.text = memory.description
            dateTextView.text = dateFormat.format(memory.date)

            val uri = memory.uri
            if (uri != null) {
                val imageUri = if (!uri.startsWith("content://") && !uri.startsWith("file://")) {
                    "file://$uri"
                } else {
                    uri
                }

                Glide.with(itemView.context)
                    .load(imageUri)
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_image_loading)
                            .error(R.drawable.ic_error)
                    )
                    .into(imageView)
            } else if (memory.photos.isNotEmpty()) {
                // Fall back to the first photo of the memory
                val firstPhoto = memory.photos.first()
                // The fallback photo uses ic_memory as both placeholder and error image, so it
                // matches the text-only look. A memory.uri load instead uses the loading and error
                // icons.
                val photoUri = if (!firstPhoto.startsWith("content://") && !firstPhoto.startsWith("file://")) {
                    "file://$firstPhoto"
                } else {
                    firstPhoto
                }

                Glide.with(itemView.context)
                    .load(photoUri)
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_memory)
                            .error(R.drawable.ic_memory)
                    )
                    .into(imageView)
            } else {
                // Show placeholder for text-only memories, once a recycled row's pending load is
                // dropped
                Glide.with(itemView.context).clear(imageView)
                imageView.setImageResource(R.drawable.ic_memory)
            }
        }
    }
}
