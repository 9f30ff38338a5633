/*
 * Context-menu popup that lists string values under an optional title and is placed on an anchor
 * view. showAnchored rebuilds the rows and the popup window on each call and sizes every row to
 * the widest measured text. It then computes offsets that centre the popup on the anchor and keep
 * it on screen, and posts showAsDropDown to the anchor. A click or long-click on a row dismisses
 * the popup and reports the row index to onItemClick or onItemLongPress.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.ui.AnchoredPopupWindow;

public abstract class PopupList implements View.OnClickListener, View.OnLongClickListener {

	protected Activity activity;
	protected AnchoredPopupWindow popup;
	protected LinearLayout[] rows;
	protected final String[] values;
	protected View contentView;
	/**
	 * When null, the title view is not made visible, and the first row's divider is hidden.
	 */
	protected final String title;
	protected TextView titleView;
	
	public PopupList(Activity activity, String[] values) {
		this(activity, null, values);
	}

	public PopupList(Activity activity, int valuesResId) {
		this(activity, null, activity.getResources().getStringArray(valuesResId));
	}

	public PopupList(Activity activity, String title, String[] values) {
		this.activity = activity;
		this.title = title;
		this.values  = values;
	}

	
	@Override
	public final void onClick(View v) {

		for(int i=0; i<rows.length; i++) {

			if(v == rows[i]) {
				
				dismiss();
				
				onItemClick(i);
				break;
			}
		}
	}


	@Override
	public final boolean onLongClick(View v) {

		for(int i=0; i<rows.length; i++) {

			if(v == rows[i]) {
				
				dismiss();
				
				onItemLongPress(i);
				break;
			}
		}

		return false;
	}
	
	

	public abstract void onItemClick(int index);

	/**
	 * The default ignores long presses, and subclasses override it to react.
	 */
	public void onItemLongPress(int index) { }

	
	
	public final synchronized void showAnchored(final View anchor) {
		
		// Nothing is shown when the activity is finishing, the anchor is null, or values is null.
		// An empty values array also shows nothing, because the build step below needs at least
		// one entry.
		if(activity.isFinishing()) {
			ClientLog.debug("PopupList: activity is finishing, dont show");
			return;
		}
		
		if(anchor == null) {
			ClientLog.debug("PopupList: anchor is null");
			return;
		}
		
		if(values == null) {
			ClientLog.debug("PopupList: values are null");
			return;
		}
		
	    final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
	    int screenWidth = windowManager.getDefaultDisplay().getWidth();
	    int screenHeight = windowManager.getDefaultDisplay().getHeight();
		
	    // AT_MOST specs of screen size let each text measure to its natural width, capped at the
	    // screen.
	    final int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
	    final int heightSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);
	    
		if(values.length > 0) {
			
			rows = new LinearLayout[values.length];
			
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.popupdiag, null);
			titleView = (TextView) contentView.findViewById(R.id.title);
			LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.container);
			
			// title
			int contentWidth = 0;
			if(title != null) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
				
				titleView.measure(widthSpec, heightSpec);
				contentWidth = titleView.getMeasuredWidth();
				// Content width starts at the title width, or 0 without a title, and grows to the
				// widest entry. Every row is then set to that width.
				if(contentWidth <= 0) contentWidth = 0;
			}
			
			// menu entries
			for(int i=0; i<values.length; i++) {
				rows[i] = (LinearLayout) inflater.inflate(R.layout.popupdiag_row, layout, false);
				rows[i].setOnClickListener(this);
				rows[i].setOnLongClickListener(this);
				
				TextView text = (TextView) rows[i].findViewById(R.id.text);
				text.setText(values[i]);
				
				if(i == 0 && title == null)
					rows[i].findViewById(R.id.divider).setVisibility(View.GONE);
				
				text.measure(widthSpec, heightSpec);
				int width = text.getMeasuredWidth();
				if(width > contentWidth) contentWidth = width;
				
				layout.addView(rows[i]);
			}

			
			// set width of views popup window
			for(LinearLayout l : rows) {
				ViewGroup.LayoutParams params = l.getLayoutParams();
				params.width = contentWidth;
				l.setLayoutParams(params);
			}
			
			// Each call creates a new window and replaces the field, so dismiss closes the most
			// recent one.
			popup = new AnchoredPopupWindow(activity, contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setClippingEnabled(false);
			popup.setFocusable(true);


			// we want the context menu to appear centered on the anchor
			int popupWidth = popup.getContentWidth();
			int popupHeight = popup.getContentHeight();
			int translateX = 0;
			int translateY = 0;

			// check relative positions
			int[] anchorLoc = new int[2];
			anchor.getLocationInWindow(anchorLoc);
			// Space below runs from the anchor's bottom edge to the screen bottom. A taller popup
			// moves up by the shortfall: a height of 300 with 200 below gives translateY of -100.
			int spaceBelow = screenHeight - anchorLoc[1] - anchor.getHeight();
			int spaceRight = screenWidth - anchorLoc[0];

			// move up if it does not fit below the anchor
			if(popupHeight > spaceBelow)
				translateY -= popupHeight - spaceBelow;


			// center horizontally on the anchor
			translateX += (anchor.getWidth() - popupWidth) / 2;


			// move left if not enough space right
			int myRight = anchorLoc[0] + popupWidth + translateX;
			// Example on a 1080-wide screen, with the anchor at x 900 and 100 wide and the popup
			// 400 wide. Centring gives (100-400)/2 = -150. The right edge at 1150 overshoots by
			// 70, so translateX becomes -220, and the left edge at 680 needs no change.
			if(myRight > screenWidth)
				translateX -= (myRight - screenWidth);

			// move right if not enough space left
			int myLeft = anchorLoc[0] + translateX;
			if(myLeft < 0)
				translateX -= myLeft;


			ClientLog.info("avail x " + spaceRight + " y " + spaceBelow + " translate x " + translateX + " y " + translateY);			
			
			final int x = translateX;
			final int y = translateY;
			
			// Showing is posted to the anchor's queue, so it runs on the UI thread after the
			// current work rather than inside this call.
			anchor.post(new Runnable() {
				@Override
				public void run() {
					popup.showAsDropDown(anchor, x, y);
				}
			});
		}
	}


	public final synchronized void dismiss() {
		popup.dismiss();
	}

}
