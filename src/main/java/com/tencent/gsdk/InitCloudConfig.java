/*
 * Holds the init config returned by the cloud controller: login, pay and domain switches, six
 * domain/port pairs, a report interval and TCP/UDP detect targets. parseJson fills the fields from
 * the JSON reply. saveJson writes them, together with the raw JSON, to SharedPreferences, and
 * loadFromPreferences reads them back. The preference keys and value types in saveJson and
 * loadFromPreferences must therefore stay identical. In each of the three paths the raw text goes
 * through the JsonStore base class before any field is touched. The field initializers match the
 * fallback values used when a key is absent.
 */
package com.tencent.gsdk;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * It is to hold the init config returned from the cloud controller.
 */
public final class InitCloudConfig extends JsonStore<InitCloudConfig> {

    /**
     * 错误码
     */
    public int errorCode = -1;

    /**
     * 错误信息
     */
    public String errorMessage = "";

    /**
     * 配置版本（回包的 version）
     */
    public String version = "-1";

    /**
     * 登录开关（1：开启、0：关闭）
     */
    public boolean loginSwitch = true;

    /**
     * 充值开关（1：开启、0：关闭)
     */
    public boolean paySwitch = true;

    /**
     * 域名开关（1：开启、0：关闭）
     */
    public boolean domainSwitch = false;

    /**
     * 1
     */
    public String domain1 = "0.0.0.0";

    /**
     * 端口
     */
    public int port1 = 0;

    /**
     * 2
     */
    public String domain2 = "0.0.0.0";

    /**
     * 端口
     */
    public int port2 = 0;

    /**
     * 3
     */
    public String domain3 = "0.0.0.0";

    /**
     * 端口
     */
    public int port3 = 0;

    /**
     * 4
     */
    public String domain4 = "0.0.0.0";

    /**
     * 端口
     */
    public int port4 = 0;

    /**
     * 5
     */
    public String domain5 = "0.0.0.0";

    /**
     * 端口
     */
    public int port5 = 0;

    /**
     * 6
     */
    public String domain6 = "0.0.0.0";

    /**
     * 端口
     */
    public int port6 = 0;

    /**
     * 上报间隔（秒）
     */
    public int callReportIntervalSec = 60;

    /**
     * "ip:port"，无效则，空串即可
     */
    public String tcpDetectTargets = "";

    /**
     * "ip:port"，无效则，空串即可
     */
    public String udpDetectTargets = "";

    /**
     * 保存时固定写入"down"
     */
    public String startDetectChannel = "down";

    /**
     * Stores the raw text through setJson first, then maps the reply keys onto fields with optX
     * defaults. A key missing from the reply therefore resets its field to the default instead of
     * keeping the old value. If the text is not a JSON object, the JSONObject constructor throws
     * before any assignment. The error is only logged at debug level, every field keeps its
     * previous value, and this is returned either way so calls can be chained.
     */
    public InitCloudConfig parseJson(String json) {
        super.setJson(json);

        try {
            JSONObject token = new JSONObject(json);
            errorCode = token.optInt("errno", -1);
            errorMessage = token.optString("errmsg", "");
            version = token.optString("version", "-1");
            // A switch is true only for an exact 1. For example {"login":1} gives true, while
            // {"login":0} or {"login":2} gives false. An absent key falls back to 1 for login and
            // pay, but to 0 (false) for domain.
            loginSwitch = 1 == token.optInt("login", 1);
            paySwitch = 1 == token.optInt("pay", 1);
            domainSwitch = 1 == token.optInt("domain", 0);

            //domain1
            domain1 = token.optString("domain1", "0.0.0.0");
            port1 = token.optInt("port1", 0);

            //domain2
            domain2 = token.optString("domain2", "0.0.0.0");
            port2 = token.optInt("port2", 0);

            //domain3
            domain3 = token.optString("domain3", "0.0.0.0");
            port3 = token.optInt("port3", 0);

            //domain4
            domain4 = token.optString("domain4", "0.0.0.0");
            port4 = token.optInt("port4", 0);

            //domain5
            domain5 = token.optString("domain5", "0.0.0.0");
            port5 = token.optInt("port5", 0);

            //domain6
            domain6 = token.optString("domain6", "0.0.0.0");
            port6 = token.optInt("port6", 0);

            // The reply key names differ from the field names here (mode_freq, tcp, udp,
            // up_protocol). The interval is taken as seconds, with a default of 60.
            callReportIntervalSec = token.optInt("mode_freq", 60);
            tcpDetectTargets = token.optString("tcp", "");
            udpDetectTargets = token.optString("udp", "");
            startDetectChannel = token.optString("up_protocol", "down");
        } catch (Exception exp) {
            GsdkLog.debug("Convert init config from json failed", exp);
        }

        return this;
    }

    /**
     * Mirrors parseJson for disk. It calls loadJson on the base class first, then reads each field
     * under the key saveJson wrote. SharedPreferences values are typed, so a key stored with
     * another type makes getInt, getString or getBoolean throw ClassCastException. That exception
     * is caught and logged, and only the fields read before it are updated.
     */
    public InitCloudConfig loadFromPreferences(SharedPreferences store) {
        super.loadJson(store);
        try {
            errorCode = store.getInt("errno", -1);
            errorMessage = store.getString("errmsg", "");
            // The switches are read as booleans here, not as the 0/1 ints of the JSON reply,
            // because saveJson stores them with putBoolean.
            loginSwitch = store.getBoolean("login", true);
            paySwitch = store.getBoolean("pay", true);
            domainSwitch = store.getBoolean("domain", false);
            //domain1
            domain1 = store.getString("domain1", "0.0.0.0");
            port1 = store.getInt("port1", 0);
            //domain2
            domain2 = store.getString("domain2", "0.0.0.0");
            port2 = store.getInt("port2", 0);
            //domain3
            domain3 = store.getString("domain3", "0.0.0.0");
            port3 = store.getInt("port3", 0);
            //domain4
            domain4 = store.getString("domain4", "0.0.0.0");
            port4 = store.getInt("port4", 0);
            //domain5
            domain5 = store.getString("domain5", "0.0.0.0");
            port5 = store.getInt("port5", 0);
            //domain6
            domain6 = store.getString("domain6", "0.0.0.0");
            port6 = store.getInt("port6", 0);

            callReportIntervalSec = store.getInt("mode_freq", 60);
            tcpDetectTargets = store.getString("tcp", "");
            udpDetectTargets = store.getString("udp", "");
            startDetectChannel = store.getString("up_protocol", "down");
        } catch (Exception exp) {
            GsdkLog.debug("Load init config from disk failed", exp);
        }

        return this;
    }

    /**
     * Builds a one-line dump of the config fields for log output.
     */
    @Override
    public String toString() {
        return "InitCloudConfig{"
            + "errno=" + errorCode
            + ", errMsg='" + errorMessage + '\''
            + ", loginSwitch=" + loginSwitch
            + ", paySwitch=" + paySwitch
            + ", domainSwitch=" + domainSwitch
            + ", domain1='" + domain1 + '\''
            + ", port1=" + port1
            + ", domain2='" + domain2 + '\''
            + ", port2=" + port2
            + ", domain3='" + domain3 + '\''
            + ", port3=" + port3
            + ", domain4='" + domain4 + '\''
            + ", port4=" + port4
            + ", domain5='" + domain5 + '\''
            + ", port5=" + port5
            + ", domain6='" + domain6 + '\''
            + ", port6=" + port6
            + ", callReportIntervalSec=" + callReportIntervalSec
            + ", tcpDetectTargets='" + tcpDetectTargets + '\''
            + ", udpDetectTargets='" + udpDetectTargets + '\''
            + ", startDetectChannel='" + startDetectChannel + '\''
            + '}';
    }

    /**
     * Persists the base JSON first, then writes the fields in a second editor batch. apply()
     * updates the in-memory preferences at once and writes to disk asynchronously. A
     * loadFromPreferences right afterwards therefore sees the new values even while the disk write
     * is still pending.
     */
    @Override
    public void saveJson(SharedPreferences store) {
        super.saveJson(store);

        // Every key and put type here must match the get calls in loadFromPreferences. A mismatch
        // either loses the value or triggers the ClassCastException path there.
        store
            .edit()
            .putInt("errno", errorCode)
            .putString("errmsg", errorMessage)
            .putBoolean("login", loginSwitch)
            .putBoolean("pay", paySwitch)
            .putBoolean("domain", domainSwitch)

                //domain1
            .putString("domain1", domain1)
            .putInt("port1", port1)

                //domain2
            .putString("domain2", domain2)
            .putInt("port2", port2)

                //domain3
            .putString("domain3", domain3)
            .putInt("port3", port3)

                //domain4
            .putString("domain4", domain4)
            .putInt("port4", port4)

                //domain5
            .putString("domain5", domain5)
            .putInt("port5", port5)

                //domain6
            .putString("domain6", domain6)
            .putInt("port6", port6)

            .putInt("mode_freq", callReportIntervalSec)
            .putString("tcp", tcpDetectTargets)
            .putString("udp", udpDetectTargets)
            .putString("up_protocol", "down")
            .apply();
    }
}
