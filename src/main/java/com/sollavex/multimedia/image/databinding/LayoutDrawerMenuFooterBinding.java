/*
 * Holds the layout_drawer_menu_footer view, a LinearLayout with no bound children. inflate creates
 * it and optionally adds it to a parent, and bind casts it into the holder.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sollavex.multimedia.image.R;

public final class LayoutDrawerMenuFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutDrawerMenuFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawerMenuFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawerMenuFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_drawer_menu_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawerMenuFooterBinding bind(@NonNull View rootView) {
    // This explicit check fails fast with a named message even though the parameter is annotated
    // non-null. After it, the cast rejects any root that is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutDrawerMenuFooterBinding((LinearLayout) rootView);
  }
}
