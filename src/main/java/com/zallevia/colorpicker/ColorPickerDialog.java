/*
 * A dialog that shows a ColorPickerView set to a starting color, with OK and Cancel buttons. The
 * constructor only stores the context, starting color and listener. onCreate builds the view from
 * them, and it routes both buttons to onClick. OK reports the picker's current color to the
 * listener and dismisses the dialog. Cancel goes through cancel() without reporting anything.
 */
package com.zallevia.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvotix.darts.R;

/**
 * AlertDialog wrapping the Color Picker.
 */

public class ColorPickerDialog extends AlertDialog implements View.OnClickListener {
	private ColorPickerView colorPickerView;
	private int color;
	private Context context;
	private ColorListener listener;
	private int pickedColor;
	private Button okButton;
	private Button cancelButton;

	/**
	 * The values are only kept here; nothing is inflated until onCreate runs.
	 */
	protected ColorPickerDialog(Context context, int color, ColorListener listener) {
		super(context);
		this.context = context;
		this.color = color;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is inflated with no parent, and its root must be a LinearLayout or the cast
		// fails.
		LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.colorpicker, null);
		
		okButton = (Button) contentView.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		colorPickerView = (ColorPickerView) contentView.findViewById(R.id.colorpicker);
		// The starting color is applied after inflation, so the picker opens on the caller's
		// color.
		colorPickerView.setColor(color);
		setContentView(contentView);		
		this.setTitle(null);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by reference against the two stored buttons; any other view
		// does nothing.
		if( v == okButton) {
			// The picked color is only read while a listener is set
			if (listener != null) {
				pickedColor = colorPickerView.getColor();
				listener.onColorPicked(pickedColor);
			}
			dismiss();
		}
		if( v == cancelButton) {
			cancel();
		}
	}
}
