/*
 * Fetches two kinds of remote configuration: a general init config and a per-zone game config.
 * When the response reports an error, each loader falls back to the copy last saved in
 * SharedPreferences. init must run first, or both loaders throw IllegalStateException. Each result
 * is wrapped in a ConfigResult whose status tells where the config came from. Game configs that
 * arrive with errno 0 are also kept in a static map keyed by zone id, so later calls for that zone
 * skip the request.
 */
package com.tencent.gsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class CloudConfigManager {

    /**
     * Holds a loaded config together with its origin status, its version and the error text taken
     * from the server response.
     */
    public static class ConfigResult<T extends JsonStore> {

        public final T config;
        // 0: in-memory cache, 1: fetched, 2: loaded from preferences, 3: failed
        public final int status;
        public final String version;
        public final String errorMessage;

        public ConfigResult(T config, int status, String version, String errorMessage) {
            this.config = config;
            this.status = status;
            this.version = version;
            this.errorMessage = errorMessage;
        }
    }

    private static Context appContext;
    private static Map<String, GameCloudConfig> gameConfigCache = CpuInfoReader.newMap();

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        appContext = context.getApplicationContext();
    }

    public static ConfigResult<InitCloudConfig> loadCloudConfig() {
        if (appContext == null) {
            throw new IllegalStateException("CloudConfigManager has not initialized yet");
        }
        String result = new HttpClient(ConfigProvider.getInitConfigUrl()).get();
        InitCloudConfig config = new InitCloudConfig().parseJson(result);
        int status;
        // The error text comes from the fresh response, so a status 2 result still carries the
        // fetch error that caused the fallback.
        String errorMessage = config.errorMessage;
        SharedPreferences prefs = appContext.getSharedPreferences("gsdk_prefs", Context.MODE_PRIVATE);
        if (0 == config.errorCode) {
            config.saveJson(prefs);
            status = 1;
        } else {
            // The saved copy is loaded into the same object, and the errorCode left after loading
            // decides between status 2 and 3.
            config.loadFromPreferences(prefs);
            if (0 == config.errorCode) {
                status = 2;
            } else {
                // A status 3 result holds a default config rather than the failed parse.
                config = new InitCloudConfig();
                status = 3;
            }
        }
        return new ConfigResult<>(config, status, config.version, errorMessage);
    }

    /**
     * A cache hit returns status 0 with an empty errorMessage and makes no request.
     */
    public static ConfigResult<GameCloudConfig> loadGameConfig(String openId, int platform, String zoneId) {
        if (appContext == null) {
            throw new IllegalStateException("CloudConfigManager has not initialized yet");
        }
        int status;
        String errorMessage = "";
        GameCloudConfig config = gameConfigCache.get(zoneId);
        // Example: after a successful call for zone "1", a second call for that zone returns the
        // same cached object with status 0 and sends no request.
        if (config == null || 0 != config.errno) {
            String result = new HttpClient(ConfigProvider.getGameConfigUrl()).post(new GameCloudConfig.GameRequestBody(openId, platform, zoneId));
            config = new GameCloudConfig().fromJson(result);
            errorMessage = config.errMsg;
            // Each zone id has its own preferences file.
            SharedPreferences prefs = appContext.getSharedPreferences("GemGameCloudConfig-" + zoneId,
                    Context.MODE_PRIVATE);
            if (0 == config.errno) {
                // Only successful fetches are cached. Results loaded from preferences are not, so
                // the next call for that zone tries the network again.
                gameConfigCache.put(zoneId, config);
                config.saveJson(prefs);
                status = 1;
            } else {
                config.fromPrefs(prefs);
                if (0 == config.errno) {
                    status = 2;
                } else {
                    config = new GameCloudConfig();
                    status = 3;
                }
            }
        } else {
            status = 0;
        }
        return new ConfigResult<>(config, status, config.version, errorMessage);
    }
}
