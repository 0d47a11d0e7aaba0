/*
 * Moves a guest account from a JSON file in a user-picked shared folder into the local account
 * store. onCreate opens the system folder picker. onActivityResult takes lasting access to the
 * chosen tree and runs doMigrateGuest. That method scans the folder for a file whose name contains
 * the app id, parses its guest_account_info object and stores the uid and password through
 * AccountManagerHelper. Each outcome is returned with result code 1001 and a
 * KEY_SAF_PERMISSION_RET extra: 0 on success, 1 when a matching file can't be read or lacks
 * credentials, and 2 when there is no permission, no folder, no files or no matching file.
 */
package com.zalsabex.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.cache.AccountManagerHelper;
import com.zalsabex.sdk.helper.BBLogger;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MigrateGuestActivity extends Activity {

    /**
     * Names the nested JSON object that holds the guest key/value pairs; strToMap reads nothing
     * outside it.
     */
    private static final String GUEST_ACCOUNT_INFO_JSON_KEY = "guest_account_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rootUri = "content://com.android.externalstorage.documents/document/primary:com.ixtefen.msdk";
        // The URI is only a starting hint for the picker; the user may choose another folder, so
        // later steps work on whatever tree comes back.
        requestSAFPermission(Uri.parse(rootUri));
    }

    private void requestSAFPermission(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);

        // Request code 1000 must match the check in onActivityResult, or the result is treated as
        // a refusal.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Any other request code, a cancelled picker or missing data is reported as 2.
        if (1000 == requestCode
                && Activity.RESULT_OK == resultCode
                && resultData != null) {

            Uri treeUri = resultData.getData();
            if (treeUri == null) {
                BBLogger.e("treeUri is null");
                setMigrateResult(2);
                finish();
                return;
            }

            // keep the granted read flag and always ask for write access
            int flags = (resultData.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            getContentResolver().takePersistableUriPermission(treeUri, flags);

            // doMigrateGuest sets the result itself; finish then delivers whatever was set last.
            doMigrateGuest(treeUri);
            finish();

        } else {
            BBLogger.e("onActivityResult do not grant SAF permission from user");
            setMigrateResult(2);
            finish();
        }
    }

    private void doMigrateGuest(Uri treeUri) {
        DocumentFile documentFile = DocumentFile.fromTreeUri(this, treeUri);
        if (documentFile == null) {
            BBLogger.e("documentFile is null");
            setMigrateResult(2);
            return;
        }

        // Only the tree's direct children are scanned; folders among them are skipped by the
        // isFile check below.
        DocumentFile[] documentFiles = documentFile.listFiles();
        if (documentFiles.length <= 0) {
            BBLogger.e("documentFiles do not contain element");
            setMigrateResult(2);
            return;
        }

        boolean isMigrate = false;
        // A folder with no file of this app is reported as 2 too; a file read below replaces it.
        setMigrateResult(2);
        // the guest dat file name contains the app id
        final String strAppId = GGPlatform.getAppId();
        for (DocumentFile guestDatFile : documentFiles) {
            BBLogger.d("guestDatFile name is : " + guestDatFile.getName());
            if (!guestDatFile.isFile()) {
                continue;
            }

            if (guestDatFile.getName() == null) {
                continue;
            }

            // The match is a substring test, so any file whose name contains the app id anywhere
            // is tried, in listing order.
            if (!guestDatFile.getName().contains(strAppId)) {
                continue;
            }

            BufferedReader bufReader = null;
            ParcelFileDescriptor pfd = null;
            try {
                pfd = getContentResolver().openFileDescriptor(guestDatFile.getUri(), "r");
                FileDescriptor fileDescriptor = pfd.getFileDescriptor();

                // readLine drops line breaks, so the file content is joined without them before
                // JSON parsing.
                bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileDescriptor)));
                try {
                    StringBuilder content = new StringBuilder();
                    String line;
                    while ((line = bufReader.readLine()) != null) {
                        content.append(line);
                    }

                    // strToMap returns an empty map on malformed JSON or a missing guest object,
                    // which leads to the empty-credential branch and result 1.
                    Map<String, String> guestInfo = strToMap(content.toString());

                    // The key names come from AccountManagerHelper, so the file must use the same
                    // keys as the local store.
                    String strUidKey = AccountManagerHelper.getInstance().getGuestUidKey();
                    String strPwdKey = AccountManagerHelper.getInstance().getGuestPasswordKey();
                    String strUid = guestInfo.get(strUidKey);
                    String strPwd = guestInfo.get(strPwdKey);

                    if (TextUtils.isEmpty(strUid) || TextUtils.isEmpty(strPwd)) {
                        BBLogger.e("strUid or strPwd is null");
                        setMigrateResult(1);
                        // break ends the scan, so a matching file without credentials stops
                        // migration even if a later file holds them.
                        break;
                    }

                    AccountManagerHelper.getInstance().putGuestInfo(strUid, strPwd);
                    isMigrate = true;
                    // Only success adds the tree URI, as KEY_SAF_REQ_URI.
                    setMigrateResult(0, treeUri.toString());
                    BBLogger.i("doMigrateGuest success");
                    break;
                } catch (IOException e) {
                    setMigrateResult(1);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                setMigrateResult(1);
                BBLogger.e(e);
            } finally {
                // The reader is closed before the descriptor, and both are closed on every path,
                // including the breaks above.
                try {
                    if (bufReader != null) {
                        bufReader.close();
                    }
                    if (pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {
                    BBLogger.e(e);
                }
            }

            // Reached only after a read that threw, since both other paths break out. Example: if
            // the first matching file fails, the result is 1; if a second matching file then
            // succeeds, it is replaced by 0.
            if (!isMigrate) {
                setMigrateResult(1);
            }
        }
    }

    /**
     * Flattens the guest object into strings; Android's getString turns non-string values into
     * their text form.
     */
    private Map<String, String> strToMap(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject object = jsonObject.getJSONObject(GUEST_ACCOUNT_INFO_JSON_KEY);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = object.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            BBLogger.e(e);
        }

        return map;
    }

    private void setMigrateResult(int resultCode) {
        setMigrateResult(resultCode, null);
    }

    /**
     * Each call replaces the pending result, so the last call before finish decides what the
     * caller receives.
     */
    private void setMigrateResult(int resultCode, String reqUri) {
        Intent intent = new Intent();
        intent.putExtra("KEY_SAF_PERMISSION_RET", resultCode);
        if (!TextUtils.isEmpty(reqUri)) {
            intent.putExtra("KEY_SAF_REQ_URI", reqUri);
        }
        // The result code is 1001 for every outcome; the outcome itself travels in the extra.
        setResult(1001, intent);
    }
}
