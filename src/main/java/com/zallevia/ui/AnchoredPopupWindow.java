package com.zallevia.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Wraps a view in a container that dismisses the popup on back or outside touches. The content is
 * measured once against the display so callers can position the popup by its size.
 */
public class AnchoredPopupWindow extends PopupWindow {

	/*
	 * A container for the popup's content view. This main purpose is to intercept key events such as
	 * the back key and also to detect when a touch/motion event occurs outside the bounds of the popup.
	 */
	private class PopupContainer extends FrameLayout {

		public PopupContainer( Context context ) {
			super( context );
		}

		@Override
		public boolean dispatchKeyEvent( KeyEvent event ) {
			boolean processed = false;

			// Force dismiss on back key and ignore the rest of the dispatch chain.
			if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
				AnchoredPopupWindow.this.dismiss();
				// Back key is handled!
				processed = true;
			}
			else {
				processed = super.dispatchKeyEvent( event );
			}

			return processed;
		}

		@Override
		public boolean onTouchEvent( MotionEvent event ) {
			// Starts true so that touches which dismiss the popup are consumed.
			boolean processed = true;

			// Dismiss the window when the user touches anywhere outside the popup content view.
			if( event.getAction() == MotionEvent.ACTION_OUTSIDE ) {
				AnchoredPopupWindow.this.dismiss();
			}
			else {
				// Coordinates are relative to the container: below 0, or at or past its width or
				// height, means outside.
				int eventX = (int)event.getX();
				int eventY = (int)event.getY();

				// Also dismiss when a touch goes down outside the content bounds.
				if( (event.getAction() == MotionEvent.ACTION_DOWN)
					&& ((eventX < 0) || (eventX >= getWidth()) || (eventY < 0) || (eventY >= getHeight())) ) {
					AnchoredPopupWindow.this.dismiss();
				}
				else {
					processed = super.onTouchEvent( event );
				}
			}

			return processed;
		}
	}

	private PopupContainer container;
	private View content;
	private final int width;
	private final int height;

	public AnchoredPopupWindow( Activity context, View content, int popupWidth, int popupHeight, boolean focusable ) {
		super( context );

		this.content = content;
		container = new PopupContainer( content.getContext() );
		setContentView( container );
		// With no background, only the container's own handlers close the window on back and
		// outside touches.
		setBackgroundDrawable(null);

		setWidth( popupWidth );
		setHeight( popupHeight );
		setFocusable( focusable );
		// Needed for ACTION_OUTSIDE to reach the container's onTouchEvent.
		setOutsideTouchable( true );
		setFocusable(true);
		setTouchable(true);

		addToContainer(content);

		// Measure the content against the display size.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int visibleWidth = wm.getDefaultDisplay().getWidth();
		int visibleHeight = wm.getDefaultDisplay().getHeight();

		// AT_MOST lets the content be smaller than the display but never larger. width and height
		// keep this measured size, not popupWidth and popupHeight.
		container.measure( View.MeasureSpec.makeMeasureSpec(visibleWidth, View.MeasureSpec.AT_MOST),
			View.MeasureSpec.makeMeasureSpec(visibleHeight, View.MeasureSpec.AT_MOST) );
		width = container.getMeasuredWidth();
		height = container.getMeasuredHeight();
	}

	private void addToContainer( View view ) {
		// Fill the width; keep a wrap_content height if the view asked for it.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only WRAP_CONTENT survives. A null, MATCH_PARENT or fixed height such as 200 becomes
		// MATCH_PARENT.
		int contentHeight = ((params == null) || (params.height != ViewGroup.LayoutParams.WRAP_CONTENT)) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, contentHeight );
		container.addView( view, containerParams );
	}

	public int getContentWidth() {
		return width;
	}

	public int getContentHeight() {
		return height;
	}

	@Override
	public void setBackgroundDrawable( Drawable background) {
		super.setBackgroundDrawable(background);
	}
}
