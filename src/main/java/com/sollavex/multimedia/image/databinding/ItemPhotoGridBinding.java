/*
 * Wraps the item_photo_grid layout, whose root must itself be a PhotoItemLayout. inflate builds
 * the view and hands it to bind, which checks for null and casts without looking up any child
 * views.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sollavex.multimedia.image.R;
import com.sollavex.multimedia.image.views.PhotoItemLayout;

public final class ItemPhotoGridBinding implements ViewBinding {
  @NonNull
  private final PhotoItemLayout rootView;

  private ItemPhotoGridBinding(@NonNull PhotoItemLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public PhotoItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoGridBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are bound, so the cast is the only check on the layout: a root of any other type
    // throws ClassCastException here.
    return new ItemPhotoGridBinding((PhotoItemLayout) rootView);
  }
}
