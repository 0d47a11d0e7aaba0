package co.datadome.sdk;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DataDome's SDK (bot protection service, not rebuilt): it keeps the datadome
 * cookie and the events it is given; no challenge is ever shown.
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
        private final List<DataDomeEvent> events = new ArrayList<>();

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

        public synchronized void logEvent(DataDomeEvent event) {
            if (event != null) {
                events.add(event);
            }
        }
    }
}
