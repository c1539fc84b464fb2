/*
 * Pairs a tab name with a visibility flag; the two tab id constants are static but not final, so
 * any code can reassign them.
 */
package app.profile;

public class TabConfig {
    public String tabName;
    public boolean visible;

    public static String TAB_HOME_ID = "tab_home";
    public static String TAB_ME_ID = "tab_me";

    public TabConfig(String tabName, boolean visible) {
        this.tabName = tabName;
        this.visible = visible;
    }
}
