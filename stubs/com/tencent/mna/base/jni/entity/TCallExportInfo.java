// Stand-in for the accelerator's native export record (filled by its JNI library, which is not in the project).
package com.tencent.mna.base.jni.entity;

public class TCallExportInfo {
}
