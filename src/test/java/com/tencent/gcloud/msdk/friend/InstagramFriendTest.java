package com.tencent.gcloud.msdk.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.core.MSDKNativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstagramFriendTest {
    private static final String INSTAGRAM = "com.instagram.android";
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
    public void sharesALocalImageThroughTheFileProvider() throws Exception {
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
