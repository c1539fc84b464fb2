/*
 * Marks an item whose tab reports clicks but is never selected.
 */
package com.bi.baseui.bottomnavi;

public class BottomNavigationClickItem extends BottomNavigationItem {

}
