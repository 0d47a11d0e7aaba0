/*
 * The outcome of one probe packet, filled by NetUtil.sendUDPClient; a lost packet leaves mResult
 * false and mRTT 0.
 */
package com.belmeno.tgpatask.transceivertool.model;

/**
 * 单个探测包的结果
 */
public class NetworkData {
    /**
     * 回包内容，未收到回包时为null
     */
    public String mRawContent;
    public boolean mResult;
    /**
     * 往返时延，毫秒
     */
    public long mRTT;
}
