package com.tencent.mna;

/**
 * 会话接口
 * */
public interface Session {

    /** 设置一个参数 */
    Session withParams(String key, String value);

    /** 开始会话 */
    void start();

    /** 获取会话调试信息 */
    String describe();

    /**
     * 设置开关
     *
     * @param enabled true - 打开; false - 关闭
     */
    void setEnabled(boolean enabled);

    /** 停止会话 */
    void stop();
}
