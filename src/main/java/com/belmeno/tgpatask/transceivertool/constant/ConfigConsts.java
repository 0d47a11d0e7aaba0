/*
 * Shared constants: the log tag these classes pass to LogUtil, a default cos host and the qos
 * record file name.
 */
package com.belmeno.tgpatask.transceivertool.constant;

public class ConfigConsts {
    public static final String LOG_TAG = "TGPATask";
    /**
     * cos节点默认域名
     */
    public static final String QCLOUD_URL = "cos.myqcloud.com";
    /**
     * qos记录文件，位于外部文件目录下
     */
    public static final String QOSLOCALFILE = "qos_record.json";
}
