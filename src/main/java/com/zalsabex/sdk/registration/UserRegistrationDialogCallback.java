package com.zalsabex.sdk.registration;

import com.zalsabex.sdk.registration.model.RegistrationFormResult;
import com.ixtefen.android.model.Result;

/**
 * Told of the registration form's outcome, and when its dialog shows and closes; on the main thread.
 */
public interface UserRegistrationDialogCallback {
    void onResult(Result<RegistrationFormResult> result);

    void onDialogShown();

    void onDialogClosed();
}
