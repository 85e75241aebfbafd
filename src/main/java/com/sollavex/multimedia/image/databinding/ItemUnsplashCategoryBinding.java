/*
 * Binds the item_unsplash_category layout: a FrameLayout root holding a category ImageView, an
 * inner FrameLayout container and two TextViews for the category name and image count. Callers
 * either inflate the layout, optionally adding it to a parent, or pass an existing view to bind.
 * bind resolves the four children in a fixed order and returns a holder only if all are present,
 * so every public field is non-null once construction succeeds.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class ItemUnsplashCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final FrameLayout itemImageTextContainer;

  @NonNull
  public final TextView textCategoryName;

  @NonNull
  public final TextView textImageCount;

  private ItemUnsplashCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageCategory, @NonNull FrameLayout itemImageTextContainer,
      @NonNull TextView textCategoryName, @NonNull TextView textImageCount) {
    this.rootView = rootView;
    this.imageCategory = imageCategory;
    this.itemImageTextContainer = itemImageTextContainer;
    this.textCategoryName = textCategoryName;
    this.textImageCount = textImageCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUnsplashCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUnsplashCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so this call returns the inflated root rather than the
    // parent, while the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.item_unsplash_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUnsplashCategoryBinding bind(@NonNull View rootView) {
    // Keep the ID being looked up so a missing view can be reported by name.
    int id;
    // The four lookups run in the order written and stop at the first null. For example, if both
    // TextViews were absent, only text_category_name would be named in the exception.
    missingId: {
      id = R.id.image_category;
      ImageView imageCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageCategory == null) {
        break missingId;
      }

      id = R.id.item_image_text_container;
      FrameLayout itemImageTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemImageTextContainer == null) {
        break missingId;
      }

      id = R.id.text_category_name;
      TextView textCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (textCategoryName == null) {
        break missingId;
      }

      id = R.id.text_image_count;
      TextView textImageCount = ViewBindings.findChildViewById(rootView, id);
      if (textImageCount == null) {
        break missingId;
      }

      return new ItemUnsplashCategoryBinding((FrameLayout) rootView, imageCategory,
          itemImageTextContainer, textCategoryName, textImageCount);
    }
    // getResourceName turns the integer ID into its package:type/name form, which the message then
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
