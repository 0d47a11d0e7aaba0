/*
 * Sets up crash reporting from keys in MSDKConfig.ini: an optional server URL, then a required app
 * id, after which the memory monitor starts and the crash reporter is initialized with a callback
 * that adds the log buffer and saves memory info at crash time. A static flag guards init, and
 * reRegistAllMonitors acts only after init has set it. The report methods post caught errors as
 * custom exceptions of type 4, and stackToString turns a Throwable's trace into text for them.
 */
package com.ixtefen.game.kgtw.util;

import android.content.Context;
import android.util.Log;

import com.ixtefen.game.kgtw.wukong.mem_monitor;
import com.ngame.util.PropertyUtils;
import com.ngame.util.SignUtil;
import com.tencent.ngame.utility.SGameUtility;
import com.uqm.crashsight.crashreport.CrashReport;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class CrashSDKLauncher {
    private static final String TAG = "CrashSDKLauncher";
    /**
     * Stays false when context is null or the app id is missing, so a later init call tries again;
     * a Throwable caught during setup still lets it become true.
     */
    private static boolean isInit = false;

    public static void init(Context context){
        if(isInit){
            Log.i(TAG, "Crash SDK already init");
            return;
        }

        if(context == null){
            return;
        }

        try {
            //1. init server url
            String serverUrl = PropertyUtils.GetPropertyConfig(context,"MSDKConfig.ini","BUGLY_REPORT_URL_ANDROID");
            if(serverUrl!=null && serverUrl.length()!=0)
            {
                Log.i(TAG, "serverUrl:"+serverUrl);
                // Set before initCrashReport so the reporter sends to this URL; whitespace around
                // the ini value is trimmed.
                CrashReport.setServerUrl( serverUrl.trim() );
            }
            else
            {
                Log.d(TAG, "no key: BUGLY_REPORT_URL_ANDROID");
            }

            //2. init app id
            String appId = PropertyUtils.GetPropertyConfig(context,"MSDKConfig.ini","BUGLY_APP_ID_ANDROID");
            if(appId==null || appId.length()==0)
            {
                Log.d(TAG, "no key: BUGLY_APP_ID_ANDROID");
                // Without an app id nothing after this point runs: no memory monitor, no crash
                // reporter, and isInit stays false.
                return;
            }
            Log.i(TAG, "appid:"+appId);

            //3. start mem monitor
            mem_monitor.init(context);

            //4. init CrashReport
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                // Runs while a crash is handled: takes the base class's map, or a new one if that
                // is null, adds the shared log buffer's text under extmsg, and saves memory info
                // for this crash type before returning the map to the reporter.
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    Map<String, String> result = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                    if (result == null)
                    {
                        result = new HashMap<String, String>();
                    }
                    result.put("extmsg", SGameUtility.g_logBuffer.toString());

                    // save mem info
                    mem_monitor.save_mem_info(crashType);

                    return result;
                }
                @Override
                public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                    try
                    {
                        String value = "Bytes to return!";
                        return value.getBytes("UTF-8");
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "Failed to generate crash extra data", e);
                        return new byte[0];
                    }
                }
            });
            CrashReport.initCrashReport(context, appId.trim(), false, strategy);
            // Attaches the app's signature SHA-1 as user data under the key sign.
            CrashReport.putUserData(context, "sign", SignUtil.getSha1(context));
        } catch ( Throwable t ) {
            t.printStackTrace();
        }

        Log.i(TAG, "init");
        isInit = true;
    }

    /**
     * Closes and restarts the crash reporter; does nothing until init has set isInit.
     */
    public static void reRegistAllMonitors(){
        if(!isInit){
            Log.i(TAG, "reRegistAllMonitors, Crash SDK have not init in Android native layer");
            return;
        }
        Log.i(TAG, "reRegistAllMonitors");
        CrashReport.closeCrashReport();
        CrashReport.startCrashReport();
    }

    //手动上报一次异常，异常分类key值（如："stepStr"）由自己定义
    public static void reportError(String stepStr, int errCode, String errorMsg){
        // Turns the code and message into text, e.g. errCode 7 and errorMsg timeout give paramsStr
        // "errorMsg = timeout" as the error message and resultStr "errorCode = 7" in the stack
        // slot, with no extra info.
        String paramsStr = "errorMsg = " + errorMsg;
        String resultStr = "errorCode = " + errCode;
        reportException(stepStr, paramsStr, resultStr, null);
    }

    //手动上报一次异常（使用CrashReport.postException()接口）
    public static void reportException(String stepStr, Throwable e){
        String type = stepStr;
        String error = e.toString();
        String stackStr = stackToString(e);
        // Type 4 is shared by both reportException overloads; the exception's toString is the
        // message and its printed trace is the stack.
        CrashReport.postException(4, type, error, stackStr, null);
    }

    //手动上报一次异常（使用CrashReport.postException()接口）
    public static void reportException(String stepStr, String errorMsg, String stack, HashMap<String, String> extraInfo){
        CrashReport.postException(4, stepStr, errorMsg, stack, extraInfo);
    }

    //把异常栈转换成字符串
    public static String stackToString(Throwable e) {
        Writer writer = null;
        try {
            writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            writer.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return writer == null ? "" : writer.toString();
    }
}
