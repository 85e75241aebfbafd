/*
 * Shows memory groups as RecyclerView rows and passes a tapped group to the caller's callback.
 * onCreateViewHolder inflates one row layout, and ViewHolder.bind fills in the name, an optional
 * description, a plural photo count, a type icon and the cover for the group at that position. The
 * current list lives in memoryGroups, and getItemCount and onBindViewHolder both read it.
 * updateMemoryGroups swaps the list and redraws every row.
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
import com.sollavex.multimedia.image.entities.MemoryGroup
import com.sollavex.multimedia.image.entities.MemoryGroupType

class MemoryGroupAdapter(
    private var memoryGroups: List<MemoryGroup>,
    private val onItemClick: (MemoryGroup) -> Unit
) : RecyclerView.Adapter<MemoryGroupAdapter.ViewHolder>() {

    /**
     * viewType is ignored because every row uses the same layout; attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_memory_group, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes the current list, so it stays valid only if every list swap goes
        // through updateMemoryGroups, which notifies the adapter.
        holder.bind(memoryGroups[position])
    }

    override fun getItemCount(): Int = memoryGroups.size

    /**
     * The given list reference is kept as it is. There is no diffing, so notifyDataSetChanged
     * rebinds all visible rows without item animations.
     */
    fun updateMemoryGroups(newGroups: List<MemoryGroup>) {
        memoryGroups = newGroups
        notifyDataSetChanged()
    }

    /**
     * The class is inner so that bind can reach the adapter's onItemClick.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The child views are looked up once per holder and reused on every later bind.
         */
        private val coverImageView: ImageView = itemView.findViewById(R.id.memory_cover)
        private val nameTextView: TextView = itemView.findViewById(R.id.memory_name)
        private val descriptionTextView: TextView = itemView.findViewById(R.id.memory_description)
        private val typeIconView: ImageView = itemView.findViewById(R.id.memory_type_icon)
        private val photoCountTextView: TextView = itemView.findViewById(R.id.photo_count)

        fun bind(memoryGroup: MemoryGroup) {
            nameTextView.text = memoryGroup.name
            
            // 设置描述
            if (memoryGroup.description.isNotEmpty()) {
                descriptionTextView.text = memoryGroup.description
                descriptionTextView.visibility = View.VISIBLE
            } else {
                descriptionTextView.visibility = View.GONE
            }

            // 设置照片数量
            val photoCount = memoryGroup.photoUris.size
            // The count is passed twice, once to choose the plural form and once as the format
            // argument; for example, 1 selects the singular form and 5 the plural.
            photoCountTextView.text = itemView.context.resources.getQuantityString(
                R.plurals.photo_count, photoCount, photoCount
            )

            // 设置类型图标
            when (memoryGroup.type) {
                MemoryGroupType.LOCATION -> typeIconView.setImageResource(R.drawable.ic_location)
                MemoryGroupType.HOLIDAY -> typeIconView.setImageResource(R.drawable.ic_holiday)
                MemoryGroupType.TIME_CAPSULE -> typeIconView.setImageResource(R.drawable.ic_time_capsule)
                MemoryGroupType.AUTO_GENERATED -> typeIconView.setImageResource(R.drawable.ic_auto_generated)
            }

            // 设置封面图片
            memoryGroup.coverPhotoUri?.let { uri ->
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    // 远程URL
                    Glide.with(itemView.context)
                        .load(uri)
                        .apply(RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_memory_placeholder)
                            .error(R.drawable.ic_memory_placeholder))
                        .into(coverImageView)
                } else {
                    // 本地文件URI
                    val imageUri = if (!uri.startsWith("file://") && !uri.startsWith("content://")) {
                        "file://$uri"
                    } else {
                        uri
                    }
                    
                    // These are the same options as the remote branch: a centre crop, and the
                    // placeholder shown while loading and on failure.
                    Glide.with(itemView.context)
                        .load(imageUri)
                        .apply(RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_memory_placeholder)
                            .error(R.drawable.ic_memory_placeholder))
                        .into(coverImageView)
                }
            } ?: run {
                // With no cover, a pending load is dropped and the placeholder set directly, so a
                // recycled row does not keep or later get another group's cover.
                Glide.with(itemView.context).clear(coverImageView)
                coverImageView.setImageResource(R.drawable.ic_memory_placeholder)
            }

            // 设置点击监听器
            itemView.setOnClickListener {
                onItemClick(memoryGroup)
            }
        }
    }
}
