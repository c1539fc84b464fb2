package com.ai.fly.video.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One WhatsApp status video copied into the app's cache. video and cover are file names inside the
 * status cache directory; the int flags are 1 for yes, 0 for no.
 */
@Entity(tableName = "video_status")
public class StatusVideoRecord {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String video;

    public String cover;

    public int isNew;

    public int downloaded;

    public int deleted;

    /** When the video was taken in, in milliseconds. */
    public long time;

    public int duration;

    public int width;

    public int height;
}
