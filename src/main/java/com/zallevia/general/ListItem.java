/*
 * Contract for list entries that build their own row view and give a numeric id to the adapter.
 */
package com.zallevia.general;

import android.view.View;

public interface ListItem {
	public View getItemView();
	public long getId();
}
