package com.zallevia.colorpicker;

/**
 * Listener of a ColorPickerDialog; it gets the colour picked when OK is pressed.
 */
public interface ColorListener {
	void onColorPicked(int color);
}
