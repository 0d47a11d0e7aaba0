package com.zalsabex.sdk.account;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the guest migration screen; its outcome comes back to the activity's onActivityResult
 * (result code 1001, extra KEY_SAF_PERMISSION_RET).
 */
public final class MigrateGuestUtil {

    public static final int REQUEST_CODE_MIGRATE_GUEST = 1001;

    private MigrateGuestUtil() {}

    public static void migrateGuestData(Activity activity) {
        activity.startActivityForResult(new Intent(activity, MigrateGuestActivity.class), REQUEST_CODE_MIGRATE_GUEST);
    }
}
