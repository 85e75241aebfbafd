/*
 * Binds the fragment_album_page layout: a RelativeLayout root with a RecyclerView and a TextView.
 * inflate builds the tree and hands its top view to bind. bind requires both children and the
 * RelativeLayout root, and otherwise fails with a NullPointerException that names the first
 * missing id.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class FragmentAlbumPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView albumRecyclerView;

  /**
   * Both views are bound together, so a layout lacking this text cannot be bound even if only the
   * list is used.
   */
  @NonNull
  public final TextView textNoPermission;

  private FragmentAlbumPageBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView albumRecyclerView, @NonNull TextView textNoPermission) {
    this.rootView = rootView;
    this.albumRecyclerView = albumRecyclerView;
    this.textNoPermission = textNoPermission;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root for the cast in bind. Attaching with
    // addView afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_album_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.album_recycler_view;
      // Assigning to RecyclerView means a view with this id but of another type throws
      // ClassCastException here.
      RecyclerView albumRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (albumRecyclerView == null) {
        break missingId;
      }

      id = R.id.text_no_permission;
      TextView textNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (textNoPermission == null) {
        break missingId;
      }

      return new FragmentAlbumPageBinding((RelativeLayout) rootView, albumRecyclerView,
          textNoPermission);
    }
    // Example: with the list present but the text missing, id is R.id.text_no_permission at the
    // break, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
