/*
 * Callback a DropdownButton fires after the user picks a valid entry from its dialog.
 */
package com.zallevia.menu;

public interface DropdownListener {

	void onItemSelected(DropdownButton view, int selectedIndex);
}
