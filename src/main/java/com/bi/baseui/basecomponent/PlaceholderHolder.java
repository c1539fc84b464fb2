/*
 * Declares an empty public class with no members.
 */
package com.bi.baseui.basecomponent;

public class PlaceholderHolder
{
}
