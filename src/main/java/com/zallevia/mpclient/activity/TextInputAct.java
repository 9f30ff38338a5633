/*
 * Activity that edits one string and returns it. start launches it for a result with a title, an
 * initial text and a multi-line flag. Submit returns RESULT_OK with the edited text in the "text"
 * extra, and cancel returns RESULT_CANCELED.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.mpclient.R;

public class TextInputAct extends Activity {
    private TextView titleView;
    private Button submitButton;
    private Button cancelButton;
    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textinput);
        
        // Cancelled is set up front, so leaving by back or any route other than submit reports
        // cancellation.
        setResult(RESULT_CANCELED);
        
        Intent intent = getIntent();
        String text = intent.getStringExtra("text");
        String title = intent.getStringExtra("title");
        
        titleView = (TextView)findViewById(R.id.title);
        submitButton = (Button)findViewById(R.id.btn_submit);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        editText = (EditText)findViewById(R.id.edit);
        
        // The multi-line height applies when "lines" is true or absent. start always sets this
        // extra, so the true default matters only to other callers.
        if(intent.getBooleanExtra("lines", true)) {
            // The dimension is in dp; the resources give it in pixels for this screen.
            editText.setHeight(getResources().getDimensionPixelSize(R.dimen.EditHeightMultipleLine));
        }
        
        if(text != null)
        	editText.setText(text);
        
        // The title is shown only if the layout has a title view, and a null title then shows
        // empty text.
        if(titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent result = new Intent();
                result.putExtra("text", editText.getText().toString());
            	setResult(RESULT_OK, result);
            	finish();
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
    

	/**
	 * launch and startForResult are both aliases that call start.
	 */
	public static void launch(Activity act, int requestCode, String title, String text, boolean lines) {
		start(act, requestCode, title, text, lines);
	}

	public static void startForResult(Activity act, int requestCode, String title, String text, boolean lines) {
		start(act, requestCode, title, text, lines);
	}

	/**
	 * requestCode comes back in the caller's onActivityResult to identify this result.
	 */
	public static void start(Activity act, int requestCode, String title, String text, boolean lines) {
		Intent intent = new Intent(act, TextInputAct.class);
		intent.putExtra("text", text);
		intent.putExtra("title", title);
		intent.putExtra("lines", lines);
		act.startActivityForResult(intent, requestCode);
	}

}
