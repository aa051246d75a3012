/*
 * Holds a Context and uses it to show short toasts; setFormData carries the annotation that
 * exposes a method to JavaScript running in a WebView, taking username and password strings.
 */
package com.sj.goalsticker;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebAppInterface {
    Context mContext;
    Activity parentActivity;
    
    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c) {
        mContext = c;
    }

    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
    
    @JavascriptInterface
    public void setFormData(String sUsername,String sPassword){    	
    	
    }
}
