/*
 * Binds item_memory_horizontal: a CardView with a date TextView, an ImageView and a title
 * TextView. inflate inflates the card, attaches it through addView only if asked, and hands it to
 * bind. bind looks up the three children and throws a NullPointerException naming the first one it
 * cannot find. When all three exist, it returns a binding holding them with the root.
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

public final class ItemMemoryHorizontalBinding implements ViewBinding {
  /**
   * Layout root, cast to CardView in bind and returned by getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView memoryDate;

  @NonNull
  public final ImageView memoryImage;

  @NonNull
  public final TextView memoryTitle;

  private ItemMemoryHorizontalBinding(@NonNull CardView rootView, @NonNull TextView memoryDate,
      @NonNull ImageView memoryImage, @NonNull TextView memoryTitle) {
    this.rootView = rootView;
    this.memoryDate = memoryDate;
    this.memoryImage = memoryImage;
    this.memoryTitle = memoryTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemoryHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemoryHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; attaching is left to addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_memory_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemoryHorizontalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    // Checked in the order date, image, title: a layout lacking memory_image reports
    // R.id.memory_image, since id was set just before that lookup.
    missingId: {
      id = R.id.memory_date;
      TextView memoryDate = ViewBindings.findChildViewById(rootView, id);
      if (memoryDate == null) {
        break missingId;
      }

      id = R.id.memory_image;
      ImageView memoryImage = ViewBindings.findChildViewById(rootView, id);
      if (memoryImage == null) {
        break missingId;
      }

      id = R.id.memory_title;
      TextView memoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (memoryTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a CardView.
      return new ItemMemoryHorizontalBinding((CardView) rootView, memoryDate, memoryImage,
          memoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
