package co.datadome.sdk;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Stand-in for DataDome's SDK (bot protection service, not rebuilt): it keeps the datadome
 * cookie; events go nowhere and no challenge is ever shown.
 */
public final class DataDomeSDK {
    public enum BackBehaviour { GO_BACK, BLOCKED, GO_BACKGROUND }

    private DataDomeSDK() {
    }

    public static Builder with(Context context, String clientKey, String version) {
        return new Builder();
    }

    public static class Builder {
        private volatile String cookie = "";

        public Builder listener(DataDomeSDKListener listener) {
            return this;
        }

        public Builder bypassAcceptHeader(boolean bypass) {
            return this;
        }

        public Builder activateDatadomeLogger(boolean activate) {
            return this;
        }

        public Builder backBehaviour(BackBehaviour behaviour) {
            return this;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        /** "datadome=<value>" as last set, or "" before any. */
        public String getCookieWithAttributes() {
            return cookie;
        }

        public void handleTouchEvent(MotionEvent event) {
        }

        public void logEvent(DataDomeEvent event) {
        }
    }
}
