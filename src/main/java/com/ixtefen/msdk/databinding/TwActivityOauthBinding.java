/*
 * Binds the single progress bar of a layout whose root must be a RelativeLayout. Both inflate
 * overloads parse the layout and pass its root to bind. bind returns a binding only when the
 * spinner id is found; otherwise it throws a NullPointerException that names that id.
 */
package com.ixtefen.msdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtefen.msdk.R;

public final class TwActivityOauthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar twSpinner;

  private TwActivityOauthBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar twSpinner) {
    this.rootView = rootView;
    this.twSpinner = twSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwActivityOauthBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller places getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwActivityOauthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params, and attaching is done separately. So
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.tw__activity_oauth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwActivityOauthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tw__spinner;
      ProgressBar twSpinner = ViewBindings.findChildViewById(rootView, id);
      if (twSpinner == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a RelativeLayout, even when the
      // spinner was found.
      return new TwActivityOauthBinding((RelativeLayout) rootView, twSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
