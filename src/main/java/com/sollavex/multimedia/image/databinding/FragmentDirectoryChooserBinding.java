/*
 * Gives typed access to the views of the fragment_directory_chooser layout. Both inflate methods
 * turn the layout resource into a view tree and pass its root to bind. Bind looks up eleven
 * required children by id and builds the holder only if every one is present. A missing child
 * stops binding with a NullPointerException naming its id. getRoot hands back the RelativeLayout
 * that the lookups started from.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

public final class FragmentDirectoryChooserBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts it to RelativeLayout, so it is set only when the layout's
   * top view has that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ImageButton btnCreateFolder;

  @NonNull
  public final ImageButton btnNavUp;

  @NonNull
  public final RelativeLayout directoryInfo;

  @NonNull
  public final ListView directoryList;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final View horizontalDivider;

  @NonNull
  public final TextView txtvSelectedFolder;

  @NonNull
  public final TextView txtvSelectedFolderLabel;

  /**
   * Private, so instances come only from bind, after each argument has been checked against null.
   */
  private FragmentDirectoryChooserBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnConfirm, @NonNull ImageButton btnCreateFolder,
      @NonNull ImageButton btnNavUp, @NonNull RelativeLayout directoryInfo,
      @NonNull ListView directoryList, @NonNull View divider, @NonNull RelativeLayout footer,
      @NonNull View horizontalDivider, @NonNull TextView txtvSelectedFolder,
      @NonNull TextView txtvSelectedFolderLabel) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnCreateFolder = btnCreateFolder;
    this.btnNavUp = btnNavUp;
    this.directoryInfo = directoryInfo;
    this.directoryList = directoryList;
    this.divider = divider;
    this.footer = footer;
    this.horizontalDivider = horizontalDivider;
    this.txtvSelectedFolder = txtvSelectedFolder;
    this.txtvSelectedFolderLabel = txtvSelectedFolderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDirectoryChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached and gets no layout params from a
    // container. The caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDirectoryChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater would return parent and
    // bind would search the wrong view. parent, if given, only supplies layout params, and
    // attaching is done below by addView. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_directory_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDirectoryChooserBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the view that
    // failed. The lookups run in this fixed order, and only the first absent view is reported.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnCreateFolder;
      ImageButton btnCreateFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateFolder == null) {
        break missingId;
      }

      id = R.id.btnNavUp;
      ImageButton btnNavUp = ViewBindings.findChildViewById(rootView, id);
      if (btnNavUp == null) {
        break missingId;
      }

      id = R.id.directoryInfo;
      RelativeLayout directoryInfo = ViewBindings.findChildViewById(rootView, id);
      if (directoryInfo == null) {
        break missingId;
      }

      id = R.id.directoryList;
      ListView directoryList = ViewBindings.findChildViewById(rootView, id);
      if (directoryList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.horizontalDivider;
      View horizontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (horizontalDivider == null) {
        break missingId;
      }

      id = R.id.txtvSelectedFolder;
      TextView txtvSelectedFolder = ViewBindings.findChildViewById(rootView, id);
      if (txtvSelectedFolder == null) {
        break missingId;
      }

      id = R.id.txtvSelectedFolderLabel;
      TextView txtvSelectedFolderLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtvSelectedFolderLabel == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if the
      // root view is not a RelativeLayout.
      return new FragmentDirectoryChooserBinding((RelativeLayout) rootView, btnCancel, btnConfirm,
          btnCreateFolder, btnNavUp, directoryInfo, directoryList, divider, footer,
          horizontalDivider, txtvSelectedFolder, txtvSelectedFolderLabel);
    }
    // Example: if btnCancel is found but btnConfirm is not, id holds R.id.btnConfirm here and the
    // message ends with a name of the form package:id/btnConfirm. getResourceName throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
