/*
 * Mutable holder for one string, which is null until assigned.
 */
package app.profile;

public class TextHolder {
    public String text;
}
