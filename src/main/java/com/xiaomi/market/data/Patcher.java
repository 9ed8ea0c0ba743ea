/*
 * Applies a patch file to a source file to write a destination file through native code from
 * patcher_jni, loaded when the class initializes.
 */
package com.xiaomi.market.data;

public class Patcher
{
    public static int patch(String src, String patch, String dest)
    {
        return (new Patcher()).applyPatch(src, patch, dest);
    }

    public Patcher()
    {
    }

    public native int applyPatch(String src, String patch, String dest);

    static 
    {
        System.loadLibrary("patcher_jni");
    }
}
