/*
 * Binds the fragment_memories layout, rooted in a NestedScrollView, to fifteen typed view fields.
 * These include four RecyclerViews with their TextViews, a header row, a refresh button, and a
 * scanning progress bar with its container and status text. inflate turns the resource into a view
 * tree and passes the root to bind. bind looks up all fifteen ids one by one and returns a binding
 * only when none is missing. On the first missing id it throws a NullPointerException whose
 * message holds that id's resource name.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class FragmentMemoriesBinding implements ViewBinding {
  /**
   * Top of the tree. Every other field is a descendant found by id under it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView locationMemoriesEmptyView;

  @NonNull
  public final RecyclerView locationMemoriesRecyclerView;

  @NonNull
  public final TextView locationMemoriesTitle;

  @NonNull
  public final TextView memoriesEmptyView;

  @NonNull
  public final LinearLayout memoriesHeaderLayout;

  @NonNull
  public final RecyclerView memoriesRecyclerView;

  @NonNull
  public final TextView onThisDayEmptyView;

  @NonNull
  public final RecyclerView onThisDayRecyclerView;

  @NonNull
  public final ImageButton refreshMemoriesButton;

  @NonNull
  public final ProgressBar scanningProgressBar;

  @NonNull
  public final LinearLayout scanningProgressContainer;

  @NonNull
  public final TextView scanningStatusText;

  @NonNull
  public final TextView timeMemoriesEmptyView;

  @NonNull
  public final RecyclerView timeMemoriesRecyclerView;

  @NonNull
  public final TextView timeMemoriesTitle;

  /**
   * Takes the root plus all fifteen views in the same order that bind finds them. Adding a view to
   * the layout means adding a field, a parameter here and a lookup in bind.
   */
  private FragmentMemoriesBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView locationMemoriesEmptyView,
      @NonNull RecyclerView locationMemoriesRecyclerView,
      @NonNull TextView locationMemoriesTitle, @NonNull TextView memoriesEmptyView,
      @NonNull LinearLayout memoriesHeaderLayout, @NonNull RecyclerView memoriesRecyclerView,
      @NonNull TextView onThisDayEmptyView, @NonNull RecyclerView onThisDayRecyclerView,
      @NonNull ImageButton refreshMemoriesButton, @NonNull ProgressBar scanningProgressBar,
      @NonNull LinearLayout scanningProgressContainer, @NonNull TextView scanningStatusText,
      @NonNull TextView timeMemoriesEmptyView, @NonNull RecyclerView timeMemoriesRecyclerView,
      @NonNull TextView timeMemoriesTitle) {
    this.rootView = rootView;
    this.locationMemoriesEmptyView = locationMemoriesEmptyView;
    this.locationMemoriesRecyclerView = locationMemoriesRecyclerView;
    this.locationMemoriesTitle = locationMemoriesTitle;
    this.memoriesEmptyView = memoriesEmptyView;
    this.memoriesHeaderLayout = memoriesHeaderLayout;
    this.memoriesRecyclerView = memoriesRecyclerView;
    this.onThisDayEmptyView = onThisDayEmptyView;
    this.onThisDayRecyclerView = onThisDayRecyclerView;
    this.refreshMemoriesButton = refreshMemoriesButton;
    this.scanningProgressBar = scanningProgressBar;
    this.scanningProgressContainer = scanningProgressContainer;
    this.scanningStatusText = scanningStatusText;
    this.timeMemoriesEmptyView = timeMemoriesEmptyView;
    this.timeMemoriesRecyclerView = timeMemoriesRecyclerView;
    this.timeMemoriesTitle = timeMemoriesTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same NestedScrollView that was passed to bind, typed as that class rather than
    // plain View.
    return rootView;
  }

  @NonNull
  public static FragmentMemoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: the root has no parent and no parent-derived layout params until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root; with true it would
    // return parent and bind would search the wrong tree. A non-null parent is needed when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_memories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemoriesBinding bind(@NonNull View rootView) {
    int id;
    // Any null result breaks out of this block with id still set to the id just searched, and
    // every later lookup is skipped.
    missingId: {
      // Lookups run in alphabetical order of the id names, so when several views are missing, the
      // reported one is the first of them alphabetically.
      id = R.id.location_memories_empty_view;
      TextView locationMemoriesEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (locationMemoriesEmptyView == null) {
        break missingId;
      }

      id = R.id.location_memories_recycler_view;
      RecyclerView locationMemoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (locationMemoriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.location_memories_title;
      TextView locationMemoriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationMemoriesTitle == null) {
        break missingId;
      }

      id = R.id.memories_empty_view;
      TextView memoriesEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (memoriesEmptyView == null) {
        break missingId;
      }

      id = R.id.memories_header_layout;
      LinearLayout memoriesHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (memoriesHeaderLayout == null) {
        break missingId;
      }

      id = R.id.memories_recycler_view;
      RecyclerView memoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memoriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.on_this_day_empty_view;
      TextView onThisDayEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (onThisDayEmptyView == null) {
        break missingId;
      }

      id = R.id.on_this_day_recycler_view;
      RecyclerView onThisDayRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (onThisDayRecyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_memories_button;
      ImageButton refreshMemoriesButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshMemoriesButton == null) {
        break missingId;
      }

      id = R.id.scanning_progress_bar;
      ProgressBar scanningProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanningProgressBar == null) {
        break missingId;
      }

      id = R.id.scanning_progress_container;
      LinearLayout scanningProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (scanningProgressContainer == null) {
        break missingId;
      }

      id = R.id.scanning_status_text;
      TextView scanningStatusText = ViewBindings.findChildViewById(rootView, id);
      if (scanningStatusText == null) {
        break missingId;
      }

      id = R.id.time_memories_empty_view;
      TextView timeMemoriesEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (timeMemoriesEmptyView == null) {
        break missingId;
      }

      id = R.id.time_memories_recycler_view;
      RecyclerView timeMemoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (timeMemoriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.time_memories_title;
      TextView timeMemoriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeMemoriesTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null. The cast throws
      // ClassCastException if the layout root is not a NestedScrollView.
      return new FragmentMemoriesBinding((NestedScrollView) rootView, locationMemoriesEmptyView,
          locationMemoriesRecyclerView, locationMemoriesTitle, memoriesEmptyView,
          memoriesHeaderLayout, memoriesRecyclerView, onThisDayEmptyView, onThisDayRecyclerView,
          refreshMemoriesButton, scanningProgressBar, scanningProgressContainer, scanningStatusText,
          timeMemoriesEmptyView, timeMemoriesRecyclerView, timeMemoriesTitle);
    }
    // Example: with every view present except scanning_status_text, bind stops at the twelfth
    // lookup and id equals R.id.scanning_status_text. The message ends with
    // package:id/scanning_status_text, and the three time_memories views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
