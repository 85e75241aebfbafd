/*
 * Binds item_grid_photo_internal, whose views are inflated straight into a caller-supplied parent
 * that then serves as the binding's root. inflate requires the parent, adds the layout's views to
 * it, and calls bind on the parent itself. bind finds a CheckableImageView and an ImageView below
 * it, or throws a NullPointerException naming the first missing id.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;
import com.sollavex.multimedia.image.views.CheckableImageView;

public final class ItemGridPhotoInternalBinding implements ViewBinding {
  /**
   * A plain View with no cast: it is whatever view was passed to bind, which is the parent when
   * called from inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CheckableImageView imageCheck;

  @NonNull
  public final ImageView imageSrc;

  private ItemGridPhotoInternalBinding(@NonNull View rootView,
      @NonNull CheckableImageView imageCheck, @NonNull ImageView imageSrc) {
    this.rootView = rootView;
    this.imageCheck = imageCheck;
    this.imageSrc = imageSrc;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridPhotoInternalBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check despite @NonNull, since the annotation is not enforced at run time; the
    // exception message is "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so this layout has no unattached inflate path.
    inflater.inflate(R.layout.item_grid_photo_internal, parent);
    // Binds the parent rather than a separate inflated root, so getRoot returns the caller's
    // parent.
    return bind(parent);
  }

  @NonNull
  public static ItemGridPhotoInternalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.image_check;
      CheckableImageView imageCheck = ViewBindings.findChildViewById(rootView, id);
      if (imageCheck == null) {
        break missingId;
      }

      id = R.id.image_src;
      ImageView imageSrc = ViewBindings.findChildViewById(rootView, id);
      if (imageSrc == null) {
        break missingId;
      }

      return new ItemGridPhotoInternalBinding(rootView, imageCheck, imageSrc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
