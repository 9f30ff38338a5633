package com.zallevia.mpclient.activity.lobby;

/**
 * Takes the progress of an item shown in the lobby footer.
 */
public interface ProgressListener {

	/**
	 * progress belongs to the given item, so one listener can serve several footer items.
	 */
	void setItemProgress(FooterItem item, int progress);
}
