/*
 * Vertical LinearLayout that renders every row of a BaseAdapter as a child view, with no
 * recycling, and rebuilds all rows whenever the adapter reports a change. A DataSetObserver is
 * registered in setAdapter and on attach, and unregistered on detach. The observing flag prevents
 * a second registration. An optional item click listener is wired to each row and receives a null
 * AdapterView.
 */
package com.zallevia.mpclient.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearList extends LinearLayout {
private BaseAdapter adapter = null;
private boolean observing = false;
private AdapterView.OnItemClickListener itemClickListener;

public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
	this.itemClickListener = listener;
}

public LinearList(Context context, AttributeSet attrs) {
	super(context, attrs);
	setOrientation(VERTICAL);
}

protected void refreshViews() {
	removeAllViews();

	// convertView is always null, so the adapter builds every row anew on each refresh.
	for (int i = 0; i < adapter.getCount(); i++)
	{
		final View view = adapter.getView(i, null, this);
		final int position = i;
		if (itemClickListener != null) view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { itemClickListener.onItemClick(null, view, position, adapter.getItemId(position)); }
		});
		addView(view);
	}
}

@Override
protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();

	// Unregisters on detach so the adapter does not keep this view alive; the observer is
	// registered again on reattach.
	if (this.adapter != null && this.adapterObserver != null && observing)
		this.adapter.unregisterDataSetObserver(this.adapterObserver);
	observing = false;
}

@Override
protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Rows are rebuilt on reattach because changes made while detached were not observed.
	if (this.adapter != null && !observing) {
		this.adapter.registerDataSetObserver(this.adapterObserver);
		observing = true;
		refreshViews();
	}
}

private DataSetObserver adapterObserver = new DataSetObserver() {
	@Override
	public void onChanged() {
		super.onChanged();
		refreshViews();
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
		refreshViews();
	}
};

public void setAdapter(BaseAdapter adapter) {
	if (this.adapter != null && observing)
		this.adapter.unregisterDataSetObserver(this.adapterObserver);

	this.adapter = adapter;
	// adapter must be non-null here; registration happens even before the view is attached.
	this.adapter.registerDataSetObserver(this.adapterObserver);
	observing = true;

	refreshViews();
}
}
