/*
 * Builds a header bar with a title and a horizontal container for chooser items and buttons.
 * addItem keeps each chooser and its callback at the same index in two parallel lists.
 * onItemChanged uses that index to find the callback for the chooser that changed. onCreateView
 * must run before any add or insert call, because the container and activity are set there.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.mpclient.activity.MpApplication;
import com.galvotix.darts.R;

import java.util.ArrayList;

public class HeaderFragment extends Fragment implements SelectionListener {

	private LinearLayout container;
	private TextView titleView;
	public Activity activity;
	public MpApplication context;
	/**
	 * This list is parallel to items: the callback at index i belongs to the chooser at index i.
	 * Both lists only grow.
	 */
	private ArrayList<ItemCallback> listeners = new ArrayList<ItemCallback>();
	private ArrayList<ChooserHandle> items = new ArrayList<ChooserHandle>();

	public final void highlight(final ImageView view) {
		view.setBackgroundResource(R.drawable.sel_btn_header);
		// The highlighted view goes first in the container, ahead of every item already added.
		insertView(view, 0);
	}

	public final ChooserHandle addItem(final ItemCallback callback, final String[] content) {
		final ChooserHandle chooser = new ChooserHandle(activity, this);
		chooser.setItems(content, content);
		listeners.add(callback);
		items.add(chooser);
		appendItem(chooser);
		return chooser;
	}

	public final void showItem(final ChooserHandle item) {
		insertView(item.getView(), 0);
	}

	public final void appendItem(final ChooserHandle item) {
		insertView(item.getView(), container.getChildCount());
	}

	/**
	 * Views that already have a parent are skipped. Re-adding an item that is already shown does
	 * nothing, instead of making addView throw for a child that has a parent.
	 */
	private void insertView(final View child, final int index) {
		if (child.getParent() == null) {
			child.setBackgroundResource(R.drawable.sel_btn_header);
			container.addView(child, index);
		}
	}

	public final void removeView(final View view) {
		container.removeView(view);
	}

	/** Adds a text button at the end of the header. */
	public final View addButton(final String text, final View.OnClickListener listener) {
		final Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(listener);
		insertView(button, container.getChildCount());
		return button;
	}

	public final void setTitle(final String title) {
		titleView.setText(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		context = (MpApplication) getActivity().getApplicationContext();

		final View view = inflater.inflate(R.layout.frag_header, container, false);
		this.container = (LinearLayout) view.findViewById(R.id.container);
		titleView = (TextView) view.findViewById(R.id.title);
		return view;
	}

	@Override
	public void onItemChanged(ChooserHandle source, int pos) {
		for (int i = 0; i < items.size(); i++) {
			if (source == items.get(i)) {
				ItemCallback callback = listeners.get(i);
				callback.onSelected(pos);
				break;
			}
		}
	}

}
