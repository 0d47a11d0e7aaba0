/*
 * Parses a JSON config of semicolon-separated allow and block patterns and decides whether a
 * domain should be intercepted. A non-empty allow list is checked first and intercepts anything
 * that matches none of its entries. The block list then intercepts matches.
 */
package com.tencent.mna;

import android.text.TextUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class VendorConfig {
    public String[] allowList = new String[0];
    public String[] blockList = new String[0];

    /**
     * Malformed JSON leaves both lists empty, so shouldIntercept then passes every domain.
     */
    public static VendorConfig parse(String config) {
        VendorConfig ret = new VendorConfig();
        try {
            JSONObject root = new JSONObject(config);
            String allowVal = root.optString("allow", "");
            String blockVal = root.optString("block", "");
            MnaLog.info("parseVendorConfig json:\n" + config + ",\n[allow:" + allowVal + "; block:" + blockVal + "]");
            if (!TextUtils.isEmpty(allowVal)) {
                // Example: " a.com ; b.com; " trims to "a.com ; b.com;" and splits to [a.com,
                // b.com], since split drops trailing empty entries.
                ret.allowList = allowVal.trim().split("\\s*;\\s*");
            }
            if (!TextUtils.isEmpty(blockVal)) {
                ret.blockList = blockVal.trim().split("\\s*;\\s*");
            }
        } catch (Exception e) {
            MnaLog.error("parseVendorConfig error:" + e);
        }
        return ret;
    }

    /**
     * 根据domain name判断是否需要拦截
     * @param domainName 要判断的域名
     * @return true - 需要拦截; false - 无需拦截
     */
    public boolean shouldIntercept(String domainName) {
        // 首先查看Allow列表，不为0说明是一套白名单机制
        if (allowList.length > 0) {
            boolean inAllowList = false;
            for (String allow : allowList) {
                if (MiscUtils.containsIgnoreBlanks(domainName, allow)) {
                    inAllowList = true;
                    break;
                }
            }
            // A domain that matches the allow list still goes on to the block check, so a block
            // match wins over an allow match.
            if (!inAllowList) {
                //白名单机制，不在列表内的需要拦截之
                MnaLog.debug("shouldIntercept:true [not in allow list]:" + domainName + ", " + this.toString());
                return true;
            }
        }

        // 再查看Block列表，是否在列表内
        if (blockList.length > 0) {
            for (String block : blockList) {
                if (MiscUtils.containsIgnoreBlanks(domainName, block)) {
                    //查到了，拦截之
                    MnaLog.debug("shouldIntercept:true [in block list]:" + domainName + ", size:" + blockList.length + ", " + this.toString());
                    return true;
                }
            }
        }

        //走到这里，说明不需要拦截，直接放行
        MnaLog.debug("shouldIntercept:false [pass]:" + domainName + ", " + this.toString());
        // Reached when both lists are empty, or when the domain is allowed and matches no block
        // entry.
        return false;
    }

    @Override
    public String toString() {
        return "VendorConfig{" +
                "allowList=" + Arrays.toString(allowList) +
                ", blockList=" + Arrays.toString(blockList) +
                '}';
    }

}
