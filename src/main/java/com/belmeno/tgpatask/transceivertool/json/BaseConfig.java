/*
 * Holds the service addresses, package names, app id and switch flags that other code reads
 * through the getters. The fields start from defaults: the constructor sets cosDefaultDomain from
 * ConfigConsts.QCLOUD_URL. parseJson then overwrites each field whose key is present in the JSON
 * and leaves the others as they were. The host whitelist filled by parseJson drives
 * checkDetectValidByWhiteList. getV6Host and getLdnsDomain fall back to host when their own value
 * is empty.
 */
package com.belmeno.tgpatask.transceivertool.json;

import android.text.TextUtils;
import android.util.Log;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务地址配置 & 开关
 */

public class BaseConfig {

    private boolean ldns;
    private String host;
    private String v6Host;
    private String tdmPackage = "com.tdatamaster.tdm.TDataMaster";
    private ArrayList<String> whiteList = new ArrayList<String>();
    /**
     * Because this default is non-empty, getLdnsDomain only falls back to host after parseJson
     * stores an empty string here.
     */
    private String ldnsDomain = "mustfilled";
    private String cosDefaultDomain = "mustfilled";//cos节点域名
    private String qcloudAppid = "YOUR_QCLOUD_APPID";

    public BaseConfig() {
        // Overrides the field initializer, so a fresh instance reports ConfigConsts.QCLOUD_URL
        // until parseJson supplies cosDefaultDomain.
        cosDefaultDomain = ConfigConsts.QCLOUD_URL;
    }

    /**
     * 解析地址配置json
     */
    public void parseJson(String jsonStr) {
        try {
            // Malformed JSON throws here, before any field changes. A JSONException thrown by a
            // later key leaves the keys before it applied.
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("host")) {//服务地址
                host = json.getString("host");
                host = host.replace("https://", "");
                host = host.replace("http://", "");
            }
            if (json.has("ldns")) {//ldns开关
                ldns = json.getBoolean("ldns");
            }
            if (json.has("v6Host")) {//ipv6域名
                v6Host = json.getString("v6Host");
                v6Host = v6Host.replace("https://", "");
                v6Host = v6Host.replace("http://", "");
            }
            if (json.has("tdmPackage")) {//tdm包名
                tdmPackage = json.getString("tdmPackage");
            }
            if (json.has("qcloudAppid")) {//qcloud appid
                qcloudAppid = json.getString("qcloudAppid");
            }

            if (json.has("cosDefaultDomain")) {//cos节点域名
                cosDefaultDomain = json.getString("cosDefaultDomain");
            }
            if (json.has("ldnsDomain")) {//ldns域名
                ldnsDomain = json.getString("ldnsDomain");
            }
            if (json.has("whitelist")) {//host白名单
                // The list is cleared only when the key is present, so a new array replaces the
                // old list rather than merging with it.
                whiteList.clear();
                JSONArray listJson = json.getJSONArray("whitelist");
                for (int i = 0; i < listJson.length(); i++) {
                    whiteList.add(listJson.getString(i));
                }
            }

            if (json.has("model")) {//上报用的机型
                String omegaModel = json.getString("model");
                // The model is not kept in this object; it is passed straight to the ReportBase
                // singleton.
                ReportBase.getInstance().setModel(omegaModel);
            }

        } catch (JSONException e) {
            // The error is only logged, so callers cannot tell a partial parse from a full one.
            Log.e(ConfigConsts.LOG_TAG, "[BaseConfig.parseJson]\n" + e.toString());
            LogUtil.e(ConfigConsts.LOG_TAG, "[BaseConfig.parseJson]\n" + e.toString());
        }
    }

    /**
     * 校验host是否在白名单内
     */
    public boolean checkDetectValidByWhiteList(String host) {
        if (host == null) {
            return false;
        }

        // With an empty list, any non-null host passes.
        if (whiteList.size() == 0) {//白名单为空，放开所有域名检测
            return true;
        }

        for (String addr : whiteList) {
            if (addr == null) continue;
            // The "*" is stripped and the rest is matched as a suffix. For example "*.a.com"
            // becomes ".a.com", which matches "x.a.com" and "y.x.a.com" but not "a.com". This
            // suffix check is case-sensitive.
            if (addr.startsWith("*.")) {//通配符
                if (host.endsWith(addr.replace("*", ""))) {
                    return true;
                }
            } else {
                // Exact entries match regardless of case, so "A.com" matches "a.com".
                if (addr.compareToIgnoreCase(host) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /****************************************************** getter/setter ******************************************************/
    public void setHost(String host) {
        // Applies the same scheme stripping as parseJson.
        this.host = host;
        this.host = this.host.replace("https://", "");
        this.host = this.host.replace("http://", "");
    }

    /**
     * ldns开关
     */
    public boolean getLdnsSwitch() {
        return ldns;
    }

    /**
     * 返回服务地址
     */
    public String getHost() {
        return host;
    }

    /**
     * ipv6的服务地址，未配置时返回host
     */
    public String getV6Host() {
        // TextUtils.isEmpty treats both null and "" as not configured.
        if (TextUtils.isEmpty(v6Host))
            return host;
        else
            return v6Host;
    }

    public String getQcloudAppid() {
        return qcloudAppid;
    }

    /**
     * 返回tdm包名
     */
    public String getTdmPackage() {
        return tdmPackage;
    }

    /**
     * 返回ldns地址，未配置时返回host
     */
    public String getLdnsDomain() {
        if (TextUtils.isEmpty(ldnsDomain))
            return host;
        else
            return ldnsDomain;
    }

    /**
     * 返回cos地址
     */
    public String getCosDefaultDomain() {
        return cosDefaultDomain;
    }

    /**************************************************************************************************************************/
}
