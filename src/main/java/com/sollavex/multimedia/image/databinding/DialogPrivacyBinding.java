/*
 * Binds the dialog_privacy layout: a LinearLayout root and five TextViews, two of them named as
 * confirm and exit buttons. inflate builds the tree and passes its top view to bind. bind looks up
 * all five by id in a fixed order and constructs the binding only when every one exists; otherwise
 * it throws a NullPointerException naming the first absent id.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonConfirm;

  @NonNull
  public final TextView buttonExit;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textPrivacy;

  /**
   * The field name follows the id text_protocal as it stands; changing the id in the layout means
   * changing the lookup in bind too.
   */
  @NonNull
  public final TextView textProtocal;

  private DialogPrivacyBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonConfirm,
      @NonNull TextView buttonExit, @NonNull TextView textContent, @NonNull TextView textPrivacy,
      @NonNull TextView textProtocal) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.buttonExit = buttonExit;
    this.textContent = textContent;
    this.textPrivacy = textPrivacy;
    this.textProtocal = textProtocal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root itself for the LinearLayout cast in bind. Attaching is done by
    // hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Order matters only for the message. Example: if button_exit and text_privacy are both
      // missing, the break happens at button_exit, and that is the name reported.
      id = R.id.button_confirm;
      TextView buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.button_exit;
      TextView buttonExit = ViewBindings.findChildViewById(rootView, id);
      if (buttonExit == null) {
        break missingId;
      }

      id = R.id.text_content;
      // A view with this id of a type other than TextView fails with ClassCastException here
      // rather than reaching the missing-view path.
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_privacy;
      TextView textPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacy == null) {
        break missingId;
      }

      id = R.id.text_protocal;
      TextView textProtocal = ViewBindings.findChildViewById(rootView, id);
      if (textProtocal == null) {
        break missingId;
      }

      // All five lookups succeeded; the root cast requires a LinearLayout.
      return new DialogPrivacyBinding((LinearLayout) rootView, buttonConfirm, buttonExit,
          textContent, textPrivacy, textProtocal);
    }
    // id holds the last value assigned before the break, converted to its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
