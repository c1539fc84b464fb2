package com.ai.bfly.festival;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A festival reminder: one from the server, or one the user added (custom). The date (start time
 * in milliseconds) is the key; active ones go into the device calendar.
 */
@Entity(tableName = "festival")
public class Festival {
    @PrimaryKey
    @ColumnInfo(name = "feast_date")
    @SerializedName("feast_date")
    private long date;

    @ColumnInfo(name = "feast_name")
    @SerializedName("feast_name")
    private String name;

    @ColumnInfo(name = "feast_desc")
    @SerializedName("feast_desc")
    private String description;

    @ColumnInfo(name = "feast_custom")
    private boolean custom;

    @ColumnInfo(name = "feast_active")
    private boolean active = true;

    public Festival() {
    }

    public Festival(String name, String description, long date) {
        this.name = name;
        this.description = description;
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The text of the calendar event: the description, or the name when there is none.
     */
    public String getDisplayDescription() {
        return description == null || description.isEmpty() ? name : description;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Section header of the reminder list, e.g. "Oct 2026". */
    public String getYearMonthLabel() {
        return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(date);
    }

    public String getMonthName() {
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(date);
    }

    public int getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.YEAR);
    }

    /** Zero-based month, as java.util.Calendar counts it. */
    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * A server festival and its stored row are the same festival when date and name agree; the
     * user's custom/active choices do not count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Festival)) return false;
        Festival other = (Festival) o;
        return date == other.date && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(date) + (name == null ? 0 : name.hashCode());
    }
}
