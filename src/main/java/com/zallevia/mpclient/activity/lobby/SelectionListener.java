package com.zallevia.mpclient.activity.lobby;

/**
 * Told when the user picks another entry of a ChooserHandle.
 */
public interface SelectionListener {

	/**
	 * pos is the newly chosen index in source.
	 */
	void onItemChanged(ChooserHandle source, int pos);
}
