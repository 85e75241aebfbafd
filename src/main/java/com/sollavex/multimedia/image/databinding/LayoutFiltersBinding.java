/*
 * Binds the layout_filters view, a HorizontalScrollView whose only required child is a
 * FiltersRadioGroup exposed as rgFilters. inflate uses the parent only for layout parameters and
 * optionally adds the view to it. bind then resolves rg_filters or throws, naming the missing ID.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;
import com.sollavex.multimedia.image.views.FiltersRadioGroup;

public final class LayoutFiltersBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final FiltersRadioGroup rgFilters;

  private LayoutFiltersBinding(@NonNull HorizontalScrollView rootView,
      @NonNull FiltersRadioGroup rgFilters) {
    this.rootView = rootView;
    this.rgFilters = rgFilters;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFiltersBinding bind(@NonNull View rootView) {
    // Keep the ID being looked up so a missing view can be reported by name.
    int id;
    // With a single required child, reaching the code after this block always means rg_filters was
    // not found under the root.
    missingId: {
      id = R.id.rg_filters;
      FiltersRadioGroup rgFilters = ViewBindings.findChildViewById(rootView, id);
      if (rgFilters == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a HorizontalScrollView; any other type fails
      // with ClassCastException.
      return new LayoutFiltersBinding((HorizontalScrollView) rootView, rgFilters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
