package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * A header item that shows the chosen label and opens a list of the labels on click; a pick is
 * passed on to the SelectionListener.
 */
public class ChooserHandle implements View.OnClickListener, DialogInterface.OnClickListener {

	private final Activity activity;
	private final SelectionListener listener;
	private final TextView view;
	private String[] labels;
	private int[] icons;
	private int selection = 0;

	public ChooserHandle(Activity activity, SelectionListener listener) {
		this.activity = activity;
		this.listener = listener;
		view = new TextView(activity);
		view.setPadding(16, 8, 16, 8);
		view.setTextColor(Color.WHITE);
		view.setOnClickListener(this);
	}

	public void setItems(String[] values, String[] labels) {
		this.labels = labels;
		// New items always reset the choice to the first label.
		setSelected(0);
	}

	/** Labels with an icon each; the chosen one's icon shows beside its label. */
	public void setIconItems(int[] icons, String[] labels) {
		// Icons are set before setItems because its setSelected(0) reads them; there must be an
		// icon for every label.
		this.icons = icons;
		setItems(labels, labels);
	}

	public void setSelected(int pos) {
		// An index outside the labels, or no labels yet, keeps the previous choice.
		if (labels != null && pos >= 0 && pos < labels.length) {
			selection = pos;
			view.setText(labels[pos]);
			if (icons != null) view.setCompoundDrawablesWithIntrinsicBounds(icons[pos], 0, 0, 0);
		}
	}

	public int getSelection() {
		return selection;
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		// No list opens before items are set.
		if (labels != null) {
			new AlertDialog.Builder(activity).setItems(labels, this).show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The pick is stored first, so getSelection already returns it inside the callback.
		setSelected(which);
		listener.onItemChanged(this, which);
	}
}
