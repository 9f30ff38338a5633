package com.zallevia.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zallevia.mpclient.R;

/**
 * Abstract base that shows one WebView from R.layout.webactivity.
 */
public abstract class WebActivity extends Activity {

  /** The webview for our UI */
  protected WebView webView;

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This is the xml view that has the 'webview' element in it
    setContentView(R.layout.webactivity);

    webView = (WebView) findViewById(R.id.webview);
    // Settings are applied before the chrome client is attached.
    configureWebView();

    webView.setWebChromeClient(new WebActivityChromeClient(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  /**
   * Configures the webview's view and settings
   * */
  @SuppressLint("SetJavaScriptEnabled")
  private void configureWebView() {
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webView.setScrollContainer(false);
    webView.setFocusable(true);

    // Set the Web View so that it can execute javascript
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    // Together with the disabled app cache, every load goes to the network.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setAppCacheEnabled(false);
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    settings.setSupportZoom(false);
    settings.setSupportMultipleWindows(false);
    settings.setBuiltInZoomControls(false);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Stays true when the key only moved the WebView back one page, so the activity is not closed.
    boolean result = true;

    // The back key navigates the webview's history first
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
    } else {
      // Let super handle it
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }
}
