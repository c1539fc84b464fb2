/*
 * Runs ArchInitializer.init with the provider's Context when the platform creates this provider,
 * so that setup needs no call from application code. Every data method is a stub. Query, insert
 * and getType return null, and delete and update report zero affected rows, so the provider serves
 * no content.
 */
package com.dralavo.arch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import archinit.ArchInitializer;

public class ArchInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // getContext already returns a value here because the platform attaches the Context before
        // it calls onCreate.
        ArchInitializer.init(this.getContext());
        return false;
    }

    /* Do nothing below */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
