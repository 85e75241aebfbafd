/*
 * Binds item_memory_vertical: a CardView holding date, description and title TextViews and one
 * ImageView. The inflate overloads inflate the card, add it to a parent on request, and call bind.
 * bind finds the four children by id and constructs the binding, or throws a NullPointerException
 * naming the first id not found.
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

public final class ItemMemoryVerticalBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it must be a CardView, since bind casts to that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView memoryDate;

  @NonNull
  public final TextView memoryDescription;

  @NonNull
  public final ImageView memoryImage;

  @NonNull
  public final TextView memoryTitle;

  private ItemMemoryVerticalBinding(@NonNull CardView rootView, @NonNull TextView memoryDate,
      @NonNull TextView memoryDescription, @NonNull ImageView memoryImage,
      @NonNull TextView memoryTitle) {
    this.rootView = rootView;
    this.memoryDate = memoryDate;
    this.memoryDescription = memoryDescription;
    this.memoryImage = memoryImage;
    this.memoryTitle = memoryTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemoryVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemoryVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately by addView, so it happens once and requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_memory_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemoryVerticalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    // Lookup order is memory_date, memory_description, memory_image, memory_title: with
    // memory_description missing, id is R.id.memory_description at the break and the last two are
    // not looked up.
    missingId: {
      id = R.id.memory_date;
      TextView memoryDate = ViewBindings.findChildViewById(rootView, id);
      if (memoryDate == null) {
        break missingId;
      }

      id = R.id.memory_description;
      TextView memoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (memoryDescription == null) {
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

      return new ItemMemoryVerticalBinding((CardView) rootView, memoryDate, memoryDescription,
          memoryImage, memoryTitle);
    }
    // Runs only after a break; the resource name of the failing id becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
