/*
 * Empty marker interface that declares no methods, so implementing it requires nothing.
 */
package com.bi.baseui.widget;

public interface BaseCallback {
}
