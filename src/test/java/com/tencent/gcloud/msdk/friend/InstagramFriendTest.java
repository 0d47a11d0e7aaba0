package com.tencent.gcloud.msdk.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.core.MSDKNativeCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstagramFriendTest {
    private static final String INSTAGRAM = "com.instagram.android";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSDKPlatform.setActivityCur(activity);
        MSDKNativeCore.clearReceived();
    }

    private void installInstagram() {
        PackageInfo info = new PackageInfo();
        info.packageName = INSTAGRAM;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = INSTAGRAM;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private MSDKRet onlyResult(int observerID) {
        List<MSDKNativeCore.PluginRet> got = MSDKNativeCore.getReceived();
        assertEquals(1, got.size());
        assertEquals(observerID, got.get(0).observerID);
        MSDKNativeCore.clearReceived();
        return got.get(0).ret;
    }

    @Test
    public void sharesLocalAndDownloadedImagesThroughTheFileProvider() throws Exception {
        installInstagram();
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        MSDKFriendReqInfo req = new MSDKFriendReqInfo();
        req.type = 10002;
        req.imagePath = image.getAbsolutePath();

        new InstagramFriend("seq-ins").share(req, "seq-ins", 201);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(INSTAGRAM, send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        assertEquals("com.ixtefen.game.kgth.msdkins.provider", uri.getAuthority());
        // The provider resolves the Uri back to the file.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("shot.png", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        MSDKRet ret = onlyResult(201);
        assertEquals(211, ret.methodNameID);
        assertEquals(0, ret.retCode);

        // An image URL is downloaded first (FileProvider keeps one set of roots an authority and
        // Robolectric gives each test its own data folder, so both cases share this test).
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/shot.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            MSDKFriendReqInfo url = new MSDKFriendReqInfo();
            url.type = 10002;
            url.imagePath = "http://127.0.0.1:" + server.getAddress().getPort() + "/shot.png";
            new InstagramFriend("seq-url").share(url, "seq-url", 201);
            long end = System.currentTimeMillis() + 10_000;
            while (MSDKNativeCore.getReceived().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        } finally {
            server.stop(0);
        }
        ret = onlyResult(201);
        assertEquals(211, ret.methodNameID);
        assertEquals(0, ret.retCode);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertTrue(uri.getPath().endsWith("/system-share/MSDKInsShareTemp.png"));

        // A local file outside the provider's folders is refused with a result.
        File outside = File.createTempFile("shot", ".png");
        outside.deleteOnExit();
        MSDKFriendReqInfo far = new MSDKFriendReqInfo();
        far.type = 10002;
        far.imagePath = outside.getAbsolutePath();
        new InstagramFriend("seq-far").share(far, "seq-far", 201);
        assertEquals(11, onlyResult(201).retCode);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A game activity whose MSDKConfig.ini turns the package check off. */
    public static class NoPackageCheckActivity extends Activity {
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void sendingWithThePackageCheckOffAndNoInstagramReportsNotInstalled() throws Exception {
        File apk = temp.newFile("config.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/MSDKConfig.ini"));
            zip.write("ENABLE_PACKAGE_CHECK = false\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        NoPackageCheckActivity.assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(NoPackageCheckActivity.assets, apk.getPath());
        MSDKPlatform.setActivityCur(Robolectric.buildActivity(NoPackageCheckActivity.class).get());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MSDKFriendReqInfo link = new MSDKFriendReqInfo();
        link.type = 10001;
        link.link = "https://example.org/";

        new InstagramFriend("seq-ins").sendMessage(link, "s1", 201);
        MSDKRet ret = onlyResult(201);
        assertEquals(212, ret.methodNameID);
        assertEquals(15, ret.retCode);
    }

    @Test
    public void errorsAreReportedUnderTheMethodThatWasCalled() {
        InstagramFriend instagram = new InstagramFriend("seq-ins");
        MSDKFriendReqInfo image = new MSDKFriendReqInfo();
        image.type = 10002;
        image.imagePath = new File(activity.getFilesDir(), "none.png").getAbsolutePath();
        MSDKFriendReqInfo text = new MSDKFriendReqInfo();
        text.type = 10000;
        text.desc = "hi";

        // Instagram missing: no intent, "not installed" under share and under sendMessage.
        instagram.share(image, "s1", 201);
        MSDKRet ret = onlyResult(201);
        assertEquals(211, ret.methodNameID);
        assertEquals(15, ret.retCode);
        instagram.sendMessage(text, "s2", 201);
        ret = onlyResult(201);
        assertEquals(212, ret.methodNameID);
        assertEquals(15, ret.retCode);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A missing request is a share error, not a sendMessage one.
        instagram.share(null, "s3", 201);
        ret = onlyResult(201);
        assertEquals(211, ret.methodNameID);
        assertEquals(11, ret.retCode);

        // With the app present, a missing image file is refused before any intent.
        installInstagram();
        instagram.share(image, "s4", 201);
        ret = onlyResult(201);
        assertEquals(211, ret.methodNameID);
        assertEquals(11, ret.retCode);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
