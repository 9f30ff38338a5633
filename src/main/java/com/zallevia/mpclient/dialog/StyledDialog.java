/*
 * Abstract base for dialogs built on one shared layout with a title, an optional message, optional
 * custom content and up to two buttons. The constructors store the title and either a message or a
 * content layout id, and make the dialog non-cancelable. onCreate inflates the base layout, fills
 * the views from the stored values, and makes visible only the parts that were given. It then
 * calls onLayoutCreated so subclasses can reach their views. Button texts are read only in
 * onCreate, so they must be set before the dialog is created. Clicks go to the abstract positive
 * and negative handlers.
 */
package com.zallevia.mpclient.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotix.darts.R;

public abstract class StyledDialog extends AlertDialog implements View.OnClickListener {

	public Context context;
	public Activity activity;

	private Button positiveButton = null;
	private Button negativeButton = null;
	private TextView messageView = null;
	private TextView titleView = null;
	private FrameLayout contentContainer = null;
	/**
	 * -1 means no custom content; onCreate inflates content only when the id is zero or greater.
	 */
	private int contentLayoutId = -1;
	private String titleText = null;
	private String messageText = null;
	private String positiveText = null;
	private String negativeText = null;

	protected StyledDialog(Activity activity, String title) {
		super(activity);
		this.activity = activity;
		this.context = activity.getApplicationContext();
		titleText = title;
		// Neither a touch outside nor the back key closes the dialog, so it closes only through
		// code in the subclass handlers.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	protected StyledDialog(Activity activity, String title, String message) {
		this(activity, title);
		messageText = message;
	}

	protected StyledDialog(Activity activity, String title, int contentLayoutId) {
		this(activity, title);
		this.contentLayoutId = contentLayoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflater comes from the application context, not from the activity.
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout baseLayout = (LinearLayout) li.inflate(R.layout.dialog_base, null);

		setContentView(baseLayout);
		// Clears the platform title; the title text is shown in the layout's own titleView
		// instead.
		setTitle(null);

		positiveButton = (Button) baseLayout.findViewById(R.id.btn_positive);
		negativeButton = (Button) baseLayout.findViewById(R.id.btn_negative);
		contentContainer = (FrameLayout) baseLayout.findViewById(R.id.container);
		messageView = (TextView) baseLayout.findViewById(R.id.text);
		titleView = (TextView) baseLayout.findViewById(R.id.title);
		if (titleText != null)
			titleView.setText(titleText);
		if (messageText != null) {
			messageView.setText(messageText);
			// The message view is made visible here only when a message was supplied.
			messageView.setVisibility(TextView.VISIBLE);
		}
		if (contentLayoutId >= 0) {
			// Inflating with the container as parent attaches the custom content inside it.
			li.inflate(contentLayoutId, contentContainer);
			contentContainer.setVisibility(FrameLayout.VISIBLE);
		}

		// Read only during onCreate; calling setPositiveText or setNegativeText afterwards does
		// not change the buttons.
		if (positiveText != null) {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(TextView.VISIBLE);
			positiveButton.setOnClickListener(this);
		}
		if (negativeText != null) {
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(TextView.VISIBLE);
			negativeButton.setOnClickListener(this);
		}

		// Runs last, so subclasses see every view already filled in.
		onLayoutCreated(baseLayout);
	}

	public final void setMessage(String message) {
		messageText = message;
		// Before onCreate, messageView is still null; the text is stored here and applied in
		// onCreate.
		if (messageView != null)
			messageView.setText(messageText);
	}

	public void onLayoutCreated(View baseLayout) {
	}

	public abstract void onPositiveClick();
	public abstract void onNegativeClick();

	@Override
	public void onClick(android.view.View view) {
		// Views are compared by identity, so clicks from any other view are ignored.
		if (view == positiveButton)
			onPositiveClick();
		if (view == negativeButton)
			onNegativeClick();
	}

	public final void setPositiveText(String text) {
		positiveText = text;
	}
	public final void setNegativeText(String text) {
		negativeText = text;
	}

}
