/*
 * Delivers string messages from the SDK into the game engine by reflection. When the class loads,
 * it picks one channel by probing for the Cocos, Unity and Unreal classes in that order, and falls
 * back to a plain channel if none is present. The target class, and for Unity the target name,
 * come from the installed TypeInfo, so install must run before getInstance, which otherwise
 * throws. Each send resolves its target per call and logs any reflection failure instead of
 * rethrowing it; only a null message throws.
 */
package com.tencent.gsdk;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 消息通道，将消息从SDK发送到游戏具体实现，目前支持Cocos，Unity和Unreal三种引擎
 *
 * 使用前需要通过 {@link #install(TypeInfo)} 安装消息通道配置
 */
public class GameMessageChannel {
    /**
     * Chosen once, during class initialization, and not re-evaluated later.
     */
    private static GameMessageChannel channel = createChannel();
    /**
     * Null until install is called. getInstance refuses to return the channel while this is null,
     * and the channels read it again on every send.
     */
    private static TypeInfo config = null;

    /**
     * The order sets priority: if several engine classes are present, Cocos wins over Unity and
     * Unity over Unreal. Each create returns null when its engine class is absent.
     */
    private static GameMessageChannel createChannel() {
        GameMessageChannel channel = CocosChannel.create();
        if (channel != null) {
            return channel;
        }
        channel = UnityChannel.create();
        if (channel != null) {
            return channel;
        }
        channel = UnrealChannel.create();
        if (channel != null) {
            return channel;
        }
        return new GameMessageChannel();
    }

    /**
     * 获取当前引擎对应的消息通道实例
     *
     * @return 消息通道实例
     * @throws IllegalStateException 如果尚未安装消息通道配置
     */
    public static GameMessageChannel getInstance() {
        if (config == null) {
            throw new IllegalStateException("MessageChannelConfig has not installed yet");
        }
        return channel;
    }

    private GameMessageChannel() {
    }

    /**
     * 安装消息通道配置
     *
     * @param c 消息通道配置
     * @throws IllegalArgumentException 如果c为null
     */
    public static void install(TypeInfo c) {
        if (c == null) {
            throw new IllegalArgumentException("messageChannelConfig can not be null");
        }
        // A later call replaces the config, and the chosen channel uses the new target on its next
        // send.
        config = c;
    }


    /**
     * 发送消息
     *
     * @param msg 消息内容
     * @throws IllegalArgumentException 如果msg为null
     */
    public void send(MethodInfo msg) {
        if (msg == null) {
            throw new IllegalArgumentException("msg can not be null");
        }

        try {
            // The target must be a public static method on the configured type that takes one
            // String, since it is invoked with a null receiver. If install never ran, the null
            // config throws here and the failure is only logged.
            Method method = config.getType().getMethod(msg.methodName, String.class);
            method.invoke(null, msg.content);
        } catch (Exception e) {
            GsdkLog.warn(e, "Send message failed");
        }
    }

    /**
     * 获取支持消息通道的Activity
     *
     * @return 支持消息通道的Activity
     */
    public Activity getActivity() {
        // The plain channel has no engine Activity; the engine channels override this.
        return null;
    }

    public static class CocosChannel extends GameMessageChannel {
        /**
         * Null when the Cocos class is absent, in which case create returns null and createChannel
         * moves on to Unity.
         */
        private static Class<?> cocosActivityClass;
        /**
         * Cached after the first successful lookup. It stays null on failure, so the next
         * immediate send retries the lookup.
         */
        private static Method runOnGLThreadMethod;

        static {
            try {
                cocosActivityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            } catch (ClassNotFoundException e) {
                cocosActivityClass = null;
            }
        }

        /**
         * Cached once getContext yields an Activity. While it is null, every getActivity call
         * repeats the reflective lookup.
         */
        private Activity activity = null;

        public CocosChannel() {
        }

        static GameMessageChannel create() {
            if (cocosActivityClass == null) {
                return null;
            }

            return new CocosChannel();
        }

        private static Method getRunOnGLThreadMethod() {
            if (runOnGLThreadMethod != null) {
                return runOnGLThreadMethod;
            }

            try {
                runOnGLThreadMethod = cocosActivityClass.getMethod("runOnGLThread", Runnable.class);
            } catch (Exception ex) {
                GsdkLog.warn(ex, "Get runOnGLThread Method failed");
            }
            return runOnGLThreadMethod;
        }

        @Override
        public void send(final MethodInfo msg) {
            if (msg == null) {
                throw new IllegalArgumentException("msg can not be null");
            }

            try {
                Activity activity = getActivity();
                // Both paths stop here without an Activity, even though only the immediate path
                // uses it, as the runOnGLThread receiver.
                if (activity == null) {
                    GsdkLog.warn("Send message to Cocos failed, since get Activity failed");
                    return;
                }

                final Method method = config.getType().getMethod(msg.methodName, String.class);
                // Non-immediate messages are invoked directly on the calling thread. Immediate
                // ones are wrapped in a Runnable and queued through the Activity's runOnGLThread.
                if (!msg.immediate) {
                    method.invoke(null, msg.content);
                } else {
                    Method runOnGLThreadMethod = getRunOnGLThreadMethod();
                    if (runOnGLThreadMethod == null) {
                        GsdkLog.warn("Send message to Cocos failed, since get runOnGLThread Method failed");
                        return;
                    }

                    runOnGLThreadMethod.invoke(activity, new Runnable() {
                        @Override
                        public void run() {
                            // This runs after send has returned, so its errors are caught and
                            // logged here rather than by the outer handler.
                            try {
                                method.invoke(null, msg.content);
                            } catch (Exception e) {
                                GsdkLog.warn(e, "Send message to Cocos failed");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                GsdkLog.warn(e, "Send message to Cocos failed");
            }
        }

        @Override
        public Activity getActivity() {
            if (activity != null) {
                return activity;
            }

            try {
                // getContext is called as a static method; a Context that is not an Activity
                // leaves the cached field null.
                Method method = cocosActivityClass.getMethod("getContext");
                Context context = (Context) method.invoke(null);
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
            } catch (Exception e) {
                GsdkLog.warn(e, "Get Activity failed");
            }
            return activity;
        }
    }

    public static class UnityChannel extends GameMessageChannel {
        private static Class<?> unityPlayerClass;
        private static Method unitySendMethod;
        static {
            try {
                unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            } catch (ClassNotFoundException e) {
                unityPlayerClass = null;
            }
        }

        public UnityChannel() {
        }

        static GameMessageChannel create() {
            if (unityPlayerClass == null) {
                return null;
            }

            return new UnityChannel();
        }

        private static Method getUnitySendMethod() {
            if (unitySendMethod != null) {
                return unitySendMethod;
            }

            try {
                unitySendMethod = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            } catch (Exception e) {
                GsdkLog.warn(e, "Get UnitySendMessage Method failed");
            }
            return unitySendMethod;
        }

        @Override
        public void send(MethodInfo msg) {
            if (msg == null) {
                throw new IllegalArgumentException("msg can not be null");
            }

            try {
                Method method = getUnitySendMethod();
                if (method == null) {
                    GsdkLog.warn("Send message to Unity failed, since get UnitySendMessage Method failed");
                    return;
                }
                // Unity routes by object name and method name. config.getName() names the
                // receiving game object, msg.content is the single string argument, and
                // config.getType() is not used on this path.
                method.invoke(null, config.getName(), msg.methodName, msg.content);
            } catch (Exception e) {
                GsdkLog.warn(e, "Send message to Unity failed");
            }
        }

        @Override
        public Activity getActivity() {
            try {
                // Reads UnityPlayer's public static currentActivity field on each call, without
                // caching.
                Field field = unityPlayerClass.getField("currentActivity");
                return (Activity) field.get(null);
            } catch (Exception e) {
                GsdkLog.warn(e, "Get Activity failed");
                return null;
            }
        }
    }

    public static class UnrealChannel extends GameMessageChannel {
        private static Class<?> gameActivityClass;

        static {
            try {
                gameActivityClass = Class.forName("com.epicgames.ue4.GameActivity");
            } catch (ClassNotFoundException e) {
                gameActivityClass = null;
            }
        }

        public UnrealChannel() {
        }

        static GameMessageChannel create() {
            if (gameActivityClass == null) {
                return null;
            }

            return new UnrealChannel();
        }

        @Override
        public void send(MethodInfo msg) {
            if (msg == null) {
                throw new IllegalArgumentException("msg can not be null");
            }

            try {
                Method method = config.getType().getMethod(msg.methodName, String.class);
                method.invoke(null, msg.content);
            } catch (Exception e) {
                GsdkLog.warn(e, "Send message to Unreal failed");
            }
        }

        @Override
        public Activity getActivity() {
            try {
                // Calls the static GameActivity.Get() on each call; a failed lookup or cast yields
                // null.
                Method method = gameActivityClass.getMethod("Get");
                return (Activity) method.invoke(null);
            } catch (Exception e) {
                GsdkLog.warn(e, "Get Activity failed");
                return null;
            }
        }
    }
}
