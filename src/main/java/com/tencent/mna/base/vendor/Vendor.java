/*
 * Contract that every vendor adapter fulfils, together with the vendor enumeration whose names are
 * matched against device identity strings. The three state checks are layered, supported before
 * ready before usable, as the base implementation shows.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Generic Vendor.
 */

public interface Vendor {
    /**
     * Each constant carries a primary name matched against the device brand and an alternate name
     * that some matchers also try. The one-argument constructor fills in an empty alternate.
     */
    enum VendorType {
        ASUS("asus"),
        BLACK_SHARK("blackshark"),
        MEIZU("meizu"),
        OPPO("oppo", ""),
        VIVO("vivo", "realme"),
        XIAO_MI("xiaomi", "readmi"),
        ZTE("zte"),
        OTHER("other"),
        ;

        VendorType(String name) {
            this(name, "");
        }

        VendorType(String name, String alternateName) {
            this.mOrigName = name;
            this.mAlternateName = alternateName;
        }

        /**
         * Also printed in log and error messages.
         */
        public final String mOrigName;
        public final String mAlternateName;
    }

    boolean matchesDevice();
    VendorType getVendorType();

    boolean isSupported(Context context);
    boolean isReady(Context context);
    boolean isUsable(Context context);

    /**
     * Connect aux wifi.
     * @return true if the network request was issued, false otherwise.
     */
    boolean requestNetwork2(Context context, ConnectivityManager.NetworkCallback cb);

    /**
     * Returns whether the given network is accepted as the auxiliary one; the default
     * implementation accepts any network.
     */
    boolean checkAuxNetwork(Context context, Network network);
}
