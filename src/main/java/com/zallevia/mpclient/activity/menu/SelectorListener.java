/*
 * Callback that MenuSelector invokes with itself and the index the model reports after each
 * selection update.
 */
package com.zallevia.mpclient.activity.menu;

public interface SelectorListener {

	public void onSelectionChanged(MenuSelector selector, int index);
		
}
