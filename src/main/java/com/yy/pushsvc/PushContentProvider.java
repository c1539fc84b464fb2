/*
 * Content provider with no data of its own: its onCreate hands the application context to
 * YYPushManager when the platform creates the provider. Every query, type, insert, delete and
 * update call returns null or zero.
 */
package com.yy.pushsvc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class PushContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        try {
            // intiContext keeps only the first non-null context, so a later explicit init call can
            // still replace it.
            YYPushManager.getInstance().intiContext(getContext().getApplicationContext());
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        // Returns true even if the context hand-off threw, so the provider still counts as loaded.
        return true;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public Cursor query(@NonNull @NotNull Uri uri, @Nullable @org.jetbrains.annotations.Nullable String[] projection, @Nullable @org.jetbrains.annotations.Nullable String selection, @Nullable @org.jetbrains.annotations.Nullable String[] selectionArgs, @Nullable @org.jetbrains.annotations.Nullable String sortOrder) {
        // No cursor is ever returned; callers get null for any uri.
        return null;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public String getType(@NonNull @NotNull Uri uri) {
        return null;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public Uri insert(@NonNull @NotNull Uri uri, @Nullable @org.jetbrains.annotations.Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull @NotNull Uri uri, @Nullable @org.jetbrains.annotations.Nullable String selection, @Nullable @org.jetbrains.annotations.Nullable String[] selectionArgs) {
        // Nothing is stored, so no rows are ever deleted or updated and the count is always 0.
        return 0;
    }

    @Override
    public int update(@NonNull @NotNull Uri uri, @Nullable @org.jetbrains.annotations.Nullable ContentValues contentValues, @Nullable @org.jetbrains.annotations.Nullable String selection, @Nullable @org.jetbrains.annotations.Nullable String[] selectionArgs) {
        return 0;
    }
}
