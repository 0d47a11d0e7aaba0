/*
 * The single callback the game implements; each task result arrives as one json string.
 */
package com.belmeno.tgpatask;

/**
 * 任务结果回调，由游戏实现
 */
public interface VmpCallback {
    void notifySystemInfo(String json);
}
