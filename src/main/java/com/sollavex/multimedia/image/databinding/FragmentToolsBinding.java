/*
 * Binds the fragment_tools layout, rooted in a LinearLayout, to five typed fields: a CardView, a
 * FrameLayout, two MaterialButtons and a RecyclerView. inflate builds the tree and calls bind.
 * bind requires each of the five ids and throws a NullPointerException naming the first absent
 * one.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sollavex.multimedia.image.R;

public final class FragmentToolsBinding implements ViewBinding {
  /**
   * Returned by getRoot with its LinearLayout type. It is set from the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView adCardContainer;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final MaterialButton btnAddWatermark;

  @NonNull
  public final MaterialButton btnPdfToImage;

  @NonNull
  public final RecyclerView imageTray;

  private FragmentToolsBinding(@NonNull LinearLayout rootView, @NonNull CardView adCardContainer,
      @NonNull FrameLayout adContainer, @NonNull MaterialButton btnAddWatermark,
      @NonNull MaterialButton btnPdfToImage, @NonNull RecyclerView imageTray) {
    this.rootView = rootView;
    this.adCardContainer = adCardContainer;
    this.adContainer = adContainer;
    this.btnAddWatermark = btnAddWatermark;
    this.btnPdfToImage = btnPdfToImage;
    this.imageTray = imageTray;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is returned unattached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the layout root and not parent;
    // attaching happens below. A non-null parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id first, so a break leaves id on the failed view. For example, if
    // ad_card_container is present and ad_container is not, id is R.id.ad_container and the three
    // later ids are not searched.
    missingId: {
      id = R.id.ad_card_container;
      CardView adCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (adCardContainer == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btn_add_watermark;
      MaterialButton btnAddWatermark = ViewBindings.findChildViewById(rootView, id);
      if (btnAddWatermark == null) {
        break missingId;
      }

      id = R.id.btn_pdf_to_image;
      MaterialButton btnPdfToImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfToImage == null) {
        break missingId;
      }

      id = R.id.image_tray;
      RecyclerView imageTray = ViewBindings.findChildViewById(rootView, id);
      if (imageTray == null) {
        break missingId;
      }

      // Reached only when all five views are found. The cast throws ClassCastException when the
      // root is not a LinearLayout.
      return new FragmentToolsBinding((LinearLayout) rootView, adCardContainer, adContainer,
          btnAddWatermark, btnPdfToImage, imageTray);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
