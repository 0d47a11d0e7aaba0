/*
 * Builds each server endpoint by appending a fixed path to the root that getRootUrl returns. The
 * root is read again on every call, so a change to the system property applies to the next URL
 * built. getEnvironment compares that root with the default to tell production apart from an
 * override. The class also holds two process-wide settings in volatile fields, and its list setter
 * stores a copy of its input.
 */
package com.zalsabex.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's server addresses. All derive from one root, which the system property
 * "zalsabex.sdk.root_url" replaces (tests point it at the local account backend).
 */
public final class SDKConstants {
    /**
     * Read through System.getProperty, so it has to be set in this JVM before URLs are built; an
     * empty value counts as unset.
     */
    public static final String ROOT_URL_PROPERTY = "zalsabex.sdk.root_url";
    public static final String DEFAULT_ROOT_URL = "https://connect.ixtefen.com";

    /**
     * CUSTOM covers any root other than the exact default string.
     */
    public enum Environment { PRODUCTION, CUSTOM }

    /** Values of the email page's "content" parameter; NULL sends none. */
    public static final class EMAIL_LOGIN_CONTENT {
        /**
         * This is the literal text "null", not a Java null, so it can be passed and compared as a
         * string.
         */
        public static final String NULL = "null";

        private EMAIL_LOGIN_CONTENT() {
        }
    }

    /**
     * volatile, so a value written on one thread is visible to readers on other threads without
     * locking; it starts as the NULL marker.
     */
    private static volatile String emailLoginContent = EMAIL_LOGIN_CONTENT.NULL;
    private static volatile List<String> facebookLoginPermissions = Collections.emptyList();

    private SDKConstants() {
    }

    public static String getRootUrl() {
        String root = System.getProperty(ROOT_URL_PROPERTY);
        // Both null and "" fall back to the default; any other string is used verbatim, so a root
        // R gives R + "/oauth/logout".
        return root == null || root.isEmpty() ? DEFAULT_ROOT_URL : root;
    }

    public static Environment getEnvironment() {
        // Exact string comparison: a property set to the default value still counts as PRODUCTION,
        // and the same root with an extra trailing slash counts as CUSTOM.
        return DEFAULT_ROOT_URL.equals(getRootUrl()) ? Environment.PRODUCTION : Environment.CUSTOM;
    }

    public static String getEmailLoginContent() {
        return emailLoginContent;
    }

    public static void setFacebookLoginPermissions(List<String> permissions) {
        // The list is copied, so later changes to the caller's list don't reach the stored one; a
        // null argument makes the ArrayList constructor throw NullPointerException.
        facebookLoginPermissions = new ArrayList<>(permissions);
    }

    /**
     * These getters re-read the root on each call, so they are not constants: build the URL when
     * the request is made rather than caching it early.
     */
    public static String getEmailOAuthUrl() { return getRootUrl() + "/oauth/email/login"; }
    public static String getAuthServerExchangeTokenUrl() { return getRootUrl() + "/oauth/token/exchange"; }
    public static String getAuthFacebookTokenExchangeUrl() { return getRootUrl() + "/oauth/facebook/exchange"; }
    public static String getAuthGoogleTokenExchangeUrl() { return getRootUrl() + "/oauth/google/exchange"; }
    public static String getAuthLineTokenExchangeUrl() { return getRootUrl() + "/oauth/line/exchange"; }
    public static String getAuthVkTokenExchangeUrl() { return getRootUrl() + "/oauth/vk/exchange"; }
    public static String getAuthTwitterTokenExchangeUrl() { return getRootUrl() + "/oauth/twitter/exchange"; }
    public static String getAuthPGSTokenExchangeUrl() { return getRootUrl() + "/oauth/pgs/exchange"; }
    public static String getAuthRefreshTokenUrl() { return getRootUrl() + "/oauth/token/refresh"; }
    public static String getTokenInspectUrl() { return getRootUrl() + "/oauth/token/inspect"; }
    public static String getLogoutUrl() { return getRootUrl() + "/oauth/logout"; }
    public static String getRegisterGuestAccountURL() { return getRootUrl() + "/oauth/guest/register"; }
    public static String getGuestGrantTokenURL() { return getRootUrl() + "/oauth/guest/token/grant"; }
    public static String getBindGuestAccountURL() { return getRootUrl() + "/oauth/guest/bind"; }
    public static String getAppPlatformBindInfoURL() { return getRootUrl() + "/oauth/app_platform/bind_info"; }
    public static String getAppPlatformBindCreateURL() { return getRootUrl() + "/oauth/app_platform/bind_create"; }
    public static String getLoadGroupFriendsInfoUrl() { return getRootUrl() + "/api/friends/group_info"; }
    public static String getLoadFriendGroupUrl() { return getRootUrl() + "/api/friends/groups"; }
    public static String getLoadInAppFriendGroupUrl() { return getRootUrl() + "/api/friends/inapp_groups"; }
    public static String getBindInfoOTPUrl() { return getRootUrl() + "/api/parental/send_otp"; }
    public static String getBindInfoVerifyOTPUrl() { return getRootUrl() + "/api/parental/verify_otp"; }
    public static String getUpdatePhoneNumUrl() { return getRootUrl() + "/api/parental/update_mobile"; }
    public static String getUnBindPhoneNumUrl() { return getRootUrl() + "/api/parental/unbind_mobile"; }
    public static String getRetrieveBoundPhoneNumURL() { return getRootUrl() + "/api/parental/bound_mobile"; }
    public static String getPointBalanceURL() { return getRootUrl() + "/api/user/point_balance"; }
    public static String getUserInfoUrl() { return getRootUrl() + "/api/user/info"; }
    public static String getFeedbackServerUrl() { return getRootUrl() + "/api/feedback"; }

    // The pay server (billing): BillingService.
    public static String getRedeemURL() { return getRootUrl() + "/pay/rebate/redeem"; }
    public static String getGoogleCommitPayUrl() { return getRootUrl() + "/pay/google/commit"; }
    public static String getGooglePayEligibilityUrl() { return getRootUrl() + "/pay/google/eligibility"; }
    /**
     * getPaymentItems and the event getters below also return full URLs, even though their names
     * lack the Url suffix.
     */
    public static String getPaymentItems() { return getRootUrl() + "/pay/app_items"; }
    public static String getRebateOptionsUrl() { return getRootUrl() + "/pay/rebate/options"; }
    /**
     * The two channel-list getters differ only in the version segment of the path.
     */
    public static String getChannelsGetUrl() { return getRootUrl() + "/pay/v2/channels"; }
    public static String getChannelsGetUrlV1() { return getRootUrl() + "/pay/v1/channels"; }
    public static String getPayEventCancel() { return getRootUrl() + "/pay/event/cancel"; }
    public static String getPayEventInit() { return getRootUrl() + "/pay/event/init"; }
    public static String getEventPricing() { return getRootUrl() + "/pay/event/pricing"; }
    public static String getEventConfig() { return getRootUrl() + "/pay/event/config"; }
}
