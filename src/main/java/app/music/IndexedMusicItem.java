/*
 * Pairs a MusicItem with an int position; both public, mutable fields are set by the constructor.
 */
package app.music;

import com.bi.musicstore.music.MusicItem;

public class IndexedMusicItem {

    public int position;

    public MusicItem item;

    public IndexedMusicItem(int position, MusicItem item) {
        this.position = position;
        this.item = item;
    }

}
