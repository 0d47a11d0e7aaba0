/*
 * Fetches the items a player can buy from a payment platform and hands them back as a JSON string.
 * The request-based getProductInfo gathers an app id, the login session's buyer id, token and
 * platform, and the server id, role id, rebate id and locale from the request's extras. It builds
 * a GGPayment from these and asks GGAndroidPaymentPlatform for payment channels asynchronously.
 * The result callback flattens every channel's denominations into one array and wraps it with
 * getRet before passing it to finalCallback. GlobalData must already hold a server id and role id,
 * and a login session must be current; the other overloads and clearPurchase have empty bodies.
 */
package com.vallera.oversea.business.payhub.garena;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.vallera.comm.CTILog;
import com.vallera.oversea.api.request.CTIGameRequest;
import com.vallera.oversea.business.IGetProduct;
import com.vallera.oversea.comm.GlobalData;
import com.vallera.oversea.newapi.response.InfoCallback;
import com.ixtefen.pay.android.GGAndroidPaymentPlatform;
import com.ixtefen.pay.android.data.GGPayment;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTIProductInfo implements IGetProduct{

    private final String TAG = "GarenaProductInfo";
    /**
     * Result codes written into the "ret" field by getRet.
     */
    private static final String ERROR_SUCCESS = "0";
    private static final String ERROR_LOCAL   = "-1";
    private static final String ERROR_DATA    = "-2";
    private static final String ERROR_PARAM    = "-3";

    /**
     * Returns its result through finalCallback, either as a plain error message or as the JSON
     * produced by getRet; the callback can run after this method returns, because the channel
     * lookup is asynchronous.
     */
    @Override
    public void getProductInfo(Activity activity, CTIGameRequest request, final InfoCallback finalCallback) {
        // Any exception thrown before the channel request is issued lands in the outer catch,
        // which only prints the stack trace, so finalCallback receives nothing for that call.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);


            String appid;
            // The platform's own app id takes priority; the manifest value is read only when the
            // platform reports an empty one.
            if (!TextUtils.isEmpty(GGPlatform.getAppId())) {
                appid = GGPlatform.getAppId();
                CTILog.i(TAG,"GGPlatform.getAppId() = " + appid);
            } else {
                // fall back to the app id declared in the manifest meta-data
                appid = appInfo.metaData.getString("CENTAURI.APP_SDK_ASSIGN_ID");
            }
            String serverid = GlobalData.singleton().serverId;
            String roleid = GlobalData.singleton().roleId;
            // The GlobalData ids only gate the request here; the ids actually sent to the builder
            // come from the extras below.
            if(TextUtils.isEmpty(serverid)||TextUtils.isEmpty(roleid)){
                CTILog.e(TAG, "serverId or roleId is null , init must give it value");
                finalCallback.callback("serverId or roleId is null , init must give it value");
                return;
            }
            CTILog.i(TAG,"appid:"+appid);
            GGPayment.GGPaymentBuilder builder = new GGPayment.GGPaymentBuilder();
            builder.setAppId(appid);
            builder.setBuyerId(GGLoginSession.getCurrentSession().getOpenId());
            builder.setToken(GGLoginSession.getCurrentSession().getTokenValue().getAuthToken());
            String extras = request.extras;
            // Extras are parsed as a query-style string, so keys such as serverId, roleId,
            // rebateId and local must be present in it.
            HashMap<String, String> extrasMap = CTIPay.url2Map(extras);
            CTILog.i(TAG,"extras:"+extras);
            // Integer.parseInt needs a numeric value, so a missing or non-numeric serverId or
            // roleId throws and ends in the outer catch.
            builder.setServerId(Integer.parseInt(extrasMap.get("serverId")));
            CTILog.i(TAG,"serverId:"+Integer.parseInt(extrasMap.get("serverId")));
            builder.setRoleId(Integer.parseInt(extrasMap.get("roleId")));
            CTILog.i(TAG,"roleid:"+Integer.parseInt(extrasMap.get("roleId")));
            builder.setPlatform(GGLoginSession.getCurrentSession().getPlatform());

            String virtualName = appInfo.metaData.getString("CENTAURI.VIRTUAL_CURRENCY_NAME");
            CTILog.i(TAG,"virtual name:"+virtualName);
            String rebateId  = extrasMap.get("rebateId");
            try{
                if (TextUtils.isEmpty("rebateId")){
                    builder.setRebateId(-1L);
                }else {
                    // A missing or non-numeric rebateId makes Long.valueOf throw, and the catch
                    // below then stores -1.
                    builder.setRebateId(Long.valueOf(rebateId));
                }

            }catch(Exception e){
                builder.setRebateId(-1L);
            }

            // Bundle.getBoolean returns false when the key is absent, so Google Play price
            // conversion is off unless the manifest turns it on.
            boolean isConvertGooglePlayPrices = appInfo.metaData.getBoolean("CENTAURI.CONVERT_GOOGLPLAY_PRICES");
            CTILog.d("isConvertGooglePlayPrices",isConvertGooglePlayPrices+";"+isConvertGooglePlayPrices);
            builder.setConvertGooglePlayPrices(isConvertGooglePlayPrices);

            String language;
            String country;

            // For example, "en_US" gives language en and country US; "_US" gives zh and US; "en"
            // or "en_" splits into a single element and falls back to zh and TW.
            String local = extrasMap.get("local");
            if(!TextUtils.isEmpty(local)){
                String[] localinfo = local.split("_");
                if(localinfo!=null&&localinfo.length==2) {
                    language = localinfo[0];
                    if (TextUtils.isEmpty(language)) {
                        language = "zh";
                    }
                    CTILog.i(TAG,"language:"+language);

                    country = localinfo[1];
                    if (TextUtils.isEmpty(country)) {
                        country = "TW";
                    }
                    CTILog.i(TAG,"country:"+country);
                } else {
                    language = "zh";
                    country = "TW";
                    CTILog.d(TAG,"local info is error");
                }
            } else {
                language = "zh";
                country = "TW";
            }

            Locale locale = new Locale(language,country);
            builder.setLocale(locale);
            builder.setVirtualCurrencyName(virtualName);
            // The request is asynchronous; onResultObtained receives the channels, or an error,
            // and is the only place the success result is sent.
            GGAndroidPaymentPlatform.getPaymentChannelList(activity, builder.build(),
                    new GGAndroidPaymentPlatform.GGPaymentOptionsCallback() {
                        @Override
                        public void onResultObtained(List<GGPayment.PaymentChannel> channels, Exception error) {
                            // One flat array collects the denominations of all channels, so the
                            // per-channel grouping is not kept in the result.
                            JSONArray productInfo = new JSONArray();
                            for (GGPayment.PaymentChannel channel : channels) {
                                List<GGPayment.Denomination> productList = channel.getItems();
                                // A JSONException stops the remaining denominations of the current
                                // channel only; items already added stay in the array, and later
                                // channels are still processed.
                                try {
                                    for (GGPayment.Denomination denomination : productList) {
                                        JSONObject jo = new JSONObject();
                                        jo.put("name",denomination.getName());
                                        jo.put("app_item_id",denomination.getAppItemId());
                                        jo.put("price",denomination.getPrice());
                                        jo.put("promo_amount",denomination.getPromoPoints());
                                        jo.put("iconUrl",denomination.getIconUrl());
                                        jo.put("id",denomination.getItemId());
                                        jo.put("isInPromotion",denomination.isInPromotion());
                                        jo.put("rebateId",denomination.getRebateId());
                                        jo.put("app_point_amount",denomination.getAppPoints());
                                        jo.put("one_time_promo_amount",denomination.getOneTimePromoPoints());
                                        // Subscription fields are added only for subscription
                                        // items, so consumers must treat keys such as period and
                                        // status as optional.
                                        if(denomination.isSubscription()){
                                            jo.put("period",denomination.getSubscription().getPeriod());
                                            jo.put("status",denomination.getSubscription().getStatus());
                                            jo.put("last_payment_time",denomination.getSubscription().getLastPaymentTime());
                                            jo.put("intro_price",denomination.getSubscription().getIntroPrice());
                                            jo.put("intro_currency_amount",denomination.getSubscription().getIntroCurrencyAmount());
                                            jo.put("intro_cycle",denomination.getSubscription().getIntroCycle());
                                            jo.put("grace_period_expiry_time",denomination.getSubscription().getGracePeriodExpiryTime());
                                            jo.put("on_hold_since",denomination.getSubscription().getOnHoldSince());

                                        }
                                        productInfo.put(jo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Logged inside the channel loop, so each line shows the array
                                // built so far, not just the current channel.
                                CTILog.d("garenaProductList", productInfo.toString());

                            }
                            // For example, one item yields
                            // {"ret":"0","msg":"succ","productInfo":[{"name":...}]} as a string.
                            finalCallback.callback(getRet(ERROR_SUCCESS, "succ", productInfo));
                        }
                    });
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the response envelope as a JSON string; the productInfo key is left out when the
     * array is null.
     */
    private String getRet(String ret,String msg,JSONArray productInfo){
        JSONObject jo = new JSONObject();
        try {
            jo.put("ret", ret);
            jo.put("msg", msg);
            if(productInfo != null)
                jo.put("productInfo", productInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Empty body: this overload never calls its callback.
     */
    @Override
    public void getProductInfo(Activity activity, HashMap<String, String> infoMap, InfoCallback callback) {

    }

    /**
     * Empty body: this overload never calls its callback.
     */
    @Override
    public void getProductInfo(Context cxt, HashMap<String, String> map, InfoCallback callback) {

    }

    /**
     * Empty body, so clearing purchases has no effect.
     */
    @Override
    public void clearPurchase(Context cxt) {

    }
}
