/*
 * Binds the fragment_local_media_layout layout, a LinearLayout holding a TabLayout and a
 * ViewPager, to typed fields. bind requires both children and checks the tab layout first. inflate
 * feeds it the freshly inflated root.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollavex.multimedia.image.R;

public final class FragmentLocalMediaLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout layoutHeaderTab;

  @NonNull
  public final ViewPager viewpagerMedia;

  private FragmentLocalMediaLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout layoutHeaderTab, @NonNull ViewPager viewpagerMedia) {
    this.rootView = rootView;
    this.layoutHeaderTab = layoutHeaderTab;
    this.viewpagerMedia = viewpagerMedia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; attaching is done by addView so that bind gets the
    // inflated root and not parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_local_media_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalMediaLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If layout_header_tab is missing, the break leaves id at that value and viewpager_media is
    // never searched, so only the first absent view is reported.
    missingId: {
      id = R.id.layout_header_tab;
      TabLayout layoutHeaderTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderTab == null) {
        break missingId;
      }

      id = R.id.viewpager_media;
      ViewPager viewpagerMedia = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerMedia == null) {
        break missingId;
      }

      // The cast to LinearLayout succeeds only if the layout's root has that type; otherwise it
      // throws ClassCastException.
      return new FragmentLocalMediaLayoutBinding((LinearLayout) rootView, layoutHeaderTab,
          viewpagerMedia);
    }
    // Turns the id into a name such as package:id/viewpager_media for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
