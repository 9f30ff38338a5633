package com.zallevia.menu;

/**
 * Told when an entry of a screen's menu is picked.
 */
public interface MenuListener {

	void onMenuItemSelected(int feature);
}
