/*
 * Reports whether the Unity build stores data in an OBB. It reads bin/Data/settings.xml from the
 * current Unity activity's assets and decides from the first line that mentions useObb. It returns
 * false if no such line exists or reading fails.
 */
package com.ixtefen.game.kgtw;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UnityApkHelper {
    private static final String TAG = "UnityApkHelper";

    public boolean isUnityApkUseObb() {
        InputStream inputStream = null;
        BufferedReader bf = null;

        try {
            // Requires UnityPlayer.currentActivity to be set before this is called.
            inputStream = UnityPlayer.currentActivity.getAssets().open("bin/Data/settings.xml");

            bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bf.readLine()) != null) {
                if (line.contains("useObb")) {
                    // The match is case-sensitive: a line with "true" in lowercase yields false.
                    if (line.contains("True")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is non-null only after the asset opened successfully, so inputStream is
            // also non-null here.
            if (bf != null) {
                try {
                    bf.close();
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
