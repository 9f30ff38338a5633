package com.galvotix.util.selection;

/**
 * A list of values with one selected index; next and previous stop at the ends.
 */
public class SelectionModel {
	private final String[] values;
	private int selectedIndex = 0;

	public SelectionModel(String[] values) {
		this.values = values;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		// The index is clamped into range: with three values, 5 gives 2 and -1 gives 0. An empty
		// array also leaves 0.
		selectedIndex = Math.max(0, Math.min(index, values.length - 1));
	}

	public String getSelectedValue() {
		return values[selectedIndex];
	}

	public void next() {
		setSelectedIndex(selectedIndex + 1);
	}

	public void previous() {
		setSelectedIndex(selectedIndex - 1);
	}
}
