/*
 * Binds item_memory_group: a CardView with two ImageViews (cover and type icon) and three
 * TextViews (name, description, photo count). Both inflate overloads inflate the card, add it to a
 * parent only when asked, and pass it to bind. bind looks up the five children in a fixed order
 * and calls the private constructor only when every lookup succeeds. The first failure ends in a
 * NullPointerException naming that id.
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

public final class ItemMemoryGroupBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to CardView to fill it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView memoryCover;

  @NonNull
  public final TextView memoryDescription;

  @NonNull
  public final TextView memoryName;

  @NonNull
  public final ImageView memoryTypeIcon;

  @NonNull
  public final TextView photoCount;

  private ItemMemoryGroupBinding(@NonNull CardView rootView, @NonNull ImageView memoryCover,
      @NonNull TextView memoryDescription, @NonNull TextView memoryName,
      @NonNull ImageView memoryTypeIcon, @NonNull TextView photoCount) {
    this.rootView = rootView;
    this.memoryCover = memoryCover;
    this.memoryDescription = memoryDescription;
    this.memoryName = memoryName;
    this.memoryTypeIcon = memoryTypeIcon;
    this.photoCount = photoCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemoryGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and attachToParent false: the card is inflated standalone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; when attachToParent is true, addView adds
    // the card instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_memory_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemoryGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    // Order is memory_cover, memory_description, memory_name, memory_type_icon, photo_count. If
    // only memory_type_icon is missing, the first three succeed, id is R.id.memory_type_icon at
    // the break, and photo_count is not checked.
    missingId: {
      id = R.id.memory_cover;
      ImageView memoryCover = ViewBindings.findChildViewById(rootView, id);
      if (memoryCover == null) {
        break missingId;
      }

      id = R.id.memory_description;
      TextView memoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (memoryDescription == null) {
        break missingId;
      }

      id = R.id.memory_name;
      TextView memoryName = ViewBindings.findChildViewById(rootView, id);
      if (memoryName == null) {
        break missingId;
      }

      id = R.id.memory_type_icon;
      ImageView memoryTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (memoryTypeIcon == null) {
        break missingId;
      }

      id = R.id.photo_count;
      TextView photoCount = ViewBindings.findChildViewById(rootView, id);
      if (photoCount == null) {
        break missingId;
      }

      return new ItemMemoryGroupBinding((CardView) rootView, memoryCover, memoryDescription,
          memoryName, memoryTypeIcon, photoCount);
    }
    // getResourceName gives the full resource name of the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
