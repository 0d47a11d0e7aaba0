/*
 * Binds a dialog layout's ten child views to typed public fields, so callers reach them without
 * doing their own lookups. Both inflate overloads parse the layout and pass the new root to bind.
 * bind looks up each view by id in a fixed order and builds the instance only when every one is
 * found. The first id not found ends the search and is reported by resource name in a
 * NullPointerException, so no partly filled binding is ever returned. All fields are final and set
 * once in the constructor.
 */
package com.ixtefen.msdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtefen.msdk.R;

public final class MsdkVkShareDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView remainingCharCount;

  @NonNull
  public final TextView sendButton;

  @NonNull
  public final EditText shareContent;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final TextView userName;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private MsdkVkShareDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView closeButton, @NonNull TextView displayName, @NonNull View divider,
      @NonNull ImageView logo, @NonNull TextView remainingCharCount, @NonNull TextView sendButton,
      @NonNull EditText shareContent, @NonNull ImageView shareImage, @NonNull TextView userName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.closeButton = closeButton;
    this.displayName = displayName;
    this.divider = divider;
    this.logo = logo;
    this.remainingCharCount = remainingCharCount;
    this.sendButton = sendButton;
    this.shareContent = shareContent;
    this.shareImage = shareImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsdkVkShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsdkVkShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so a given parent only supplies layout params. Attaching
    // happens below through addView, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.msdk_vk_share_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the freshly inflated root, so a layout missing any bound id fails here rather
    // than at first use of a field.
    return bind(root);
  }

  @NonNull
  public static MsdkVkShareDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run in field order. For example, if avatar is found but closeButton is not, the
      // error names closeButton and the later ids are never checked.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.displayName;
      TextView displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.remainingCharCount;
      TextView remainingCharCount = ViewBindings.findChildViewById(rootView, id);
      if (remainingCharCount == null) {
        break missingId;
      }

      id = R.id.sendButton;
      TextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.shareContent;
      EditText shareContent = ViewBindings.findChildViewById(rootView, id);
      if (shareContent == null) {
        break missingId;
      }

      id = R.id.shareImage;
      ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout. Any other view type throws
      // ClassCastException even when every child is present.
      return new MsdkVkShareDialogBinding((RelativeLayout) rootView, avatar, closeButton,
          displayName, divider, logo, remainingCharCount, sendButton, shareContent, shareImage,
          userName);
    }
    // Reached only through break, with id still holding the first missing view's id;
    // getResourceName turns it into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
