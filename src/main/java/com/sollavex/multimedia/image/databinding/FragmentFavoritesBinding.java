/*
 * Binds the fragment_favorites layout, whose root is a ConstraintLayout, to five typed view
 * fields: a floating action button, a TextView, a FrameLayout, a RecyclerView and a TabLayout.
 * inflate produces the tree and hands its root to bind. bind checks the five ids in declaration
 * order and throws a NullPointerException naming the first one it cannot find.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.sollavex.multimedia.image.R;

public final class FragmentFavoritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton createAlbumButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FrameLayout memoriesContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentFavoritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton createAlbumButton, @NonNull TextView emptyView,
      @NonNull FrameLayout memoriesContainer, @NonNull RecyclerView recyclerView,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.createAlbumButton = createAlbumButton;
    this.emptyView = emptyView;
    this.memoriesContainer = memoriesContainer;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards so that bind works on the layout's own
    // root; inflating with attachToRoot true would return parent instead. A non-null parent is
    // required when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so after a break it identifies the missing view. For
    // example, it is R.id.recycler_view when the first three lookups succeed and the fourth fails.
    missingId: {
      id = R.id.create_album_button;
      FloatingActionButton createAlbumButton = ViewBindings.findChildViewById(rootView, id);
      if (createAlbumButton == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.memories_container;
      FrameLayout memoriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (memoriesContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root cast happens only after all five children are found. A layout whose top view is
      // not a ConstraintLayout throws ClassCastException here.
      return new FragmentFavoritesBinding((ConstraintLayout) rootView, createAlbumButton, emptyView,
          memoriesContainer, recyclerView, tabLayout);
    }
    // Resolves the numeric id to its resource name for the message, of the form
    // package:id/tab_layout when the tab layout is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
