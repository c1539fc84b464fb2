/*
 * Kept-from-shrinking interface for opening web pages: a titled page, terms of use, privacy policy
 * and ad pages.
 */
package com.dralavo.webview;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface WebViewService {

	void gotoWebView(Activity activity, String url, String title);

    void toTermsOfUse(Context context);

    void toPrivacyPolicy(Context context, String url);

    void toAdWebView(Context context, String url);
}
