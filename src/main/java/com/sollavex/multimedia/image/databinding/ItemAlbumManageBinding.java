/*
 * Binds item_album_manage, a CheckableLinearLayout row holding an ImageView drag handle and a
 * CheckedTextView album name. Inflating goes through bind, which looks up both children in that
 * order. It either returns the binding or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;
import com.sollavex.multimedia.image.views.CheckableLinearLayout;

public final class ItemAlbumManageBinding implements ViewBinding {
  /**
   * Checkable root from the app's views package; bind casts the given view to this type.
   */
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final CheckedTextView textAlbumName;

  private ItemAlbumManageBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull ImageView dragHandle, @NonNull CheckedTextView textAlbumName) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.textAlbumName = textAlbumName;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens once through addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_album_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumManageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    // With drag_handle present but text_album_name absent, id holds R.id.text_album_name at the
    // break, and that name goes into the message.
    missingId: {
      id = R.id.drag_handle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.text_album_name;
      CheckedTextView textAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (textAlbumName == null) {
        break missingId;
      }

      return new ItemAlbumManageBinding((CheckableLinearLayout) rootView, dragHandle, textAlbumName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
