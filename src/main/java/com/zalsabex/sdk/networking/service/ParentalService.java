/*
 * Sends the phone-binding requests for parental control: asking for a binding OTP, verifying it,
 * updating or unbinding the bound number, and reading the bound number back. Each method builds a
 * string map from the caller's access token plus its own fields. It sends the map synchronously
 * through HttpRequestTask.performNetworkRequest and parses the returned JSONObject into a response
 * model. Every method blocks the calling thread and declares throws Exception, leaving error
 * handling to the caller.
 */
package com.zalsabex.sdk.networking.service;

import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.networking.HttpRequestTask;
import com.zalsabex.sdk.networking.model.BoundMobileNumberResponse;
import com.zalsabex.sdk.networking.model.GetOTPResponse;
import com.zalsabex.sdk.networking.model.UnBindMobileNumberResponse;
import com.zalsabex.sdk.networking.model.UpdateMobileNumberResponse;
import com.zalsabex.sdk.networking.model.VerifyOTPResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Responsible for making backend calls related to ParentalControl APIs
 */
public class ParentalService {

    /**
     * This is the only call that passes true for isServerTimeRequest; the other methods use the
     * three-argument overload, which passes false.
     */
    public static GetOTPResponse requestBindInfoOTP(final AuthToken authTokenValue, final String mobileNumber, final String region) throws Exception {
        String getOTPURL = SDKConstants.getBindInfoOTPUrl();

        final Map<String, String> params = new HashMap<>();
        params.put("access_token", authTokenValue.getAuthToken());
        params.put("mobile_no", mobileNumber);
        params.put("region", region);
        // Sends access_token, mobile_no and region as a POST; verify, update and unbind instead
        // send mobile_no with sms_otp.
        return GetOTPResponse.parse(performNetworkRequest(HttpRequestTask.RequestType.POST,getOTPURL, params, true));
    }

    /**
     * Sends the same three keys as updatePhoneNum and unBindPhoneNum; only the URL and the
     * response model differ.
     */
    public static VerifyOTPResponse verifyBindInfoOTP(final AuthToken authTokenValue, final String mobileNumber, final String smsOtp) throws Exception {
        String verifyOTPUrl = SDKConstants.getBindInfoVerifyOTPUrl();

        final Map<String, String> params = new HashMap<>();
        params.put("access_token", authTokenValue.getAuthToken());
        params.put("mobile_no", mobileNumber);
        params.put("sms_otp", smsOtp);
        return VerifyOTPResponse.parse(performNetworkRequest(HttpRequestTask.RequestType.POST,verifyOTPUrl, params));
    }

    public static UpdateMobileNumberResponse updatePhoneNum(final AuthToken authTokenValue, final String mobileNumber, final String smsOtp) throws Exception {
        String otpURL = SDKConstants.getUpdatePhoneNumUrl();

        final Map<String, String> params = new HashMap<>();
        params.put("access_token", authTokenValue.getAuthToken());
        params.put("mobile_no", mobileNumber);
        params.put("sms_otp", smsOtp);
        return UpdateMobileNumberResponse.parse(performNetworkRequest(HttpRequestTask.RequestType.POST,otpURL, params));
    }

    public static UnBindMobileNumberResponse unBindPhoneNum(final AuthToken authTokenValue, final String mobileNumber, final String smsOtp) throws Exception {
        String url = SDKConstants.getUnBindPhoneNumUrl();

        final Map<String, String> params = new HashMap<>();
        params.put("access_token", authTokenValue.getAuthToken());
        params.put("mobile_no", mobileNumber);
        params.put("sms_otp", smsOtp);
        return UnBindMobileNumberResponse.parse(performNetworkRequest(HttpRequestTask.RequestType.POST,url, params));
    }

    /**
     * The only GET in this class, and it needs nothing but the access token.
     */
    public static BoundMobileNumberResponse retrieveBoundPhoneNumber(final AuthToken authTokenValue) throws Exception {
        String retrieveBoundPhoneNumURL = SDKConstants.getRetrieveBoundPhoneNumURL();

        final Map<String, String> params = new HashMap<>();
        params.put("access_token", authTokenValue.getAuthToken());
        return BoundMobileNumberResponse.parse(performNetworkRequest(HttpRequestTask.RequestType.GET, retrieveBoundPhoneNumURL, params));
    }

    /**
     * Overload that defaults isServerTimeRequest to false for every call except the OTP request.
     */
    private static JSONObject performNetworkRequest(final HttpRequestTask.RequestType requestType, final String url,final Map<String, String> params) throws Exception {
        return performNetworkRequest(requestType,url,params,false);
    }

    private static JSONObject performNetworkRequest(final HttpRequestTask.RequestType requestType,
                                                    final String url,final Map<String, String> params, boolean isServerTimeRequest) throws Exception {
        // Every request in this class passes through here, so changing how the flag or parameters
        // are forwarded affects all methods at once.
        return HttpRequestTask.performNetworkRequest(requestType,url,params, isServerTimeRequest);
    }
}
