/*
 * Declares an empty BaseSdkHelper class with no state or behavior.
 */
package com.bi.basesdk

class BaseSdkHelper
