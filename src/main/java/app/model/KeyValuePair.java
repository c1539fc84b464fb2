/*
 * Plain holder pairing a key string with a value string, both public and mutable.
 */
package app.model;

public class KeyValuePair {

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key;

    public String value;
}
