package com.ixtefen.game.kgtw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnityApkHelperTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** An engine activity that reads its assets from the given manager. */
    public static class AssetsActivity extends Activity {
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @After
    public void noActivity() {
        UnityPlayer.currentActivity = null;
    }

    private static boolean useObbWith(AssetManager assets) {
        AssetsActivity.assets = assets;
        UnityPlayer.currentActivity = Robolectric.buildActivity(AssetsActivity.class).get();
        return new UnityApkHelper().isUnityApkUseObb();
    }

    @Test
    public void obbUseFollowsTheUseObbLineAndIsFalseWithoutTheAsset() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
        assertFalse(new UnityApkHelper().isUnityApkUseObb());

        assertFalse(useObbWith(Resources.getSystem().getAssets()));

        File apk = temp.newFile("obb.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/bin/Data/settings.xml"));
            zip.write("<resources>\n  <bool name=\"useObb\">True</bool>\n</resources>\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        AssetManager obbAssets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(obbAssets, apk.getPath());
        assertTrue(useObbWith(obbAssets));
    }
}
