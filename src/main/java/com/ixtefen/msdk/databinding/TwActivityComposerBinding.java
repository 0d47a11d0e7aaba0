/*
 * Binds one composer view from a layout that is inflated straight into a caller-supplied parent,
 * which then serves as the binding's root. Because of this, inflate requires a parent, and bind
 * accepts any view without casting it.
 */
package com.ixtefen.msdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtefen.msdk.R;
import com.twitter.sdk.android.tweetcomposer.ComposerView;

public final class TwActivityComposerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposerView twComposerView;

  private TwActivityComposerBinding(@NonNull View rootView, @NonNull ComposerView twComposerView) {
    this.rootView = rootView;
    this.twComposerView = twComposerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TwActivityComposerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly even though parent is @NonNull, because parent becomes the root; a null
    // fails at once with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this overload attaches the inflated views to it. bind then searches
    // all of parent's children, which can include a view with the same id that parent already
    // held.
    inflater.inflate(R.layout.tw__activity_composer, parent);
    return bind(parent);
  }

  @NonNull
  public static TwActivityComposerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tw__composer_view;
      ComposerView twComposerView = ViewBindings.findChildViewById(rootView, id);
      if (twComposerView == null) {
        break missingId;
      }

      // There is no cast here, so the root is whatever view was passed, which is the parent when
      // called from inflate.
      return new TwActivityComposerBinding(rootView, twComposerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
