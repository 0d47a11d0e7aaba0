/*
 * Binds the picker screen. inflate builds R.layout.msdk_picker_view and passes the root to bind,
 * which finds the footer button, the header text and the item list layout by ID and keeps them in
 * final fields. Code outside this class reaches the views through those fields and getRoot.
 */
package com.ixtefen.msdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtefen.msdk.R;

public final class MsdkPickerViewBinding implements ViewBinding {
	@NonNull
	private final ScrollView rootView;
	
	@NonNull
	public final Button btnFooter;
	
	@NonNull
	public final TextView pickerHeaderText;
	
	@NonNull
	public final LinearLayout pickerItemList;
	
	private MsdkPickerViewBinding(@NonNull ScrollView rootView, @NonNull Button btnFooter, @NonNull TextView pickerHeaderText,
			@NonNull LinearLayout pickerItemList) {
		this.rootView = rootView;
		this.btnFooter = btnFooter;
		this.pickerHeaderText = pickerHeaderText;
		this.pickerItemList = pickerItemList;
	}
	
	@Override
	@NonNull
	public ScrollView getRoot() {
		return rootView;
	}
	
	@NonNull
	public static MsdkPickerViewBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static MsdkPickerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating against the parent without attaching lets layout params come from it; the
		// addView that follows attaches it, so a null parent with attachToParent true fails there.
		View root = inflater.inflate(R.layout.msdk_picker_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static MsdkPickerViewBinding bind(@NonNull View rootView) {
		int id;
		missingId:
		{
			// Setting id first keeps the last ID tried available after the block; btn_footer,
			// picker_header_text and picker_item_list are checked in that order, and the first one
			// missing ends the search.
			id = R.id.btn_footer;
			Button btnFooter = ViewBindings.findChildViewById(rootView, id);
			if (btnFooter == null) {
				break missingId;
			}
			
			id = R.id.picker_header_text;
			TextView pickerHeaderText = ViewBindings.findChildViewById(rootView, id);
			if (pickerHeaderText == null) {
				break missingId;
			}
			
			id = R.id.picker_item_list;
			LinearLayout pickerItemList = ViewBindings.findChildViewById(rootView, id);
			if (pickerItemList == null) {
				break missingId;
			}
			
			// The root must be a ScrollView, or this cast throws ClassCastException.
			return new MsdkPickerViewBinding((ScrollView) rootView, btnFooter, pickerHeaderText, pickerItemList);
		}
		// Builds the message from the resource name of the ID that failed, not from the numeric
		// value.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
