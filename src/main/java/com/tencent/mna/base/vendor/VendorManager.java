/*
 * Static entry point that picks one vendor adapter for the device and forwards each query to it.
 * Resolution runs once and is cached in a static field. An installed interceptor can divert every
 * call to the fallback adapter without touching the cache. getVendorStatus turns the supported,
 * ready and usable chain, plus a network availability check, into a small status code.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.tencent.mna.Interceptor2;
import com.tencent.mna.MnaLog;
import com.tencent.mna.base.utils.NetworkUtil;

import java.util.List;
import java.util.Vector;

/**
 * Manager to abstract a generic Wifi connection.
 */

public final class VendorManager {
    /**
     * Order matters because resolveVendor keeps the last adapter that matches.
     */
    private static final List<Vendor> vendors = new Vector<Vendor>() {{
        add(new AsusVendor());
        add(new BlackSharkVendor());
        add(new MeizuVendor());
        add(new OppoVendor());
        add(new VivoVendor());
        add(new XiaomiVendor());
        add(new ZteVendor());
    }};
    private static final Vendor fallbackVendor = new OtherVendor();
    /**
     * Set by resolveVendor on first use and never cleared, so later device changes are not seen.
     */
    private static Vendor resolvedVendor = null;
    private static Interceptor2 interceptor = null;

    private static Vendor resolveVendor() {
        if (resolvedVendor != null) {
            return resolvedVendor;
        }

        // The loop does not stop at a match; if two adapters both match, the one later in the list
        // is kept.
        for (Vendor v : vendors) {
            if (v.matchesDevice()) {
                resolvedVendor = v;
            }
        }

        // No adapter matched, so the catch-all adapter is cached instead.
        if (resolvedVendor == null) {
            resolvedVendor = fallbackVendor;
        }

        MnaLog.info("resolveDefaultVendor:" + resolvedVendor.getVendorType().mOrigName);
        return resolvedVendor;
    }

    private static Vendor getVendor() {
        // Checked on every call, so interception can be turned on after resolution; while it is
        // active the fallback is returned and the cache is left as is.
        if (interceptor != null && interceptor.isIntercepted()) {
            MnaLog.info("resolveDefaultVendor failed, be intercepted.");
            return fallbackVendor;
        }
        return resolveVendor();
    }

    public static boolean isVendorReady(Context ctx) {
        return getVendor().isReady(ctx);
    }

    public static boolean isVendorSupported(Context ctx) {
        return getVendor().isSupported(ctx);
    }

    public static boolean isVendorUsable(Context ctx) {
        return getVendor().isUsable(ctx);
    }

    public static void setInterceptor(Interceptor2 it) {
        interceptor = it;
    }

    public static boolean checkAuxNetwork(Context ctx, Network net) {
        return getVendor().checkAuxNetwork(ctx, net);
    }

    public static boolean requestNetwork(Context ctx, ConnectivityManager.NetworkCallback cb) {
        return getVendor().requestNetwork2(ctx, cb);
    }

    public static int getVendorStatus(Context ctx) {
        // Codes: 0 unsupported, -1 no network available, 1 supported but not ready, 2 ready but
        // not usable, 3 usable. Each later check repeats the earlier ones, since isUsable
        // recomputes isReady, which recomputes isSupported.
        if (!isVendorSupported(ctx)) {
            return 0;
        }
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            return -1;
        }
        if (!isVendorReady(ctx)) {
            return 1;
        }
        if (!isVendorUsable(ctx)) {
            return 2;
        }
        return 3;
    }
}
