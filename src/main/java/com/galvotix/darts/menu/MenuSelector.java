/*
 * Compound view that shows one label from a caller-supplied array between a previous arrow and a
 * next arrow, and moves one step per arrow tap. setLabels must run before any arrow tap, because
 * it installs the array and shows entry 0. Each move goes through selectItem, which updates the
 * text and then notifies the listener; the listener can read the new index through getPosition.
 * setEnabled swaps the drawables and sets a flag that onClick checks.
 */
package com.galvotix.darts.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotix.darts.R;

public class MenuSelector extends LinearLayout implements View.OnClickListener
{
	private TextView descriptionView;
	private ImageView prevButton;
	private ImageView nextButton;
	private SelectListener listener = null;
	private LinearLayout container;
	private String[] labels;
	private boolean enabled = true;
	private int position = 0;

	public MenuSelector(Context context, AttributeSet attributes) {
		super(context, attributes);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as root, the inflated views are attached here and the view returned is
		// this layout itself, so the lookups below search this view.
		container = (LinearLayout) inflater.inflate(R.layout.menu_selector, this);

		descriptionView = (TextView) container.findViewById(R.id.txt_menu_selector_descr);
		prevButton = (ImageView) container.findViewById(R.id.img_menu_selector_prev);
		nextButton = (ImageView) container.findViewById(R.id.img_menu_selector_next);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void setEnabled(boolean isEnabled)
	{
		if(isEnabled) {
			descriptionView.setBackgroundResource(R.drawable.menu_selector_mid);
			prevButton.setImageResource(R.drawable.menu_selector_left);
			nextButton.setImageResource(R.drawable.menu_selector_right);
		}
		else {
			descriptionView.setBackgroundResource(R.drawable.menu_selector_mid_disabled);
			prevButton.setImageResource(R.drawable.menu_selector_left_disabled);
			nextButton.setImageResource(R.drawable.menu_selector_right_disabled);
		}
		// Only this flag and the drawables change here; onClick reads the flag so arrow taps are
		// ignored while disabled.
		enabled = isEnabled;
	}

	public final void setListener(SelectListener listener) {
		this.listener = listener;
	}

	public final void setLabels(String[] labels) {
		this.labels = labels;
		// Resets to the first label and notifies any listener already set, so calling setListener
		// first lets the listener see this initial selection.
		selectItem(0);
	}

	public final int getPosition() {
		return position;
	}

	private void selectItem(int position) {
		this.position = position;
		descriptionView.setText(labels[this.position]);
		if (listener != null)
			listener.onSelect();
	}

	@Override
	public synchronized void onClick(View view) {
		if(!enabled) return;
		// Moves are clamped with no wrap: prev at 0 does nothing, and with three labels next at 2
		// does nothing, so position stays within 0..length-1.
		if (view == prevButton) 
			if (position > 0) 
				selectItem(position - 1);
		if (view == nextButton)
			if (position < labels.length - 1)
				selectItem(position + 1);
	}
}
