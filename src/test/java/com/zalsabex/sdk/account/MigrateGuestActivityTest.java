/*
 * Tests moving a guest account in from a folder the user picks. FolderProvider serves a temporary
 * folder as a document tree, and pickFolder calls MigrateGuestUtil.migrateGuestData, starts
 * MigrateGuestActivity from the intent it launched, and answers that activity's folder picker with
 * the tree's URI. When the folder holds guest_<appId>.dat with the uid and password under
 * AccountManagerHelper's keys, that uid becomes the device's guest and the next guest login gets
 * that account. A folder without that file leaves no uid stored.
 */
package com.zalsabex.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.AccountSdkTestBase;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SdkTestAccess;
import com.zalsabex.sdk.cache.AccountManagerHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MigrateGuestActivityTest extends AccountSdkTestBase {
    /**
     * The provider is registered under this authority and the tree URI is built with it, so the
     * two must match.
     */
    private static final String AUTHORITY = "test.documents";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A document tree over a plain folder: document ids are file names, "root" is the folder. */
    public static class FolderProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; pickFolder sets it
         * before registering.
         */
        static File root;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String docId = DocumentsContract.getDocumentId(uri);
            // A children URI lists every file directly in the folder, with no recursion. Any other
            // URI returns the one document named by its id.
            File[] files = uri.getPath().endsWith("/children") ? root.listFiles() : new File[]{file(docId)};
            for (File f : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        // The folder's id is "root" and every other id is a file name, which
                        // file() maps back.
                        case Document.COLUMN_DOCUMENT_ID: row[i] = f.equals(root) ? "root" : f.getName(); break;
                        case Document.COLUMN_DISPLAY_NAME: row[i] = f.getName(); break;
                        // Directories report the document-tree directory type; everything else is
                        // reported as a generic binary stream.
                        case Document.COLUMN_MIME_TYPE: row[i] = f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream"; break;
                        // Columns that are not handled are returned as null.
                        default: row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static File file(String docId) {
            // "root" maps to the folder itself, and any other id to a file inside it.
            return "root".equals(docId) ? root : new File(root, docId);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The other provider operations do nothing here and return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ShadowActivity pickFolder(File dir) {
        FolderProvider.root = dir;
        // Registered after root is set, because queries read root when they run.
        Robolectric.setupContentProvider(FolderProvider.class, AUTHORITY);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MigrateGuestUtil.migrateGuestData(game);
        // migrateGuestData starts MigrateGuestActivity for a result from the game activity; the
        // test builds that activity from the captured intent.
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<MigrateGuestActivity> controller = Robolectric.buildActivity(MigrateGuestActivity.class, started).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // MigrateGuestActivity's first step is to ask the user for a folder through
        // ACTION_OPEN_DOCUMENT_TREE.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
        // Answers the picker with the tree URI and a read grant, as a real picker would.
        shadow.receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return shadow;
    }

    @Test
    public void migratesTheGuestFromThePickedFolder() throws Exception {
        // The account is created with a guest password of "pw", which must match the password in
        // the file so that the backend grants it later.
        AccountBackend.Account old = SdkTestAccess.backend(this).newAccount(4);
        old.guestPassword = "pw";
        AccountManagerHelper accounts = AccountManagerHelper.getInstance();
        File dir = folder.newFolder("msdk");
        // An unrelated file in the same folder, so the migration must pick out the account file by
        // its name.
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        // The account file is named after the test app's id and holds a guest_account_info object
        // with the uid and password under the keys AccountManagerHelper reads.
        Files.write(new File(dir, "guest_" + GGPlatform.getAppId() + ".dat").toPath(), ("{\"guest_account_info\":{\""
                + accounts.getGuestUidKey() + "\":\"" + old.uid + "\",\"" + accounts.getGuestPasswordKey() + "\":\"pw\"}}")
                .getBytes(StandardCharsets.UTF_8));

        ShadowActivity shadow = pickFolder(dir);

        // When the file is found and read, the result code is 1001 and KEY_SAF_PERMISSION_RET is
        // 0.
        assertEquals(1001, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("KEY_SAF_PERMISSION_RET", -1));
        assertEquals(old.uid, GGPlatform.getGuestUid());
        // The next guest login is granted the migrated account (the backend checks its password).
        GGLoginSession session = SdkTestAccess.guestLogin(this);
        assertEquals(AccountBackend.openId(GGPlatform.getAppId(), old), session.getOpenId());
        // A reset still gives a new account.
        GGPlatform.GGResetGuest(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotEquals(session.getOpenId(), SdkTestAccess.guestLogin(this).getOpenId());
    }

    @Test
    public void folderWithoutTheAccountFileMigratesNothing() throws Exception {
        File dir = folder.newFolder("other");
        // The only file is named for app id 999 instead of the test app's, so there is no account
        // file to read.
        Files.write(new File(dir, "guest_999.dat").toPath(), "{}".getBytes(StandardCharsets.UTF_8));

        ShadowActivity shadow = pickFolder(dir);

        assertEquals(1001, shadow.getResultCode());
        // Without the file the activity still returns 1001, but with KEY_SAF_PERMISSION_RET 2, and
        // no guest uid is stored.
        assertEquals(2, shadow.getResultIntent().getIntExtra("KEY_SAF_PERMISSION_RET", -1));
        assertNull(AccountManagerHelper.getInstance().getGuestUID());
    }
}
