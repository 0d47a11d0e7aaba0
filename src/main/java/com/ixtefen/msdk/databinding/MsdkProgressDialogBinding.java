/*
 * Binds the progress dialog's layout. It looks up no child views, so bind only checks for a null
 * root and casts it to FrameLayout.
 */
package com.ixtefen.msdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtefen.msdk.R;

public final class MsdkProgressDialogBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;
	
	private MsdkProgressDialogBinding(@NonNull FrameLayout rootView) {
		this.rootView = rootView;
	}
	
	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
	
	@NonNull
	public static MsdkProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static MsdkProgressDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.msdk_progress_dialog, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static MsdkProgressDialogBinding bind(@NonNull View rootView) {
		// With no child IDs to look up, a null root is the only failure this method checks, and it
		// reports the parameter name.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}
		
		// Throws ClassCastException if the root is not a FrameLayout.
		return new MsdkProgressDialogBinding((FrameLayout) rootView);
	}
}
