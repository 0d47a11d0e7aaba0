package com.ixtefen.android.share.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.facebook.bolts.Task;
import com.ixtefen.android.share.model.ShareImageContent;
import com.ixtefen.android.share.model.ShareVideoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    private static final String AUTHORITY = "content://com.ixtefen.game.kgth.zalsabex.fileprovider/zalsabex_files/";

    /** FileProvider keeps each authority's roots in a static cache; each test has its own files dir. */
    @Before
    public void forgetProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static File fileInFilesDir(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void filesInTheFilesDirAreSharedByContentUri() throws Exception {
        Task<Uri> task = ShareUtils.getImageUriTask(new ShareImageContent(fileInFilesDir("shot.png").getPath(), 0), "x.png");
        task.waitForCompletion();
        assertEquals(Uri.parse(AUTHORITY + "shot.png"), task.getResult());
        assertEquals(Uri.parse(AUTHORITY + "clip.mp4"),
                ShareUtils.getVideoUri(new ShareVideoContent(fileInFilesDir("clip.mp4").getPath(), 0), "y.mp4"));
    }

    @Test
    public void contentWithNoFileIsRefused() throws Exception {
        Task<Uri> task = ShareUtils.getImageUriTask(new ShareImageContent(null, 0), "none.png");
        task.waitForCompletion();
        assertEquals("Invalid image file path", task.getError().getMessage());
        File outside = File.createTempFile("outside", ".mp4");
        try {
            ShareUtils.getVideoUri(new ShareVideoContent(outside.getPath(), 0), "none.mp4");
            throw new AssertionError("shared a file outside the provider's paths");
        } catch (IllegalArgumentException expected) {
            assertEquals("Get file uri failed", expected.getMessage());
        }
    }
}
