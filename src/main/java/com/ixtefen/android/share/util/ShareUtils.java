/*
 * Turns image or video share content into a content Uri for a local file. An explicit file path on
 * the content takes priority. Otherwise a nonzero resource id is first copied into the app's
 * internal files directory under the caller's filename: drawables are decoded and re-encoded as
 * PNG, and raw resources are copied byte for byte through Okio. The path is then passed to
 * FileUtil.getUriForFile with the application context. An empty path or a null Uri throws
 * IllegalArgumentException, and getImageUriTask runs the image lookup on a Bolts background
 * thread.
 */
package com.ixtefen.android.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.helper.FileUtil;
import com.facebook.bolts.Task;
import com.ixtefen.android.share.model.ShareImageContent;
import com.ixtefen.android.share.model.ShareVideoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ShareUtils {

    private ShareUtils() {
    }

    public static Task<Uri> getImageUriTask(final ShareImageContent shareImageContent, final String imageFilename) {
        // The task completes with the Uri, or faults with whatever getImageUri throws.
        return Task.callInBackground(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                return getImageUri(shareImageContent, imageFilename);
            }
        });
    }

    public static Uri getImageUri(ShareImageContent shareImageContent, String imageFilename) throws Exception {
        String filePath = shareImageContent.getFilePath();
        // Example: with filePath "" and a nonzero imageRes, the drawable is written to
        // filesDir/imageFilename and that path is used; imageRes 0 means no resource and skips the
        // copy.
        if (TextUtils.isEmpty(filePath) && shareImageContent.getImageRes() != 0) {
            filePath = saveDrawableResToFile(shareImageContent.getImageRes(), imageFilename);
        }
        // Reached with an empty path when there is neither a file path nor a nonzero resource id.
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("Invalid image file path");
        }
        Uri shareUri = FileUtil.getUriForFile(GGPlatform.getApplicationContext(), new File(filePath));
        if (shareUri == null) {
            throw new IllegalArgumentException("Get file uri failed");
        }
        return shareUri;
    }

    /**
     * Resolves the path the same way as getImageUri, but runs synchronously and copies the raw
     * resource unchanged.
     */
    public static Uri getVideoUri(ShareVideoContent shareVideoContent, String videoFilename) throws IOException {
        String filePath = shareVideoContent.getFilePath();
        if (TextUtils.isEmpty(filePath) && shareVideoContent.getRawVideoRes() != 0) {
            filePath = saveRawToFile(shareVideoContent.getRawVideoRes(), videoFilename);
        }
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("Invalid video file path");
        }
        Uri shareUri = FileUtil.getUriForFile(GGPlatform.getApplicationContext(), new File(filePath));
        if (shareUri == null) {
            throw new IllegalArgumentException("Get file uri failed");
        }
        return shareUri;
    }

    private static String getDir() {
        return GGPlatform.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    private static String saveRawToFile(int rawRes, String filename) throws IOException {
        // The returned path is assembled from the same directory and filename passed to
        // FileUtil.createFile, not read from the File it returns.
        String filePath = getDir() + File.separator + filename;
        File file = FileUtil.createFile(getDir(), filename);
        writeStream(GGPlatform.getApplicationContext().getResources().openRawResource(rawRes), new FileOutputStream(file));
        return filePath;
    }

    private static void writeStream(InputStream is, OutputStream os) throws IOException {
        // Try-with-resources closes both buffers; closing the sink flushes its buffered bytes,
        // then both underlying streams are closed.
        try (BufferedSource src = Okio.buffer(Okio.source(is));
             BufferedSink sink = Okio.buffer(Okio.sink(os))) {
            sink.writeAll(src);
        }
    }

    private static String saveDrawableResToFile(int drawableRes, String filename) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(GGPlatform.getApplicationContext().getResources(),
                drawableRes);
        return saveBitmapToFile(bitmap, filename);
    }

    private static String saveBitmapToFile(Bitmap bitmap, String filename) throws IOException {
        String dirPath = getDir();
        File file = FileUtil.createFile(getDir(), filename);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        }
        return dirPath + File.separator + filename;
    }
}
