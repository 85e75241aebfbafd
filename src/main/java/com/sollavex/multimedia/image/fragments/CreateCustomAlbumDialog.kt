/*
 * A dialog fragment that either asks for a new album name or lets the user pick an existing album
 * or name a new one, depending on which listeners it was built with. The factories and secondary
 * constructors only fill in the private callback fields; onCreateDialog reads them to pick the
 * mode and build the matching view. In selection mode, albums come from the preloaded list or from
 * CustomAlbumsManager. handleAlbums then fills the inner adapter and updates the radio buttons. A
 * tapped row reports its album and closes the dialog, while the positive button reports only a
 * typed new name.
 */
package com.sollavex.multimedia.image.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sollavex.multimedia.image.R
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager
import java.util.function.Consumer
import kotlinx.coroutines.launch

class CreateCustomAlbumDialog() : DialogFragment() {

    /**
     * Used only in simple mode; it receives the trimmed, non-empty name typed by the user.
     */
    private var albumNameCallback: AlbumNameCallback? = null

    /**
     * Whether this is null decides the mode in onCreateDialog, so every selection-mode factory and
     * constructor sets it.
     */
    private var onExistingAlbumSelectedListener: ((CustomAlbum) -> Unit)? = null
    private var onAlbumCreatedListener: ((String) -> Unit)? = null

    /**
     * When non-null, this list is shown as given and no coroutine is launched to load albums.
     */
    private var preloadedAlbums: List<CustomAlbum>? = null
    /**
     * Set only by the photoUri constructor and factory.
     */
    private var photoUri: String? = null

    constructor(callback: AlbumNameCallback) : this() {
        albumNameCallback = callback
    }

    constructor(
        onExistingAlbumSelected: (CustomAlbum) -> Unit,
        onNewAlbumCreated: (String) -> Unit
    ) : this() {
        onExistingAlbumSelectedListener = onExistingAlbumSelected
        onAlbumCreatedListener = onNewAlbumCreated
    }

    constructor(
        albums: List<CustomAlbum>,
        onExistingAlbumSelected: (CustomAlbum) -> Unit,
        onNewAlbumCreated: (String) -> Unit
    ) : this() {
        preloadedAlbums = albums
        onExistingAlbumSelectedListener = onExistingAlbumSelected
        onAlbumCreatedListener = onNewAlbumCreated
    }

    constructor(
        photoUri: String,
        onExistingAlbumSelected: (CustomAlbum) -> Unit,
        onNewAlbumCreated: (String) -> Unit
    ) : this() {
        this.photoUri = photoUri
        onExistingAlbumSelectedListener = onExistingAlbumSelected
        onAlbumCreatedListener = onNewAlbumCreated
    }

    companion object {
        fun newInstance(callback: AlbumNameCallback): CreateCustomAlbumDialog {
            return CreateCustomAlbumDialog().apply {
                albumNameCallback = callback
            }
        }

        @JvmStatic
        fun newInstance(
            onExistingAlbumSelected: ((CustomAlbum) -> Unit),
            onNewAlbumCreated: ((String) -> Unit)
        ): CreateCustomAlbumDialog {
            return CreateCustomAlbumDialog().apply {
                this.onExistingAlbumSelectedListener = onExistingAlbumSelected
                this.onAlbumCreatedListener = onNewAlbumCreated
            }
        }

        @JvmStatic
        fun newInstance(
            albums: List<CustomAlbum>,
            onExistingAlbumSelected: ((CustomAlbum) -> Unit),
            onNewAlbumCreated: ((String) -> Unit)
        ): CreateCustomAlbumDialog {
            return CreateCustomAlbumDialog().apply {
                this.preloadedAlbums = albums
                this.onExistingAlbumSelectedListener = onExistingAlbumSelected
                this.onAlbumCreatedListener = onNewAlbumCreated
            }
        }

        @JvmStatic
        fun newInstance(
            photoUri: String,
            onExistingAlbumSelected: ((CustomAlbum) -> Unit),
            onNewAlbumCreated: ((String) -> Unit)
        ): CreateCustomAlbumDialog {
            return CreateCustomAlbumDialog().apply {
                this.photoUri = photoUri
                this.onExistingAlbumSelectedListener = onExistingAlbumSelected
                this.onAlbumCreatedListener = onNewAlbumCreated
            }
        }

        /**
         * Lets callers pass java.util.function.Consumer objects, which are wrapped in Kotlin
         * lambdas that forward to accept, so the rest of the class sees one listener type.
         */
        @JvmStatic
        fun newInstance(
            onExistingAlbumSelected: Consumer<CustomAlbum>,
            onNewAlbumCreated: Consumer<String>
        ): CreateCustomAlbumDialog {
            return CreateCustomAlbumDialog().apply {
                this.onExistingAlbumSelectedListener = { album ->
                    onExistingAlbumSelected.accept(album)
                }
                this.onAlbumCreatedListener = { name ->
                    onNewAlbumCreated.accept(name)
                }
            }
        }
    }

    interface AlbumNameCallback {
        fun onAlbumNameSelected(albumName: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners are not kept when the system recreates the dialog, for example on
        // rotation, so a recreated dialog closes instead of dropping the album picked or named.
        if (savedInstanceState != null) {
            // Turning off showsDialog before dismissing keeps the recreated fragment from putting
            // up a dialog in the simple mode that its null listeners would otherwise select.
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null existing-album listener means simple naming mode, even if an AlbumNameCallback
        // was never set, in which case OK does nothing.
        return if (onExistingAlbumSelectedListener == null) {
            // Simple mode - just naming a new album
            val layoutInflater = requireActivity().layoutInflater
            val view = layoutInflater.inflate(R.layout.dialog_create_album, null)
            val editText = view.findViewById<EditText>(R.id.album_name_edit_text)

            MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.create_new_album)
                .setView(view)
                .setPositiveButton(R.string.button_positive) { _, _ ->
                    val name = editText.text.toString().trim()
                    if (name.isNotEmpty()) {
                        albumNameCallback?.onAlbumNameSelected(name)
                    }
                }
                .setNegativeButton(R.string.button_negative, null)
                .create()
        } else {
            // Selection mode - pick an existing album or name a new one
            val layoutInflater = requireActivity().layoutInflater
            val loadingView = layoutInflater.inflate(R.layout.dialog_album_selection, null)
            val radioExisting = loadingView.findViewById<RadioButton>(R.id.radio_existing_album)
            val radioNew = loadingView.findViewById<RadioButton>(R.id.radio_new_album)
            val radioGroup = loadingView.findViewById<RadioGroup>(R.id.radio_group)
            val existingAlbumsRecyclerView = loadingView.findViewById<RecyclerView>(R.id.existing_albums_recycler_view)
            val newAlbumEditText = loadingView.findViewById<EditText>(R.id.new_album_name_edit_text)
            val emptyAlbumsTextView = loadingView.findViewById<TextView>(R.id.empty_albums_text)
            val existingAlbumsLayout = loadingView.findViewById<View>(R.id.existing_albums_layout)
            val newAlbumLayout = loadingView.findViewById<View>(R.id.new_album_layout)

            // Setup RecyclerView for existing albums
            existingAlbumsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            // Picking a row both reports the album and dismisses, so the existing-album path never
            // goes through the positive button.
            val adapter = AlbumSelectionAdapter { album ->
                onExistingAlbumSelectedListener?.invoke(album)
                dismiss()
            }
            existingAlbumsRecyclerView.adapter = adapter

            // Load albums
            preloadedAlbums?.let { albums ->
                handleAlbums(
                    albums,
                    adapter,
                    emptyAlbumsTextView,
                    existingAlbumsRecyclerView,
                    radioExisting,
                    radioNew
                )
            } ?: lifecycleScope.launch {
                // This runs in the fragment's lifecycleScope, so the load is cancelled if the
                // fragment is destroyed first; handleAlbums may then run after the default radio
                // state below has been chosen.
                val albums = CustomAlbumsManager.getAlbums(requireContext())
                handleAlbums(
                    albums,
                    adapter,
                    emptyAlbumsTextView,
                    existingAlbumsRecyclerView,
                    radioExisting,
                    radioNew
                )
            }

            // Setup radio button listeners
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radio_existing_album -> {
                        existingAlbumsLayout.visibility = View.VISIBLE
                        newAlbumLayout.visibility = View.GONE
                    }
                    R.id.radio_new_album -> {
                        existingAlbumsLayout.visibility = View.GONE
                        newAlbumLayout.visibility = View.VISIBLE
                    }
                }
            }

            // Default to existing albums unless there are none
            if (radioExisting.isEnabled) {
                radioExisting.isChecked = true
                existingAlbumsLayout.visibility = View.VISIBLE
                newAlbumLayout.visibility = View.GONE
            } else {
                existingAlbumsLayout.visibility = View.GONE
                newAlbumLayout.visibility = View.VISIBLE
            }

            MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.add_to_album)
                .setView(loadingView)
                .setPositiveButton(R.string.add) { _, _ ->
                    if (radioNew.isChecked) {
                        val albumName = newAlbumEditText.text.toString().trim()
                        if (albumName.isNotEmpty()) {
                            onAlbumCreatedListener?.invoke(albumName)
                        }
                    }
                    // For existing album, handled by the RecyclerView click listener
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
        }
    }
    /**
     * Updates the album list and radio buttons from a loaded album list. An empty list hides the
     * list and checks the new-album option. It also disables the existing-album option, which is
     * what the default-selection check in onCreateDialog reads.
     */
    private fun handleAlbums(
        albums: List<CustomAlbum>,
        adapter: AlbumSelectionAdapter,
        emptyText: TextView,
        recyclerView: RecyclerView,
        radioExisting: RadioButton,
        radioNew: RadioButton
    ) {
        if (albums.isEmpty()) {
            emptyText.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            // radioNew is checked before radioExisting is disabled, so the disabled button is
            // never left as the only checked choice.
            radioNew.isChecked = true
            radioExisting.isEnabled = false
        } else {
            emptyText.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // Non-empty lists go to the adapter whole; radioExisting is left as it was, enabled by
            // default.
            adapter.setAlbums(albums)
        }
    }

    /**
     * Shows one row per album and passes the tapped album to onAlbumClick, which the dialog
     * supplies.
     */
    inner class AlbumSelectionAdapter(
        private val onAlbumClick: (CustomAlbum) -> Unit
    ) : RecyclerView.Adapter<AlbumSelectionAdapter.AlbumViewHolder>() {

        private var albums: List<CustomAlbum> = emptyList()

        /**
         * Replaces the list and redraws every row; the adapter keeps the caller's list rather than
         * copying it.
         */
        fun setAlbums(albums: List<CustomAlbum>) {
            this.albums = albums
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_album_selection, parent, false)
            return AlbumViewHolder(view)
        }

        override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
            // The position always comes from the current list, so it stays within getItemCount
            // after setAlbums.
            holder.bind(albums[position])
        }

        override fun getItemCount(): Int = albums.size

        inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val albumNameTextView: TextView = itemView.findViewById(R.id.album_name)
            private val albumCountTextView: TextView = itemView.findViewById(R.id.photo_count)

            fun bind(album: CustomAlbum) {
                albumNameTextView.text = album.name
                // The count shown is the size of photoUris, so an album holding 3 URIs is
                // formatted into R.string.photo_count with 3.
                albumCountTextView.text = itemView.context.getString(
                    R.string.photo_count,
                    album.photoUris.size
                )
                // The listener is set again on every bind because holders are recycled; replacing
                // it makes a click report the album now shown in this row, not one bound earlier.
                itemView.setOnClickListener {
                    onAlbumClick(album)
                }

            }
        }
    }
}
