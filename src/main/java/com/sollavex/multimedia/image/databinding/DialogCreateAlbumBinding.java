/*
 * Binds the dialog_create_album layout, which exposes a LinearLayout root and one EditText.
 * inflate builds the tree and hands its top view to bind. bind finds the text field by id or
 * throws a NullPointerException naming the missing id.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class DialogCreateAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText albumNameEditText;

  private DialogCreateAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull EditText albumNameEditText) {
    this.rootView = rootView;
    this.albumNameEditText = albumNameEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root for the cast in bind, while parent still
    // supplies layout parameters. Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_create_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateAlbumBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.album_name_edit_text;
      // A view with this id that is not an EditText fails here with ClassCastException.
      EditText albumNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (albumNameEditText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails at this cast.
      return new DialogCreateAlbumBinding((LinearLayout) rootView, albumNameEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
