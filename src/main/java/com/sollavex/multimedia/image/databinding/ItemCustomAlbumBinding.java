/*
 * Binds item_custom_album: a CardView with an ImageView cover and three TextViews for the album
 * name, creation date and photo count. inflate inflates the card, optionally attaches it to a
 * parent, and passes the root to bind. bind looks up the four children in a fixed order and builds
 * the binding only if all are found. Otherwise it throws a NullPointerException naming the first
 * missing id.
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

public final class ItemCustomAlbumBinding implements ViewBinding {
  /**
   * Card root returned by getRoot; each child field is found beneath it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView albumCover;

  @NonNull
  public final TextView albumName;

  @NonNull
  public final TextView dateCreated;

  @NonNull
  public final TextView photoCount;

  private ItemCustomAlbumBinding(@NonNull CardView rootView, @NonNull ImageView albumCover,
      @NonNull TextView albumName, @NonNull TextView dateCreated, @NonNull TextView photoCount) {
    this.rootView = rootView;
    this.albumCover = albumCover;
    this.albumName = albumName;
    this.dateCreated = dateCreated;
    this.photoCount = photoCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attaching, so no parent layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflater from attaching; addView below attaches instead and needs a
    // non-null parent when asked to.
    View root = inflater.inflate(R.layout.item_custom_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomAlbumBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    // Order is cover, name, date, count: with cover and name present and date_created missing, id
    // is R.id.date_created at the break and photo_count is never checked.
    missingId: {
      id = R.id.album_cover;
      ImageView albumCover = ViewBindings.findChildViewById(rootView, id);
      if (albumCover == null) {
        break missingId;
      }

      id = R.id.album_name;
      TextView albumName = ViewBindings.findChildViewById(rootView, id);
      if (albumName == null) {
        break missingId;
      }

      id = R.id.date_created;
      TextView dateCreated = ViewBindings.findChildViewById(rootView, id);
      if (dateCreated == null) {
        break missingId;
      }

      id = R.id.photo_count;
      TextView photoCount = ViewBindings.findChildViewById(rootView, id);
      if (photoCount == null) {
        break missingId;
      }

      // Requires rootView to be a CardView, else ClassCastException.
      return new ItemCustomAlbumBinding((CardView) rootView, albumCover, albumName, dateCreated,
          photoCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
