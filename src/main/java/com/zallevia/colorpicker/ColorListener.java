package com.zallevia.colorpicker;

/**
 * Listener of a ColorPickerDialog; the dialog only checks whether one is set.
 */
public interface ColorListener {
}
