/*
 * Declares an empty class with no members.
 */
package com.dralavo.toponads.util

class ToponAdsConstants
