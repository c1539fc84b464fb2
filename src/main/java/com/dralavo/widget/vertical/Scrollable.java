/*
 * Declares an empty interface with no methods; VerticalWebView implements it as a type marker.
 */
package com.dralavo.widget.vertical;

public interface Scrollable {

}
