package com.ai.fly.event;

/**
 * Sent when the current main tab is tapped again: the tab scrolls to the top and may reload.
 */
public class ScrollTopRefreshEvent {
    public static final String TAB_HOME = "tab_home";
    public static final String TAB_ME = "tab_me";

    public String tab;
    public boolean refresh;

    public ScrollTopRefreshEvent(String tab, boolean refresh) {
        this.tab = tab;
        this.refresh = refresh;
    }
}
