package emoji;

/**
 * One entry of the emoji table: the tag typed in text (e.g. "[angry]") and the drawable shown for it.
 */
public class Emoji {
    public String tag;
    public int id;

    public Emoji(String tag, int id) {
        this.tag = tag;
        this.id = id;
    }
}
