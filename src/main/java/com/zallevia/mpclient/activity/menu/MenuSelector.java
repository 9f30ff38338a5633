/*
 * A compound view that inflates the menu_selector layout into itself and lets the user step
 * through a list of strings with a left and a right arrow. setValues builds a SelectionModel, and
 * every change goes through setSelectedIndex, which writes the selected value into the text view
 * and then tells the registered SelectorListener. setValues must run before getSelectedIndex or
 * setSelectedIndex, since both use the model without a null check; clicks that arrive before it
 * are ignored.
 */
package com.zallevia.mpclient.activity.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.general.Logger;
import com.zallevia.mpclient.R;
import com.galvotix.util.selection.SelectionModel;

public class MenuSelector extends LinearLayout implements View.OnClickListener {

	private ImageView leftButton;
	private ImageView rightButton;
	private TextView descrView;
	private LinearLayout layout;
	
	private SelectionModel selection;
	private SelectorListener listener = null;
	
	/**
	 * Mirrors the value passed to setEnabled; onClick reads it to drop taps while the selector is
	 * disabled.
	 */
	private boolean enabled = true;
	
	public MenuSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		layout = (LinearLayout)inflater.inflate(R.layout.menu_selector, this, true);
				
		descrView = (TextView)layout.findViewById(R.id.txt_descr);
		leftButton = (ImageView)layout.findViewById(R.id.left);
		rightButton = (ImageView)layout.findViewById(R.id.right);
				
		leftButton.setOnClickListener(this);		
		rightButton.setOnClickListener(this);	
		
	}
	
	@Override
	public void setEnabled(boolean enabled) {		
		super.setEnabled(enabled);
		
		leftButton.setEnabled(enabled);
		rightButton.setEnabled(enabled);
		descrView.setEnabled(enabled);

		Logger.info("MenuSelector", "enabled: " + enabled);
		this.enabled = enabled;
	}
	
	public void setTypeface(Typeface face) {
		descrView.setTypeface(face);
	}
	
	public void setSelectorListener(SelectorListener listener) {
		this.listener = listener;
	}
	
	public void setValues(String[] values) {
	
		// A new model replaces any earlier one. Selecting index 0 at once updates the text and
		// fires the listener with the index the model reports.
		selection = new SelectionModel(values);		
		
		setSelectedIndex(0);
	}
	
	public int getSelectedIndex() {
		return selection.getSelectedIndex();
	}
	
	public View getLayout() {
		return layout;
	}
	
	public void setSelectedIndex(int index) {
		selection.setSelectedIndex(index);
		
		descrView.setText(selection.getSelectedValue());
		
		// The listener is told on every call, even when the index did not change, and that
		// includes the call made from setValues.
		if(listener != null) {
			listener.onSelectionChanged(this, selection.getSelectedIndex());
		}
	}
	
	@Override
	public synchronized void onClick(View view) {
		if(!enabled) return;
		if(selection == null) {
			return;
		}
		
		if(view == leftButton) {
			selection.previous();
		}
		if(view == rightButton) {
			selection.next();
		}	
		
		// Re-applying the model's own index, after previous or next moved it, refreshes the text
		// and notifies the listener.
		setSelectedIndex(selection.getSelectedIndex());
	}

}
