/*
 * One option row: type (0 country, otherwise language), label, code, selection flag.
 */
package com.ai.fly.settings.local;

public class SettingItem
{
    public int type = 0;
    public String label;
    public String code;
    public boolean selected;
}
