/*
 * Wi-Fi network channel that passes vendor readiness, support, usability, network requests and
 * auxiliary-network checks to VendorManager. It tests net types with NetworkUtil and is enabled by
 * QosConfig2 settings.
 */
package com.tencent.mna;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.tencent.mna.base.utils.NetworkUtil;
import com.tencent.mna.base.vendor.VendorManager;

 class WifiNetworkChecker extends NetworkChannel {
    /**
     * Each construction registers a new WifiStateChecker as the VendorManager interceptor.
     */
    public WifiNetworkChecker() {
        VendorManager.setInterceptor(new WifiStateChecker());
    }

    @Override
    public boolean isVendorReady(Context context) {
        return VendorManager.isVendorReady(context);
    }

    @Override
    public boolean requestNetwork(Context context, ConnectivityManager.NetworkCallback networkCallback) {
        return VendorManager.requestNetwork(context, networkCallback);
    }

    @Override
    public boolean checkAuxNetwork(Context context, Network network) {
        return VendorManager.checkAuxNetwork(context, network);
    }

    @Override
    public boolean isSupportedNetType(int netType) {
        return NetworkUtil.isWifiNetType(netType);
    }

    @Override
    public boolean isConfigEnabled(Context context) {
        // The context is unused here; a retryCount of 0 passes, while any negative value disables
        // the channel.
        return QosConfig2.enabled && QosConfig2.retryCount >= 0;
    }

    @Override
    public boolean isVendorUsable(Context context) {
        return VendorManager.isVendorUsable(context);
    }



    @Override
    public boolean isVendorSupported(Context context) {
        return VendorManager.isVendorSupported(context);
    }

    @Override
    public String getTypeName() {
        return "TYPE_WIFI_WIFI";
    }
}
