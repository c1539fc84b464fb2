/*
 * Empty final class with no members.
 */
package com.obdelia.webview;

public final class WebViewHelper {
}
