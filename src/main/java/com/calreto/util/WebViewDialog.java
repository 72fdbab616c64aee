/*
 * Keeps one dialog at a time. start closes any open dialog, then builds a WebView that loads the
 * URL last given to setUrl. The dialog's window is placed at left and top with the given width and
 * height in pixels, and close dismisses it.
 */
package com.calreto.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A borderless dialog that shows the set URL in a WebView at a given place and size.
 */
public class WebViewDialog {
    private static String mUrl = "";
    private static Dialog mDialog;

    public static void setUrl(String url) {
        mUrl = url;
    }

    public static void start(Activity act, int left, int top, int width, int height) {
        close();
        WebView webView = new WebView(act);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mUrl);

        mDialog = new Dialog(act);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(webView);
        Window window = mDialog.getWindow();
        // The transparent background removes the default dialog frame, so the web content fills
        // exactly the given rectangle.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // LEFT|TOP gravity makes x and y offsets from the screen's top-left corner instead of from
        // its center.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = left;
        lp.y = top;
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        mDialog.show();
    }

    public static void close() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
