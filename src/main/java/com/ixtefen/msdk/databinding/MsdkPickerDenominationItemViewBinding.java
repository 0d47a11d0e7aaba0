/*
 * Binds one denomination row of the picker. inflate builds
 * R.layout.msdk_picker_denomination_item_view and passes its root to bind, which looks up five
 * child views by ID and keeps them in final fields. If any of them is absent, bind throws and no
 * binding is returned, so a caller holding an instance can use every field without null checks.
 */
package com.ixtefen.msdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtefen.msdk.R;

public final class MsdkPickerDenominationItemViewBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;
	
	/**
	 * Under the same currency_amount ID, MsdkPickerItemViewBinding types this view as a Button, so
	 * each binding must be given the layout it inflates itself.
	 */
	@NonNull
	public final LinearLayout currencyAmount;
	
	@NonNull
	public final TextView currencyAmountButton;
	
	@NonNull
	public final TextView pickerItemDesc;
	
	@NonNull
	public final ImageView pickerItemIcon;
	
	@NonNull
	public final ImageView promotionTextIcon;
	
	private MsdkPickerDenominationItemViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout currencyAmount, @NonNull TextView currencyAmountButton, @NonNull TextView pickerItemDesc, @NonNull ImageView pickerItemIcon, @NonNull ImageView promotionTextIcon) {
		this.rootView = rootView;
		this.currencyAmount = currencyAmount;
		this.currencyAmountButton = currencyAmountButton;
		this.pickerItemDesc = pickerItemDesc;
		this.pickerItemIcon = pickerItemIcon;
		this.promotionTextIcon = promotionTextIcon;
	}
	
	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
	
	@NonNull
	public static MsdkPickerDenominationItemViewBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent and without attaching, so the root gets no layout params from a
		// container.
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static MsdkPickerDenominationItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The parent only supplies layout params here; addView does the attaching, so
		// attachToParent true with a null parent fails at addView.
		View root = inflater.inflate(R.layout.msdk_picker_denomination_item_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static MsdkPickerDenominationItemViewBinding bind(@NonNull View rootView) {
		int id;
		missingId:
		{
			// The lookup casts on assignment, so a view of another type under this ID throws
			// ClassCastException instead of reaching the missingId break.
			id = R.id.currency_amount;
			LinearLayout currencyAmount = ViewBindings.findChildViewById(rootView, id);
			if (currencyAmount == null) {
				break missingId;
			}
			
			id = R.id.currency_amount_button;
			TextView currencyAmountButton = ViewBindings.findChildViewById(rootView, id);
			if (currencyAmountButton == null) {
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
			
			id = R.id.promotionTextIcon;
			ImageView promotionTextIcon = ViewBindings.findChildViewById(rootView, id);
			if (promotionTextIcon == null) {
				break missingId;
			}
			
			// When several IDs are missing, only the first in lookup order (currency_amount,
			// currency_amount_button, picker_item_desc, picker_item_icon, promotionTextIcon) is
			// reported. A root that is not a FrameLayout fails this cast.
			return new MsdkPickerDenominationItemViewBinding((FrameLayout) rootView, currencyAmount, currencyAmountButton,
					pickerItemDesc, pickerItemIcon, promotionTextIcon);
		}
		// id still holds the ID whose lookup returned null, and its resource name goes into the
		// exception text.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
