/*
 * Binds a composer layout's twelve views to typed public fields under a LinearLayout root,
 * including its header, toolbar, dividers, text field and buttons. Both inflate overloads end in
 * bind. bind looks up each id below the root in a fixed order and builds the binding only when all
 * twelve are present. The first missing id stops the search and is reported by resource name in a
 * NullPointerException, so a caller gets either a complete binding or none.
 */
package com.ixtefen.msdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtefen.msdk.R;
import com.twitter.sdk.android.tweetcomposer.internal.util.ObservableScrollView;

public final class TwComposerViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; because bind casts the root, only a LinearLayout root can produce a
   * binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView twAuthorAvatar;

  @NonNull
  public final TextView twCharCount;

  @NonNull
  public final ImageButton twComposerClose;

  @NonNull
  public final RelativeLayout twComposerHeader;

  @NonNull
  public final View twComposerProfileDivider;

  @NonNull
  public final ObservableScrollView twComposerScrollView;

  @NonNull
  public final LinearLayout twComposerToolbar;

  @NonNull
  public final View twComposerToolbarDivider;

  @NonNull
  public final EditText twEditTweet;

  @NonNull
  public final ImageView twImageView;

  @NonNull
  public final Button twPostTweet;

  @NonNull
  public final ImageView twTwitterLogo;

  /**
   * Private; bind is the only caller, and it passes the views in the same order as the fields.
   */
  private TwComposerViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView twAuthorAvatar,
      @NonNull TextView twCharCount, @NonNull ImageButton twComposerClose,
      @NonNull RelativeLayout twComposerHeader, @NonNull View twComposerProfileDivider,
      @NonNull ObservableScrollView twComposerScrollView, @NonNull LinearLayout twComposerToolbar,
      @NonNull View twComposerToolbarDivider, @NonNull EditText twEditTweet,
      @NonNull ImageView twImageView, @NonNull Button twPostTweet,
      @NonNull ImageView twTwitterLogo) {
    this.rootView = rootView;
    this.twAuthorAvatar = twAuthorAvatar;
    this.twCharCount = twCharCount;
    this.twComposerClose = twComposerClose;
    this.twComposerHeader = twComposerHeader;
    this.twComposerProfileDivider = twComposerProfileDivider;
    this.twComposerScrollView = twComposerScrollView;
    this.twComposerToolbar = twComposerToolbar;
    this.twComposerToolbarDivider = twComposerToolbarDivider;
    this.twEditTweet = twEditTweet;
    this.twImageView = twImageView;
    this.twPostTweet = twPostTweet;
    this.twTwitterLogo = twTwitterLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwComposerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwComposerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so a given parent only supplies layout
    // params. attachToParent true needs a non-null parent for addView below.
    View root = inflater.inflate(R.layout.tw__composer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding right after inflation means a layout that lacks any of the twelve ids fails here.
    return bind(root);
  }

  @NonNull
  public static TwComposerViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Ids are checked in field order. For example, with the first four views present and
      // tw__composer_profile_divider absent, the fifth check breaks out and the remaining seven
      // are never looked up.
      id = R.id.tw__author_avatar;
      ImageView twAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (twAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.tw__char_count;
      TextView twCharCount = ViewBindings.findChildViewById(rootView, id);
      if (twCharCount == null) {
        break missingId;
      }

      id = R.id.tw__composer_close;
      ImageButton twComposerClose = ViewBindings.findChildViewById(rootView, id);
      if (twComposerClose == null) {
        break missingId;
      }

      id = R.id.tw__composer_header;
      RelativeLayout twComposerHeader = ViewBindings.findChildViewById(rootView, id);
      if (twComposerHeader == null) {
        break missingId;
      }

      id = R.id.tw__composer_profile_divider;
      View twComposerProfileDivider = ViewBindings.findChildViewById(rootView, id);
      if (twComposerProfileDivider == null) {
        break missingId;
      }

      id = R.id.tw__composer_scroll_view;
      // The generic lookup result is cast at this assignment, so a view with this id but of
      // another class throws ClassCastException rather than breaking out.
      ObservableScrollView twComposerScrollView = ViewBindings.findChildViewById(rootView, id);
      if (twComposerScrollView == null) {
        break missingId;
      }

      id = R.id.tw__composer_toolbar;
      LinearLayout twComposerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (twComposerToolbar == null) {
        break missingId;
      }

      id = R.id.tw__composer_toolbar_divider;
      View twComposerToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (twComposerToolbarDivider == null) {
        break missingId;
      }

      id = R.id.tw__edit_tweet;
      EditText twEditTweet = ViewBindings.findChildViewById(rootView, id);
      if (twEditTweet == null) {
        break missingId;
      }

      id = R.id.tw__image_view;
      ImageView twImageView = ViewBindings.findChildViewById(rootView, id);
      if (twImageView == null) {
        break missingId;
      }

      id = R.id.tw__post_tweet;
      Button twPostTweet = ViewBindings.findChildViewById(rootView, id);
      if (twPostTweet == null) {
        break missingId;
      }

      id = R.id.tw__twitter_logo;
      ImageView twTwitterLogo = ViewBindings.findChildViewById(rootView, id);
      if (twTwitterLogo == null) {
        break missingId;
      }

      // With all twelve views found, rootView is cast to LinearLayout; a root of any other type
      // throws ClassCastException here.
      return new TwComposerViewBinding((LinearLayout) rootView, twAuthorAvatar, twCharCount,
          twComposerClose, twComposerHeader, twComposerProfileDivider, twComposerScrollView,
          twComposerToolbar, twComposerToolbarDivider, twEditTweet, twImageView, twPostTweet,
          twTwitterLogo);
    }
    // Reached only by break; id still holds the first id that was not found, and it is turned into
    // its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
