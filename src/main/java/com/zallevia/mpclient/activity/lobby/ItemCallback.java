package com.zallevia.mpclient.activity.lobby;

/**
 * What a header chooser item does with a pick: onSelected is the user's pick, select the
 * screen's own choice.
 */
public interface ItemCallback {

	/**
	 * Receives the index of the entry the user picked.
	 */
	void onSelected(int pos);

	void select(int pos);
}
