/*
 * Binds the album_grid_item layout: a CardView root that carries an ImageView and a TextView.
 * inflate creates the view tree and hands it to bind. bind requires both children and a CardView
 * root, and otherwise throws a NullPointerException that names the first missing id.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class AlbumGridItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView albumGridItemImage;

  @NonNull
  public final TextView albumGridItemText;

  private AlbumGridItemBinding(@NonNull CardView rootView,
      @NonNull ImageView albumGridItemImage, @NonNull TextView albumGridItemText) {
    this.rootView = rootView;
    this.albumGridItemImage = albumGridItemImage;
    this.albumGridItemText = albumGridItemText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbumGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbumGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself, which bind then casts to CardView. Passing
    // parent still lets its layout parameters be applied to that root.
    View root = inflater.inflate(R.layout.album_grid_item, parent, false);
    // The one-argument overload passes a null parent and false, so this branch only runs for
    // callers that ask to attach. A null parent here would throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbumGridItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The image is looked up first, so if both children are missing the message names
      // album_grid_item_image.
      id = R.id.album_grid_item_image;
      ImageView albumGridItemImage = ViewBindings.findChildViewById(rootView, id);
      if (albumGridItemImage == null) {
        break missingId;
      }

      id = R.id.album_grid_item_text;
      TextView albumGridItemText = ViewBindings.findChildViewById(rootView, id);
      if (albumGridItemText == null) {
        break missingId;
      }

      // A root that is not a CardView fails here with ClassCastException rather than with the
      // missing-view message.
      return new AlbumGridItemBinding((CardView) rootView, albumGridItemImage, albumGridItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
