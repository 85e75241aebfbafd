/*
 * Binds item_album_selection: a LinearLayout row with two TextViews, album_name and photo_count.
 * The inflate overloads inflate the row and optionally attach it, then call bind. bind finds both
 * TextViews by id and wraps them with the root, or throws a NullPointerException naming the first
 * missing id.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class ItemAlbumSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albumName;

  @NonNull
  public final TextView photoCount;

  private ItemAlbumSelectionBinding(@NonNull LinearLayout rootView, @NonNull TextView albumName,
      @NonNull TextView photoCount) {
    this.rootView = rootView;
    this.albumName = albumName;
    this.photoCount = photoCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the row unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; addView below does it, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_album_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.album_name;
      TextView albumName = ViewBindings.findChildViewById(rootView, id);
      if (albumName == null) {
        break missingId;
      }

      id = R.id.photo_count;
      TextView photoCount = ViewBindings.findChildViewById(rootView, id);
      if (photoCount == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ItemAlbumSelectionBinding((LinearLayout) rootView, albumName, photoCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
