/*
 * A list entry that can also supply its own View.
 */
package com.zallevia.mpclient.list;

import android.view.View;

public interface ListAdapterEntry extends ListEntry {

	public View getView();
}
