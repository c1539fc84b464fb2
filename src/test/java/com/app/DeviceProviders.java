package com.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.FileNotFoundException;

/**
 * The content providers that a device has and Robolectric lacks or answers otherwise: the media store
 * and the calendar; and, as a device without Google Play services answers, no binding to its advertising-id service.
 * The tests' process set-up (AppProcess) and the start command register them.
 */
public final class DeviceProviders {

    private DeviceProviders() {
    }

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // Robolectric's bind to the absent advertising-id service succeeds and never connects, so the
        // Facebook SDK's deferred-link fetch (AttributionIdentifiers) waited for ever and never answered.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * The media store: Robolectric's (one files table, as a device keeps it), with the media type that a
     * device's media store gives each file by its MIME type, which Robolectric's leaves out (so a query of
     * MediaStore.Files by media type found nothing).
     */
    public static final class MediaStoreProvider extends ContentProvider {

        private final FakeMediaProvider store = new FakeMediaProvider();

        @Override
        public boolean onCreate() {
            store.attachInfo(getContext(), null);
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = store.insert(uri, values);
            if (row != null) {
                String mimeType;
                try (Cursor cursor = store.query(row, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
                    mimeType = cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
                }
                ContentValues type = new ContentValues();
                type.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mimeType.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        : mimeType.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        : mimeType.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                        : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
                store.update(row, type, null, null);
            }
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return store.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return store.update(uri, values, selection, selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return store.delete(uri, selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return store.getType(uri);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return store.openFile(uri, mode);
        }
    }

    /**
     * A plain calendar provider (com.android.calendar): calendars, events and their reminders, each a
     * table; a row's URI is its table's with the row id appended, as a device's calendar answers.
     */
    public static final class CalendarProvider extends ContentProvider {

        private SQLiteDatabase database;

        @Override
        public boolean onCreate() {
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                    + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER,"
                    + " calendar_access_level INTEGER, sync_events INTEGER, calendar_timezone TEXT, ownerAccount TEXT,"
                    + " canOrganizerRespond INTEGER)");
            database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                    + " description TEXT, dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT)");
            database.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                    + " minutes INTEGER, method INTEGER)");
            return true;
        }

        /** The table a URI names (calendars, events, reminders). */
        private static String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        /** The selection, narrowed to the row that the URI names when it ends in an id. */
        private static String rowSelection(Uri uri, String selection) {
            if (uri.getPathSegments().size() < 2) {
                return selection;
            }
            String row = "_id = " + ContentUris.parseId(uri);
            return selection == null ? row : "(" + selection + ") AND " + row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return database.query(table(uri), projection, rowSelection(uri, selection), selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = database.insert(table(uri), null, values);
            return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return database.update(table(uri), values, rowSelection(uri, selection), selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return database.delete(table(uri), rowSelection(uri, selection), selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
