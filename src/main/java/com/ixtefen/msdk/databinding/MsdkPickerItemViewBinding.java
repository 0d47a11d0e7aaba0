/*
 * Binds one plain picker row. inflate builds R.layout.msdk_picker_item_view and passes its root to
 * bind, which finds the amount button, description text and icon by ID and stores them in final
 * fields. A missing view stops construction with an exception naming that view's resource.
 */
package com.ixtefen.msdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtefen.msdk.R;

public final class MsdkPickerItemViewBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;
	
	/**
	 * Typed as a Button here, while the denomination row binds the same currency_amount ID as a
	 * LinearLayout.
	 */
	@NonNull
	public final Button currencyAmount;
	
	@NonNull
	public final TextView pickerItemDesc;
	
	@NonNull
	public final ImageView pickerItemIcon;
	
	private MsdkPickerItemViewBinding(@NonNull LinearLayout rootView, @NonNull Button currencyAmount, @NonNull TextView pickerItemDesc, @NonNull ImageView pickerItemIcon) {
		this.rootView = rootView;
		this.currencyAmount = currencyAmount;
		this.pickerItemDesc = pickerItemDesc;
		this.pickerItemIcon = pickerItemIcon;
	}
	
	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
	
	@NonNull
	public static MsdkPickerItemViewBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static MsdkPickerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToParent true needs a non-null parent, because addView is called on it directly.
		View root = inflater.inflate(R.layout.msdk_picker_item_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static MsdkPickerItemViewBinding bind(@NonNull View rootView) {
		int id;
		missingId:
		{
			// id is updated before each search so that the message after a break names the failing
			// view; the order is currency_amount, picker_item_desc, then picker_item_icon.
			id = R.id.currency_amount;
			Button currencyAmount = ViewBindings.findChildViewById(rootView, id);
			if (currencyAmount == null) {
				break missingId;
			}
			
			id = R.id.picker_item_desc;
			TextView pickerItemDesc = ViewBindings.findChildViewById(rootView, id);
			if (pickerItemDesc == null) {
				break missingId;
			}
			
			id = R.id.picker_item_icon;
			ImageView pickerItemIcon = ViewBindings.findChildViewById(rootView, id);
			if (pickerItemIcon == null) {
				break missingId;
			}
			
			// Throws ClassCastException if the inflated root is not a LinearLayout.
			return new MsdkPickerItemViewBinding((LinearLayout) rootView, currencyAmount, pickerItemDesc, pickerItemIcon);
		}
		// getResourceName turns the ID into a package:id/entry name, so the message reads like
		// "Missing required view with ID: …:id/picker_item_desc".
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
