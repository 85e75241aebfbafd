/*
 * Binds the exif_dialog layout, exposing a RelativeLayout root, a LinearLayout, a ScrollView and a
 * TextView. inflate builds the tree and passes the top view to bind. bind resolves the three
 * children by id in order and throws a NullPointerException naming the first one that is missing.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class ExifDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout exifLayout;

  @NonNull
  public final ScrollView exifScrollview;

  @NonNull
  public final TextView exifTextview;

  private ExifDialogBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout exifLayout,
      @NonNull ScrollView exifScrollview, @NonNull TextView exifTextview) {
    this.rootView = rootView;
    this.exifLayout = exifLayout;
    this.exifScrollview = exifScrollview;
    this.exifTextview = exifTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExifDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExifDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root, not parent, so bind can cast it. parent only lends
    // layout parameters until the optional addView, which needs it non-null.
    View root = inflater.inflate(R.layout.exif_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExifDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.exif_layout;
      // Each lookup searches under rootView by id, so the binding does not check how the layout,
      // scroll view and text view are nested.
      LinearLayout exifLayout = ViewBindings.findChildViewById(rootView, id);
      if (exifLayout == null) {
        break missingId;
      }

      id = R.id.exif_scrollview;
      // Example: if both the scroll view and the text view are missing, id already equals
      // R.id.exif_scrollview when the break happens, so that is the name in the message.
      ScrollView exifScrollview = ViewBindings.findChildViewById(rootView, id);
      if (exifScrollview == null) {
        break missingId;
      }

      id = R.id.exif_textview;
      TextView exifTextview = ViewBindings.findChildViewById(rootView, id);
      if (exifTextview == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root type fails with ClassCastException.
      return new ExifDialogBinding((RelativeLayout) rootView, exifLayout, exifScrollview,
          exifTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
