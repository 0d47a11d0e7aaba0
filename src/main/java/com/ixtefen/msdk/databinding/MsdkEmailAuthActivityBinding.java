/*
 * Binds the email-auth screen to code. inflate builds the tree from
 * R.layout.msdk_email_auth_activity and may attach it to a parent, then bind looks up the back and
 * close text views and the web view by ID and keeps them in final fields. Callers reach the views
 * through getRoot and those fields.
 */
package com.ixtefen.msdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtefen.msdk.R;

public final class MsdkEmailAuthActivityBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;
	
	@NonNull
	public final TextView tvBack;
	
	@NonNull
	public final TextView tvClose;
	
	@NonNull
	public final WebView wvEmailAuth;
	
	private MsdkEmailAuthActivityBinding(@NonNull FrameLayout rootView, @NonNull TextView tvBack, @NonNull TextView tvClose, @NonNull WebView wvEmailAuth) {
		this.rootView = rootView;
		this.tvBack = tvBack;
		this.tvClose = tvClose;
		this.wvEmailAuth = wvEmailAuth;
	}
	
	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
	
	@NonNull
	public static MsdkEmailAuthActivityBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static MsdkEmailAuthActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The parent is passed only so that layout params resolve against it; attaching happens
		// through addView below, so attachToParent true needs a non-null parent.
		View root = inflater.inflate(R.layout.msdk_email_auth_activity, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static MsdkEmailAuthActivityBinding bind(@NonNull View rootView) {
		int id;
		missingId:
		{
			// id is assigned before each lookup so that, after a break, it still holds the ID of
			// the first view not found; tv_back is checked first, then tv_close, then
			// wv_email_auth.
			id = R.id.tv_back;
			TextView tvBack = ViewBindings.findChildViewById(rootView, id);
			if (tvBack == null) {
				break missingId;
			}
			
			id = R.id.tv_close;
			TextView tvClose = ViewBindings.findChildViewById(rootView, id);
			if (tvClose == null) {
				break missingId;
			}
			
			id = R.id.wv_email_auth;
			WebView wvEmailAuth = ViewBindings.findChildViewById(rootView, id);
			if (wvEmailAuth == null) {
				break missingId;
			}
			
			// The cast throws ClassCastException if the root is not a FrameLayout.
			return new MsdkEmailAuthActivityBinding((FrameLayout) rootView, tvBack, tvClose, wvEmailAuth);
		}
		// Turns the failing numeric ID into its resource name, of the form package:id/entry, so
		// the message names the missing view.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
