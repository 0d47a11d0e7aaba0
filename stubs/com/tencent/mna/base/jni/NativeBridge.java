// Stand-in for the accelerator's native bridge (its JNI library is not in the project): setTos would mark
// the game's sockets with an IP TOS/DSCP value. Here it only keeps the last value it was given.
package com.tencent.mna.base.jni;

public class NativeBridge {
    public static volatile int lastTos = -1;

    public static void setTos(int tos) {
        lastTos = tos;
    }
}
