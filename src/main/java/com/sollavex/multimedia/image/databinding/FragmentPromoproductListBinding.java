/*
 * Binds the fragment_promoproduct_list layout, a FrameLayout root holding an ErrorView, a
 * ProgressBar, an EasyRecyclerView and a floating action button, to typed fields. bind looks up
 * four children by id and takes the root itself as the fifth field, list. As a result, list and
 * getRoot() refer to one FrameLayout object.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.sollavex.multimedia.image.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

import tr.xip.errorview.ErrorView;

public final class FragmentPromoproductListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView fragmentImagesErrorView;

  @NonNull
  public final ProgressBar fragmentImagesProgress;

  @NonNull
  public final EasyRecyclerView fragmentLastImagesRecycler;

  /**
   * Same object as rootView. bind assigns it from the root rather than from an id lookup, so no id
   * check can fail for it.
   */
  @NonNull
  public final FrameLayout list;

  @NonNull
  public final FloatingActionButton top;

  private FragmentPromoproductListBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView fragmentImagesErrorView, @NonNull ProgressBar fragmentImagesProgress,
      @NonNull EasyRecyclerView fragmentLastImagesRecycler, @NonNull FrameLayout list,
      @NonNull FloatingActionButton top) {
    this.rootView = rootView;
    this.fragmentImagesErrorView = fragmentImagesErrorView;
    this.fragmentImagesProgress = fragmentImagesProgress;
    this.fragmentLastImagesRecycler = fragmentLastImagesRecycler;
    this.list = list;
    this.top = top;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromoproductListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromoproductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then added with addView, so bind always receives the
    // layout root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_promoproduct_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromoproductListBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it naming the missing view. The three
    // ids before the list assignment are checked first, then R.id.top after it.
    missingId: {
      id = R.id.fragment_images_error_view;
      ErrorView fragmentImagesErrorView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImagesErrorView == null) {
        break missingId;
      }

      id = R.id.fragment_images_progress;
      ProgressBar fragmentImagesProgress = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImagesProgress == null) {
        break missingId;
      }

      id = R.id.fragment_last_images_recycler;
      EasyRecyclerView fragmentLastImagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLastImagesRecycler == null) {
        break missingId;
      }

      // The root layout itself is the "list" view
      FrameLayout list = (FrameLayout) rootView;

      // The root cast just above throws ClassCastException before top is searched if the layout
      // root is not a FrameLayout.
      id = R.id.top;
      FloatingActionButton top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      return new FragmentPromoproductListBinding((FrameLayout) rootView, fragmentImagesErrorView,
          fragmentImagesProgress, fragmentLastImagesRecycler, list, top);
    }
    // Example: if only top is missing, id holds R.id.top and the message ends with package:id/top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
