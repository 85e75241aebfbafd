/*
 * Holds typed references to the views of the fragment_unsplash_images layout: a FrameLayout root
 * with an ErrorView, a ProgressBar, an EasyRecyclerView and a FloatingActionButton. Both inflate
 * overloads inflate the layout, add it to a parent only on request, and hand the root to bind.
 * bind looks up each child by id and builds the instance through the private constructor. A
 * missing child aborts bind with a NullPointerException naming that resource, so a returned
 * binding has all four fields set.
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

public final class FragmentUnsplashImagesBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the given view to FrameLayout to
   * fill it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView fragmentImagesErrorView;

  @NonNull
  public final ProgressBar fragmentImagesProgress;

  @NonNull
  public final EasyRecyclerView fragmentLastImagesRecycler;

  @NonNull
  public final FloatingActionButton top;

  private FragmentUnsplashImagesBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView fragmentImagesErrorView, @NonNull ProgressBar fragmentImagesProgress,
      @NonNull EasyRecyclerView fragmentLastImagesRecycler, @NonNull FloatingActionButton top) {
    this.rootView = rootView;
    this.fragmentImagesErrorView = fragmentImagesErrorView;
    this.fragmentImagesProgress = fragmentImagesProgress;
    this.fragmentLastImagesRecycler = fragmentLastImagesRecycler;
    this.top = top;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnsplashImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnsplashImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout params and the
    // addView below does the attaching; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_unsplash_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnsplashImagesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    // Lookups run in field order: with the error view present but the progress bar missing, id is
    // R.id.fragment_images_progress at the break, and the message names it even if later views are
    // missing too.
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

      id = R.id.top;
      FloatingActionButton top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a FrameLayout.
      return new FragmentUnsplashImagesBinding((FrameLayout) rootView, fragmentImagesErrorView,
          fragmentImagesProgress, fragmentLastImagesRecycler, top);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
