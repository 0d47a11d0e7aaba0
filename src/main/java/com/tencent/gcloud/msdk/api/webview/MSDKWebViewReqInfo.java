package com.tencent.gcloud.msdk.api.webview;

/** A request to open a page in the in-app web view (or the browser when isBrowser is set). */
public class MSDKWebViewReqInfo {
    public String url;
    public int screenType;
    public boolean isBrowser;
    public boolean isX5Close;
    public boolean isFullScreen;
    public boolean isUseURLEncode;
    public String extraJson;
}
