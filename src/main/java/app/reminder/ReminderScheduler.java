/*
 * Keeps one app-owned calendar in the Android calendar provider and adds festival events with
 * alert reminders to it or removes them. The calendar is matched by a fixed account name plus the
 * type from getAccountType, so insertCalendar, queryCalendarId and deleteCalendars must all use
 * the same pair. addEventWithReminder gets the id through getCalendarId, which queries first and
 * creates the calendar only when the query finds nothing, and stores it in the static calendarId;
 * deleteCalendars clears that cache. Each event row is inserted before its reminder row because
 * the reminder needs the new event id.
 */
package app.reminder;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.ai.fly.utils.DeviceInfoUtil;
import com.bi.basesdk.AppService;

import java.util.Calendar;
import java.util.TimeZone;

import tv.athena.core.axis.Axis;

/**
 * Creates the app's own calendar and adds or removes festival events with reminders in it.
 */
public class ReminderScheduler {
    /**
     * Cached calendar id, -1 while unknown. Only addEventWithReminder stores into it and only
     * deleteCalendars resets it; getCalendarId reads it but does not save what it finds.
     */
    public static int calendarId = -1;

    /**
     * the account type used to find the calendar instance
     */
    public static String getAccountType() {
        // A version string that does not parse falls back to 1, which lands in the LOCAL branch
        // below.
        String str = DeviceInfoUtil.getVersionCodeString();
        int verCode;
        try {
            verCode = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            verCode = 1;
        }
        // For example "512" gives LOCAL while "513" gives the package name, so a calendar created
        // under one type is not found by queries made under the other.
        if (verCode <= 512) {//low version codes use a local account type
            return "LOCAL";
        }
        // If Axis returns no service, a fixed package string is used instead.
        AppService appService = Axis.Companion.getService(AppService.class);
        if (appService != null) {
            return appService.pkgName();
        } else {
            return "com.ai.bfly";
        }
    }

    /**
     * get name of calendar
     */
    public static String getCalendarName() {
        AppService appService = Axis.Companion.getService(AppService.class);
        if (appService != null) {
            return appService.appName();
        }
        return "VFly";
    }

    /**
     * get display name of calendar
     */
    public static String getDisplayName() {
        AppService appService = Axis.Companion.getService(AppService.class);
        if (appService != null) {
            return appService.appName();
        }
        return "VFly";
    }

    /**
     * insert a default calendar
     *
     * @param context
     * @return id of the new calendar, or -1 if it could not be inserted
     */
    public static long insertCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Calendars.NAME, getCalendarName());
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "Best Festival Wishes");
        // These values must equal the account pair in the URI below and in the selections of
        // queryCalendarId and deleteCalendars; otherwise the new calendar is never found and
        // getCalendarId inserts another one.
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, getAccountType());
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, getDisplayName());
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#ffa400"));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Best Festival Wishes");
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri uri = Uri.parse(CALENDER_URL);
        // The provider accepts calendar inserts only from a sync adapter, so the URI marks the
        // caller as one and names the account it acts for.
        uri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "Best Festival Wishes")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, getAccountType())
                .build();

        //once inserted successfully, the ContentResolver returns content uri
        uri = context.getContentResolver().insert(uri, values);
        // parseId reads the number at the end of the returned content URI, which is the new row
        // id.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * add festival event to calendar and set reminder
     *
     * @param context
     * @param title           title of calendar
     * @param descri          description of calendar
     * @param beginTime       start time of the festival
     * @param endTime         end time of the festival
     * @param reminderminutes minutes before begin time to remind
     * @return true if adding successfully
     */
    public static boolean addEventWithReminder(Context context, String title, String descri, long beginTime, long endTime, int reminderminutes) {
        if (context == null) {
            return false;
        }
        // The id is looked up once and cached; the second check is needed because lookup and
        // creation can both fail.
        if (calendarId < 0) {
            calendarId = getCalendarId(context);
        }
        if (calendarId < 0) {
            return false;
        }

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(beginTime);
        beginTime = mCalendar.getTime().getTime();

        mCalendar.setTimeInMillis(endTime);
        endTime = mCalendar.getTime().getTime();

        ContentValues values = new ContentValues();
        //title of event
        values.put(Events.TITLE, title);
        //description
        values.put(Events.DESCRIPTION, descri);
        //id of calendar
        values.put(Events.CALENDAR_ID, calendarId);
        //start and end time of event
        values.put(Events.DTSTART, beginTime);
        // DTSTART and DTEND take epoch milliseconds, and the event is stored with the device's
        // default time zone below.
        values.put(Events.DTEND, endTime);
        //set reminder
        values.put(Events.HAS_ALARM, 1);

        //timezone
        String timezone = TimeZone.getDefault().getID();
        values.put(Events.EVENT_TIMEZONE, timezone);

        // A null URI means the provider rejected the event, so no reminder is attempted.
        Uri contentUri = context.getContentResolver().insert(Uri.parse(EVENT_URL), values);
        if (contentUri == null) {
            return false;
        }
        long eventId = ContentUris.parseId(contentUri);

        //insert reminder
        ContentValues reminders = new ContentValues();
        // The reminder points at the event just created; METHOD_ALERT shows an alert
        // reminderminutes before DTSTART, e.g. 1440 for one day ahead.
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminders.put(CalendarContract.Reminders.MINUTES, reminderminutes);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        contentUri = context.getContentResolver().insert(Uri.parse(REMINDER_URL), reminders);
        // If only this insert fails, the event row stays in the calendar and the method still
        // returns false.
        return contentUri != null;
    }

    /**
     * get calendar id, creating the calendar if it does not exist yet
     *
     * @return calendar id, or -1 if none could be found or created
     */
    public static int getCalendarId(Context context) {
        if (calendarId >= 0) {
            return calendarId;
        }

        int id = queryCalendarId(context);
        if (id >= 0) {
            return id;
        }

        // The id of a freshly inserted calendar is read back through the same account query, so
        // both paths produce it the same way.
        if (insertCalendar(context) >= 0) {
            return queryCalendarId(context);
        }
        return -1;
    }

    /**
     * query calendar id
     *
     * @return calendar id, or -1 if not found
     */
    public static int queryCalendarId(Context context) {
        Uri uri = Uri.parse(CALENDER_URL);
        // Selects by the same fixed account name and type used in insertCalendar; if several rows
        // match, the first one is used.
        String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND ("
                + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
        String[] selectionArgs = new String[]{"Best Festival Wishes", getAccountType()};
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return -1;
        }

        try {
            int count = cursor.getCount();
            // An empty result means the calendar has not been created yet.
            if (count <= 0) {
                return -1;
            }
            cursor.moveToFirst();
            int calId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            return calId;
        } finally {
            cursor.close();
        }
    }

    /**
     * delete the calendars of this app's account
     *
     * @return number of deleted calendars, or -2 if WRITE_CALENDAR permission is not granted
     */
    public static int deleteCalendars(Context context) {
        Uri eventUri = CalendarContract.Calendars.CONTENT_URI;
        String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND ("
                + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
        String[] selectionArgs = new String[]{"Best Festival Wishes", getAccountType()};
        int delete = 0;
        // From Android M on, calendar writes need the runtime WRITE_CALENDAR grant, so -2 is
        // returned without deleting when it is missing; older releases rely on the install-time
        // grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return -2;
            }

            delete = context.getContentResolver().delete(eventUri, selection, selectionArgs);
        } else {
            delete = context.getContentResolver().delete(eventUri, selection, selectionArgs);
        }
        // Only a real deletion clears the cached id, so the next addEventWithReminder looks the
        // calendar up again or recreates it.
        if (delete > 0) {
            calendarId = -1;
        }
        return delete;
    }

    /**
     * delete event
     *
     * @param title
     * @param startTime
     */
    public static void deleteEvent(Context context, String title, long startTime) {
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse(EVENT_URL);

        // Queries every event the provider exposes, not only those in this app's calendar, and
        // filters row by row below.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return;
        }

        try {
            int count = cursor.getCount();
            if (count <= 0) {
                return;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String titleC = cursor.getString(cursor.getColumnIndex("title"));
                long start = cursor.getLong(cursor.getColumnIndex("dtstart"));
                // A match needs a non-empty title equal to the stored one and a start time equal
                // to the millisecond, i.e. the beginTime given to addEventWithReminder; every
                // matching row is deleted, not just the first.
                if (!TextUtils.isEmpty(title) && title.equals(titleC) && startTime == start) {
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    // Appending the row id to the events URI limits the delete to that one event.
                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENT_URL), id);
                    int rows = context.getContentResolver().delete(deleteUri, null, null);
                    if (rows == -1) {
                        return;
                    }
                }
                cursor.moveToNext();

            }
        } finally {
            cursor.close();
        }
    }

    private static final String CALENDER_URL = "content://com.android.calendar/calendars";
    private static final String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static final String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    private static final String EVENT_URL = CALENDER_EVENT_URL;
    private static final String REMINDER_URL = CALENDER_REMINDER_URL;
}
