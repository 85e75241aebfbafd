/*
 * Binds a layout whose root is a single FrameLayout. That FrameLayout also serves as the only
 * exposed child, so bind performs no id lookups and cannot fail with a missing-view message.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sollavex.multimedia.image.R;

public final class ComFacebookActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; no separate child view exists.
   */
  @NonNull
  public final FrameLayout comFacebookFragmentContainer;

  private ComFacebookActivityLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout comFacebookFragmentContainer) {
    this.rootView = rootView;
    this.comFacebookFragmentContainer = comFacebookFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComFacebookActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComFacebookActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.com_facebook_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComFacebookActivityLayoutBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null argument is caught here with a plain message
    // instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting fails with ClassCastException if the root is any other view type.
    FrameLayout comFacebookFragmentContainer = (FrameLayout) rootView;

    return new ComFacebookActivityLayoutBinding((FrameLayout) rootView,
        comFacebookFragmentContainer);
  }
}
