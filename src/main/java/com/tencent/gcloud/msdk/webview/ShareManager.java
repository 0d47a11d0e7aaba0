/*
 * Hands a URL to whatever app handles ACTION_VIEW, and shows a short toast for the result code of
 * a share.
 */
package com.tencent.gcloud.msdk.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.gcloud.msdk.tools.MSDKLog;

/** Opens pages in the system browser and tells the user how a share from a page ended. */
public class ShareManager {

    public static void shareToBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity start the browser, which would otherwise
        // throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MSDKLog.e("no browser can open " + url);
        }
    }

    public static void showToast(Context context, int retCode) {
        String text;
        // Codes 0 and 2 match IT.getRetMsg's success and user-cancelled codes; any other code,
        // such as 4, gives "Share failed (4)".
        switch (retCode) {
            case 0:
                text = "Shared successfully";
                break;
            case 2:
                text = "Share cancelled";
                break;
            default:
                text = "Share failed (" + retCode + ")";
                break;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
