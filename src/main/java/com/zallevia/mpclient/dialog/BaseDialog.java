/*
 * Provides a dialog frame with an optional title, message, custom content layout and up to two
 * buttons, filled from values set before it is shown. The constructors only store texts and the
 * layout resource; onCreate inflates the base layout, shows each part only if its value was set,
 * then calls onViewsReady so subclasses can fill custom views. Button clicks route to
 * onPositiveClick and onNegativeClick, which subclasses override. The setters write into a view
 * directly once it exists, otherwise their value is applied in onCreate.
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
import android.widget.TextView;

import com.zallevia.mpclient.R;

public abstract class BaseDialog extends AlertDialog implements View.OnClickListener
{
	private	Button 		positiveButton = 	null;
	private	Button 		negativeButton = 	null;
	private	TextView	messageView	=		null;
	private	TextView	titleView =			null;
	private FrameLayout container =			null;
	/**
	 * -1 means no custom content; any id of 0 or more is inflated into the container.
	 */
	private int 		layoutRes = 		-1;
	private String 		titleText = 		null;
	private String 		messageText = 		null;
	private String 		positiveText = 		null;
	private String 		negativeText = 		null;
	protected Activity 	activity;
	
	public BaseDialog(Activity activity, String titleText)  { this(activity, titleText, null, -1); }
	public BaseDialog(Activity activity, int titleRes, int messageRes)  { this(activity, activity.getString(titleRes), activity.getString(messageRes), -1);}
	public BaseDialog(Activity activity, String titleText, int layoutRes)  { this(activity, titleText, null, layoutRes); }
	public BaseDialog(Activity activity, String titleText, String messageText)  { this(activity, titleText, messageText, -1); }
	
	public BaseDialog(Activity activity, String titleText, String messageText, int layoutRes) {
		super(activity, R.style.DialogNoTitleBarNoMinWidth);
		this.activity = activity;
		this.titleText = titleText;
		this.messageText = messageText;
		this.layoutRes = layoutRes;
	}

    @Override protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.dialog_base);
        
        positiveButton = (Button) 	findViewById(R.id.btn_positive);
        negativeButton = (Button) 	findViewById(R.id.btn_negative);
        container	   = (FrameLayout) findViewById(R.id.container);
        messageView =  (TextView) 	findViewById(R.id.text);
        titleView 	=  (TextView) 	findViewById(R.id.title);
        
        if(titleText != null) titleView.setText(titleText);
        // A null title or message is hidden with GONE, so the frame shrinks to the parts given.
        titleView.setVisibility(titleText != null ? View.VISIBLE : View.GONE);
        
        if(messageText != null) messageView.setText(messageText);
        messageView.setVisibility(messageText != null ? View.VISIBLE : View.GONE);
        
       	if(layoutRes >= 0) { //content given
            	LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	inflater.inflate(layoutRes, container);
            	container.setVisibility(View.VISIBLE);
       	}
       	// A button is shown and wired only if its text was set before onCreate; a setter called
       	// later changes the text but neither shows nor wires the button.
       	if(positiveText != null) { 
       		positiveButton.setText(positiveText); 
       		positiveButton.setVisibility(View.VISIBLE); 
       		positiveButton.setOnClickListener(this);
       	}
       	if(negativeText != null) { negativeButton.setText(negativeText); 
       		negativeButton.setVisibility(View.VISIBLE); 
       		negativeButton.setOnClickListener(this);
       	}
       	// Runs after the custom layout is inflated, so subclasses can find its views.
       	onViewsReady();
       	setCanceledOnTouchOutside(false);
       	// Back and outside touches cannot close the dialog, and the base click handlers do
       	// nothing, so a subclass handler must dismiss or cancel it.
       	setCancelable(false);
    }    
    
    //change message after create
    public void setMessage(String txt) {
    	messageText = txt;
    	if(messageView != null)
    		messageView.setText(messageText);
    }
    
    public void onViewsReady() {
    	
    }
    
	@Override
	public void onClick(View v)
	{
		if(v == positiveButton) onPositiveClick();
		if(v == negativeButton) onNegativeClick();
	}
	
	public void onPositiveClick() {  }
	public void onNegativeClick() {  }
	
    public void setPositiveText(int positiveRes) { setPositiveText(activity.getResources().getString(positiveRes)); }
	public void setPositiveText(String positiveText) { 
		this.positiveText = positiveText; 
		if(positiveButton != null)
			positiveButton.setText(positiveText);
	}
	
    public void setNegativeText(int negativeRes) { setNegativeText(activity.getResources().getString(negativeRes));}
	public void setNegativeText(String negativeText) { 
		this.negativeText = negativeText; 
		if(negativeButton != null)
			negativeButton.setText(negativeText);
	}
}
