package com.zallatra.artworkselfie;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The media store as the device runs it for an app that targets API 22 (legacy external storage):
 * such an app may name the file's path (_data) in a new row. Robolectric's media provider refuses
 * that path for every app, so it is left out here and the provider records the row under a path
 * of its own.
 */
@Implements(ContentResolver.class)
public class ShadowLegacyContentResolver extends ShadowContentResolver {
    @Override
    @Implementation
    protected Uri insert(Uri url, ContentValues values) {
        if (MediaStore.AUTHORITY.equals(url.getAuthority()) && Environment.isExternalStorageLegacy()) {
            values = new ContentValues(values);
            values.remove(MediaStore.MediaColumns.DATA);
        }
        return super.insert(url, values);
    }
}
