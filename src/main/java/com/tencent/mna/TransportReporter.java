/*
 * Static entry points that send each request to two independent channels. TransportClient work
 * goes through transport tasks and is gated by DeviceIdentity's transport switch;
 * GameStatusReporter work goes through event tasks and is gated by the event-server switch. Either
 * channel can run while the other is off, and a closed switch only logs a warning. Status requests
 * take their timestamp before queueing, so time spent in the queue does not shift it.
 */
package com.tencent.mna;

import android.text.TextUtils;

import com.tencent.mna.base.utils.NetworkChangeReceiver;
import com.tencent.mna.base.utils.NetworkUtil;

import java.util.Arrays;

public class TransportReporter {
    /**
     * Set on the first registration so later calls do not add a second listener.
     */
    private static boolean networkListening;

    static void refreshAll() {
        refreshServers();
    }

    // transport/event服务器信息更新
    private static void refreshServers() {
        // A non-zero transport switch means enabled; only then is the speed server reloaded on the
        // transport queue.
        if (DeviceIdentity.getTransportSwitch() != 0) {
            TaskExecutor.runTransportTask(new Runnable() {
                @Override
                public void run() {
                    TransportClient.getInstance().refreshSpeedIp();
                }
            });
        } else {
            MnaLog.warn("transportInfo not updateSpeedIp for switch close");
        }

        if (DeviceIdentity.isEventServerEnabled()) {
            TaskExecutor.runEventTask(new Runnable() {
                @Override
                public void run() {
                    GameStatusReporter.getInstance().updateVpnIp();
                }
            });
        } else {
            MnaLog.warn("requestGameStatus not update vpnIp for switch close");
        }
    }

    // 监听网络变化
    public static void registerNetworkListener() {
        if (networkListening) {
            return;
        }

        networkListening = true;
        // Any network change, whatever its type, runs refreshAll and so reloads both servers.
        NetworkChangeReceiver.addListener(new NetworkChangeReceiver.Listener() {
            @Override
            public void onNetworkChanged(int type, NetworkUtil.NetworkInfo networkInfo) {
                refreshAll();
            }
        });
    }

    // 请求测速(准备开始)
    public static void startSpeed(final String msg) {
        if (DeviceIdentity.getTransportSwitch() != 0) {
            TaskExecutor.runTransportTask(new Runnable() {
                @Override
                public void run() {
                    TransportClient.getInstance().sendStartSpeed(msg);
                }
            });
        } else {
            MnaLog.warn("transportInfo StartSpeed failed for switch close, msg:" + msg);
        }

        if (DeviceIdentity.isEventServerEnabled()) {
            // Milliseconds since the epoch, taken on the caller's thread and passed as a string.
            final String time = String.valueOf(System.currentTimeMillis());
            TaskExecutor.runEventTask(new Runnable() {
                @Override
                public void run() {
                    // The status channel gets start as type 101 and end as 102, while
                    // TransportClient checks 101 for both.
                    GameStatusReporter.getInstance().requestGameStatus(101, msg, time);
                }
            });
        } else {
            MnaLog.warn("requestGameStatus failed for switch close, msgType:101, msg:" + msg);
        }
    }

    public static void updateAssistFilter(final String filter) {
        if (DeviceIdentity.isEventServerEnabled()) {
            TaskExecutor.runEventTask(new Runnable() {
                @Override
                public void run() {
                    GameStatusReporter.getInstance().updateAssistFilter(filter);
                }
            });
        } else {
            MnaLog.warn("requestGameStatus not update assist filter config for switch close");
        }
    }

    // 发送消息(指定类型)
    public static void sendMessage(final int msgType, final String msg) {
        // null becomes an empty string here, so both channels and the log get a non-null message;
        // startSpeed and endSpeed pass msg on unchanged.
        final String content = msg == null ? "" : msg;
        if (DeviceIdentity.getTransportSwitch() != 0) { // 仅校验消息传输开关
            TaskExecutor.runTransportTask(new Runnable() {
                @Override
                public void run() {
                    TransportClient.getInstance().sendMessage(msgType, content);
                }
            });
        } else {
            MnaLog.warn("transportInfo failed for transport switch close, msgType:" + msgType + ", msg:" + content);
        }

        if (DeviceIdentity.isEventServerEnabled()) { // eventServer状态上报由独立的开关控制
            final String time = String.valueOf(System.currentTimeMillis());
            TaskExecutor.runEventTask(new Runnable() {
                @Override
                public void run() {
                    GameStatusReporter.getInstance().requestGameStatus(msgType, content, time);
                }
            });
        } else {
            MnaLog.warn("requestGameStatus failed for switch close, msgType:" + msgType + ", msg:" + content);
        }
    }

    // 请求测速(准备结束)
    public static void endSpeed(final String msg) {
        if (DeviceIdentity.getTransportSwitch() != 0) { // 仅校验消息传输开关
            TaskExecutor.runTransportTask(new Runnable() {
                @Override
                public void run() {
                    TransportClient.getInstance().sendEndSpeed(msg);
                }
            });
        } else {
            MnaLog.warn("transportInfo EndSpeed failed for switch close, msg:" + msg);
        }

        if (DeviceIdentity.isEventServerEnabled()) {  // eventServer状态上报由独立的开关控制
            final String time = String.valueOf(System.currentTimeMillis());
            TaskExecutor.runEventTask(new Runnable() {
                @Override
                public void run() {
                    GameStatusReporter.getInstance().requestGameStatus(102, msg, time);
                }
            });
        } else {
            MnaLog.warn("requestGameStatus failed for switch close, msgType:102, msg:" + msg);
        }
    }

    /**
     * Splits on every non-digit and keeps the non-empty runs, so "[12, 34,56]" gives {12, 34, 56}.
     * Minus signs and dots act as separators: "-5" gives {5} and "1.5" gives {1, 5}. A digit run
     * beyond int range throws NumberFormatException out of the queued task.
     */
    private static int[] parseIntArray(String arrayValue) { // ex: [xx,yy,zz]
        if (TextUtils.isEmpty(arrayValue)) {
            return new int[0];
        }

        String[] fields = arrayValue.split("\\D");
        // The split count is an upper bound; the array is cut down to count at the end.
        int[] intArray = new int[fields.length];

        int count = 0;
        for (String field : fields) {
            String value = field.trim();
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            int intValue = Integer.parseInt(value);
            intArray[count++] = intValue;
        }

        // Input with no digits, such as "[]", gives an empty array.
        if (count == 0) {
            return new int[0];
        }

        return Arrays.copyOf(intArray, count);
    }

    public static void fpsMoveClick(final String moveA, final String moveB, final String moveC) {
        // Gated by its own in-time FPS switch, not the transport switch, and sends no
        // status-channel report.
        if (DeviceIdentity.getInTimeFpsSwitch() != 0) {
            TaskExecutor.runTransportTask(new Runnable() {
                @Override
                public void run() {
                    // 解析moveParams->[xx, yy, zz]
                    int[] arrayA = parseIntArray(moveA);
                    int[] arrayB = parseIntArray(moveB);
                    int[] arrayC = parseIntArray(moveC);

                    TransportClient.getInstance().sendFpsMove(arrayA, arrayB, arrayC);
                }
            });
        } else {
            MnaLog.warn("transportInfo FpsMoveClick failed for intimefps switch close");
        }
    }
}
