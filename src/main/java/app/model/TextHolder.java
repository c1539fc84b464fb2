/*
 * Wraps one public, mutable text string set by the constructor.
 */
package app.model;

public class TextHolder {

    public TextHolder(String text) {
        this.text = text;
    }

    public String text;
}
