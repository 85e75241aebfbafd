/*
 * Binds the dialog_album_selection layout. Its LinearLayout root carries a RadioGroup with two
 * RadioButtons, an existing-album FrameLayout, a RecyclerView, an empty-albums TextView, a
 * new-album LinearLayout and an EditText for the name. Callers use inflate, which builds the tree
 * and passes its top view to bind. bind resolves all eight children by id in a fixed order and
 * builds the binding only when every one is found. Fields are final and set once, so a binding
 * always refers to the views it was created with.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class DialogAlbumSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyAlbumsText;

  @NonNull
  public final FrameLayout existingAlbumsLayout;

  @NonNull
  public final RecyclerView existingAlbumsRecyclerView;

  @NonNull
  public final LinearLayout newAlbumLayout;

  @NonNull
  public final EditText newAlbumNameEditText;

  @NonNull
  public final RadioButton radioExistingAlbum;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioNewAlbum;

  private DialogAlbumSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyAlbumsText, @NonNull FrameLayout existingAlbumsLayout,
      @NonNull RecyclerView existingAlbumsRecyclerView, @NonNull LinearLayout newAlbumLayout,
      @NonNull EditText newAlbumNameEditText, @NonNull RadioButton radioExistingAlbum,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioNewAlbum) {
    this.rootView = rootView;
    this.emptyAlbumsText = emptyAlbumsText;
    this.existingAlbumsLayout = existingAlbumsLayout;
    this.existingAlbumsRecyclerView = existingAlbumsRecyclerView;
    this.newAlbumLayout = newAlbumLayout;
    this.newAlbumNameEditText = newAlbumNameEditText;
    this.radioExistingAlbum = radioExistingAlbum;
    this.radioGroup = radioGroup;
    this.radioNewAlbum = radioNewAlbum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlbumSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlbumSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself for the LinearLayout cast in bind. Attaching,
    // when asked, is done by the next step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_album_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlbumSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first failure. Example: the first three
      // are found and new_album_layout is absent, so the break happens with id equal to
      // R.id.new_album_layout. The message names that id even if radio_group is missing too.
      id = R.id.empty_albums_text;
      TextView emptyAlbumsText = ViewBindings.findChildViewById(rootView, id);
      if (emptyAlbumsText == null) {
        break missingId;
      }

      id = R.id.existing_albums_layout;
      FrameLayout existingAlbumsLayout = ViewBindings.findChildViewById(rootView, id);
      if (existingAlbumsLayout == null) {
        break missingId;
      }

      id = R.id.existing_albums_recycler_view;
      // Assigning the result to RecyclerView makes a view with this id but another type fail with
      // ClassCastException, not with the missing-view message.
      RecyclerView existingAlbumsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (existingAlbumsRecyclerView == null) {
        break missingId;
      }

      id = R.id.new_album_layout;
      LinearLayout newAlbumLayout = ViewBindings.findChildViewById(rootView, id);
      if (newAlbumLayout == null) {
        break missingId;
      }

      id = R.id.new_album_name_edit_text;
      EditText newAlbumNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (newAlbumNameEditText == null) {
        break missingId;
      }

      id = R.id.radio_existing_album;
      // The radio buttons and the group are each looked up on their own under rootView, so the
      // binding does not check that the buttons sit inside the group.
      RadioButton radioExistingAlbum = ViewBindings.findChildViewById(rootView, id);
      if (radioExistingAlbum == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_new_album;
      RadioButton radioNewAlbum = ViewBindings.findChildViewById(rootView, id);
      if (radioNewAlbum == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast requires a LinearLayout root.
      return new DialogAlbumSelectionBinding((LinearLayout) rootView, emptyAlbumsText,
          existingAlbumsLayout, existingAlbumsRecyclerView, newAlbumLayout, newAlbumNameEditText,
          radioExistingAlbum, radioGroup, radioNewAlbum);
    }
    // id still holds the value set just before the failed lookup, which getResourceName turns into
    // the full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
