/*
 * Turns a button into a single-choice picker: prepareDialog stores the labels, shows the first as
 * the button text and builds a list dialog that each click opens. A chosen entry passes through
 * selectIndex, which updates the index and text, before the DropdownListener is told.
 */
package com.zallevia.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class DropdownButton extends Button implements View.OnClickListener {

	private AlertDialog dialog;
	private int selectedIndex = 0;
	private DropdownListener listener;
	private String[] items;
	/**
	 * Lets the anonymous dialog listener hand out the button, since this inside it means the
	 * listener.
	 */
	private DropdownButton self = this;

	public DropdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOnClickListener(this);
	}

	public void setDropdownListener(DropdownListener listener) {
		this.listener = listener;
	}

	public void prepareDialog(Activity context, String[] vals) {

		// An empty array keeps the earlier items and dialog.
		if (vals.length > 0) {

			items = vals;
			selectIndex(0); // also sets text

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(null);
			builder.setItems(vals, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					if (selectIndex(which) && listener != null)
						listener.onItemSelected(self, which);
				}
			});
			dialog = builder.create();
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getSelectedItemPosition() {
		return getSelectedIndex();
	}

	public String getSelectedValue() {
		if (items == null)
			return null;
		return items[selectedIndex];
	}

	public boolean selectIndex(int index) {
		// Valid range is 0 to length - 1: with three items, index 3 is logged and rejected,
		// keeping the old selection.
		if (items == null || index < 0 || index > items.length - 1) {
			Log.e("lib", "DropdownButton: values null, or index out of bounds");
			return false;
		}
		selectedIndex = index;
		setText(items[selectedIndex]);
		return true;
	}

	@Override
	public void onClick(View view) {
		if (dialog != null) {
			synchronized (dialog) {
				dialog.show();
			}
		}
	}
}
