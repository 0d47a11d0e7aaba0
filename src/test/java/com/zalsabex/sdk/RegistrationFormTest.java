/*
 * Opens the registration form as a game would, after giving the backend a form requirement for the
 * region. Recorder keeps the callback's result and counts how often the dialog is shown and
 * closed. The first test checks the form URL, calls the page's JavaScript interface directly as
 * the page would, and reads back the script and the result. The second opens the form twice and
 * closes it before it can show.
 */
package com.zalsabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalsabex.sdk.registration.RegistrationFormJsInterface;
import com.zalsabex.sdk.registration.UserRegistrationController;
import com.zalsabex.sdk.registration.UserRegistrationDialogCallback;
import com.zalsabex.sdk.registration.model.RegistrationFormResult;
import com.ixtefen.android.model.Result;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The registration form as the game opens it, through GGPlatform.openRegistrationForm. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFormTest extends AccountSdkTestBase {

    /**
     * The callbacks record into atomics so that the test thread can poll and read them.
     */
    private static final class Recorder implements UserRegistrationDialogCallback {
        final AtomicReference<Result<RegistrationFormResult>> result = new AtomicReference<>();
        final AtomicInteger shown = new AtomicInteger();
        final AtomicInteger closed = new AtomicInteger();

        @Override
        public void onResult(Result<RegistrationFormResult> r) {
            result.set(r);
        }

        @Override
        public void onDialogShown() {
            shown.incrementAndGet();
        }

        @Override
        public void onDialogClosed() {
            closed.incrementAndGet();
        }
    }

    /**
     * Stores the requirement under the upper-case region. Tests open the form with "sg", and the
     * URL checked below carries region=SG, so the SDK must uppercase the region before using it.
     */
    private void requireFormIn(String region) throws Exception {
        backend.localRequirements.put(region, new JSONObject().put("is_form_required", true)
                .put("game_min_age", 16).put("gov_min_age", 18).put("is_skippable", true));
    }

    private DialogFragment awaitDialog(Recorder recorder) throws InterruptedException {
        // Runs the main looper up to 500 times at 10 ms each, about five seconds, until the dialog
        // reports being shown, then requires exactly one show.
        for (int i = 0; i < 500 && recorder.shown.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, recorder.shown.get());
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("UserRegistrationDialog");
    }

    @Test
    public void requiredFormShowsThePageWhichReadsTheRequirementAndExits() throws Exception {
        requireFormIn("SG");
        SdkTestAccess.guestLogin(this);
        Recorder recorder = new Recorder();
        GGPlatform.openRegistrationForm(activity, "sg", "en", recorder);

        // The form's WebView is the first child of the dialog's root view.
        WebView page = (WebView) ((ViewGroup) awaitDialog(recorder).getView()).getChildAt(0);
        ShadowWebView shadowPage = shadowOf(page);
        String url = shadowPage.getLastLoadedUrl();
        // The form URL carries the session's access token and then the uppercased region, the app
        // id and the locale.
        assertTrue(url, url.startsWith(backend.getRootUrl() + "/registration/form?access_token=")
                && url.contains("&region=SG&app_id=" + appId + "&locale=en"));

        RegistrationFormJsInterface js = (RegistrationFormJsInterface) shadowPage.getJavascriptInterface("msdkRegistrationForm");
        // The page passes a request id and the name of a JavaScript function. The answer is a call
        // to that function with the id and the requirement JSON as an escaped string, which is why
        // the check looks for backslash-escaped quotes.
        js.getRequirement("7", "onRequirement");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowPage.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("onRequirement(\"7\", \"{") && script.contains("game_min_age\\\":16"));

        // Exiting from the page delivers the result, which includes the game_min_age of 16 set by
        // requireFormIn.
        js.onExit(false, true, "");
        RegistrationFormResult result = await(recorder.result).unwrap();
        assertTrue(result.getHasIdentified() && result.getWasFormDisplayed());
        assertEquals(16, result.getGameMinAge());
        // The dialog closes through the main looper, so it is run once before the closed count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.closed.get());
    }

    @Test
    public void secondOpenWhileOneIsPendingIsAnsweredAndCloseFormStopsTheFirst() throws Exception {
        requireFormIn("SG");
        SdkTestAccess.guestLogin(this);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        GGPlatform.openRegistrationForm(activity, "sg", "en", first);
        GGPlatform.openRegistrationForm(activity, "sg", "en", second);
        // Closes the form before the first request has had time to show its dialog.
        UserRegistrationController.closeForm();

        // The second open, made while the first is still pending, is answered at once with a
        // failure.
        assertTrue(await(second.result).isFailed());
        // Runs the main looper for about half a second so that any show still queued would happen.
        // The first request must end with no result, no show and no dialog.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(first.result.get());
        assertEquals(0, first.shown.get());
        assertFalse(activity.getFragmentManager().findFragmentByTag("UserRegistrationDialog") != null);
    }
}
