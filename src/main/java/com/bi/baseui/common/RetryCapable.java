/*
 * Empty marker interface with no methods, implemented by AbsStatusFragment.
 */
package com.bi.baseui.common;

public interface RetryCapable {

}
