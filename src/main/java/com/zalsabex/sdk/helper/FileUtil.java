package com.zalsabex.sdk.helper;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/** Files shared with other apps go through the SDK's FileProvider (see AndroidManifest.xml). */
public final class FileUtil {
    private FileUtil() {
    }

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".zalsabex.fileprovider";
    }

    /** Null when the file lies outside the provider's paths. */
    public static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        } catch (IllegalArgumentException e) {
            BBLogger.e(e);
            return null;
        }
    }

    /** A new empty file dir/name; an existing one is replaced. */
    public static File createFile(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, name);
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
