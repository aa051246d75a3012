/*
 * Shows a basketball scores web page in a WebView and hands the caller's filter list back when the
 * user leaves. onCreate sets up the window, title and WebView, builds the page address from the
 * caller's AKTTZ extra and the app's language string, and starts loading with the progress bar
 * shown. The WebViewClient hides the bar once the page finishes and sends web links to an outside
 * browser. onBackPressed stops any load and finishes with RESULT_OK.
 */
package com.sj.goalsticker;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

public class ActivityBasket extends Activity {
	private WebView myWebView = null;
	/**
	 * onCreate appends the TZ, passwirt and lang query parameters to this base address.
	 */
	protected String BASE_WEB_URL_BASKET = "https://www.scores.example/_web-app--basket.php";

    @SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);
        
        
        // Keeps the display lit for as long as this window is shown.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
        
        ActionBar myActionBar = getActionBar();
        String sTitle = getResources().getString(R.string.title_basket);
        myActionBar.setTitle(sTitle);
        
        
        myWebView = (WebView) findViewById(R.id.webViewBasket);
        // Page scripts reach the WebAppInterface object under the global name MyHandlerB. It only
        // becomes visible to a page loaded after this call, so it has to be added before loadUrl.
        myWebView.addJavascriptInterface(new WebAppInterface(this), "MyHandlerB");
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultFontSize(20);
        // Together with LOAD_NO_CACHE and clearCache(true), which also deletes the cached disk
        // files, each load fetches the page from the network.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.clearCache(true);

        // Time zone passed in by the caller
        String paramTimeZone = getIntent().getStringExtra("AKTTZ");
        
        String sLangD = getResources().getString(R.string.myLang);
        
        // String concatenation turns a missing AKTTZ extra into the text null, giving
        // ?TZ=null&..., and the values are appended without URL encoding.
        String paramURL = this.BASE_WEB_URL_BASKET+"?TZ="+paramTimeZone+"&passwirt=PASSWIRT_PLACEHOLDER&lang="+sLangD;
        
        // Open link-url in other browser
        myWebView.setWebViewClient(new WebViewClient() {
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		    // Only http and https links that the page follows leave the app through
    		    // ACTION_VIEW. Returning true stops the WebView from loading them itself, while a
    		    // null url or any other scheme returns false so the WebView handles it.
    		    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
    		        view.getContext().startActivity(
    		            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    		        return true;
    		    } else {
    		        return false;
    		    }
    		}
            // This overrides WebViewClient.onPageFinished even without the annotation, and it
            // hides the bar that is shown just before loadUrl.
            public void onPageFinished(WebView view, String url) {
            	
            	// Aktivity Indikator
                findViewById(R.id.progressBarBasket).setVisibility(View.GONE);
            }
    	});
        

        findViewById(R.id.progressBarBasket).setVisibility(View.VISIBLE);
        myWebView.loadUrl(paramURL);
    }
    
    public boolean onKeyDown(int iKeyCode, KeyEvent event) {
    	
    	// Below API level 5 the framework does not call onBackPressed, so the first back press is
    	// routed to it here. Repeated presses, with a count above 0, are skipped, and the event
    	// still goes to the superclass in every case.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            if (iKeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(iKeyCode, event);
    }

    @Override
    public void onBackPressed() {
        

        Intent i = getIntent();
        // Stop Webview (Buffer/Load)
        myWebView.stopLoading();
        
        // Sel Filter
        ArrayList<String> l_aListSelFilterGrp = i.getStringArrayListExtra("FilterArray");
        // The list read under FilterArray is put back under filterArray on the same intent. If the
        // extra is missing, null is stored under that key.
        i.putExtra("filterArray", l_aListSelFilterGrp);
        
        // The caller's own launch intent comes back as the result data.
        setResult(Activity.RESULT_OK,i);
        finish();
    }
}
