/*
 * Popup menu of text rows shown at the bottom centre of the anchor's window. It is built on the
 * first show and reused afterwards. A row click dismisses the popup and reports the row index and
 * label to onItemSelected.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.mpclient.R;
import com.zallevia.ui.AnchoredPopupWindow;

public abstract class PopupFooterList implements View.OnClickListener{

	private Activity activity;
	private AnchoredPopupWindow popup;
	private String[] labels;
	private View[] rows;
	private int width;
	
	public PopupFooterList(Activity activity, int popupValuesResId, int width) {
		this(activity, activity.getResources().getStringArray(popupValuesResId), width);
	}

	public PopupFooterList(Activity activity, String[] popupValues, int width) {
		this.activity = activity;
		this.labels = popupValues;
		this.width = width;
	}

	public void show(View anchor) {
		
		if(popup == null) {

			// Rows are built only once, so the labels array is read at the first show, and later
			// calls reshow the same popup.
			rows = new View[labels.length];

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_footer, null, false);

			for(int i=0; i<labels.length; i++) {
				String label = labels[i];
				
				rows[i] = inflater.inflate(R.layout.popup_footer_row, layout, false);
				rows[i].setOnClickListener(this);
				((TextView)rows[i].findViewById(R.id.text)).setText(label);
				
				// The first row added has its divider hidden, so dividers appear only between
				// rows.
				if(layout.getChildCount() == 0)
					rows[i].findViewById(R.id.divider).setVisibility(View.GONE);
				
				layout.addView(rows[i]);
			}

			popup = new AnchoredPopupWindow(activity, layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setClippingEnabled(false);
		}

		// With zero offsets, the popup sits at the bottom edge, centred horizontally.
		popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	
	@Override
	public void onClick(View v) {

		// Finds the clicked row by identity comparison to get its index.
		for(int i=0; i<rows.length; i++) {

			if(v == rows[i]) {
				
				if(popup != null) popup.dismiss();
	
				onItemSelected(i, labels[i]);
				
				break;
			}
		}
	}


	public void dismiss() {
		if(popup != null) popup.dismiss();
	}



	public abstract void onItemSelected(int index, String text);

}
