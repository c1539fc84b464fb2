/*
 * Concrete implementation of the empty BaseCallback marker interface, adding no members.
 */
package com.bi.baseui.widget;

public class DefaultCallback implements BaseCallback {
}
