/*
 * Implements each EGL10 method as a failure with no native code. Each returns false, null or the
 * matching EGL_NO_* constant. eglGetError reports EGL_NOT_INITIALIZED whatever was called before.
 * A caller probing GL stops at its first step: eglGetDisplay gives EGL_NO_DISPLAY and
 * eglInitialize fails.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL in tests (Robolectric loads EGL outside its sandbox and has no GL
 * library): there is no display, so DeviceInfo, run by MarketApp.onCreate, finds no GL extensions.
 * Being on the test classpath, it comes before android-all's class of the same name.
 */
public class EGLImpl implements EGL10 {
    public EGLDisplay eglGetDisplay(Object display) { return EGL_NO_DISPLAY; }
    /**
     * Leaves version untouched, so a caller that reads it anyway sees its own initial values.
     */
    public boolean eglInitialize(EGLDisplay display, int[] version) { return false; }
    /**
     * Nothing is written to c or n; a caller that ignores the false result and reads n[0] gets
     * whatever it put there.
     */
    public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int s, int[] n) { return false; }
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
    /**
     * Returns the shared EGL_NO_CONTEXT constant, so comparisons against that constant hold.
     */
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return EGL_NO_CONTEXT; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return EGL_NO_SURFACE; }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
    public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
    public EGLSurface eglGetCurrentSurface(int which) { return EGL_NO_SURFACE; }
    /**
     * The same value after every call, so an error check after any failed call reads
     * not-initialized.
     */
    public int eglGetError() { return EGL_NOT_INITIALIZED; }
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
    /**
     * null rather than an empty string for every name, EGL_EXTENSIONS included; a caller splitting
     * the result has to check for null first.
     */
    public String eglQueryString(EGLDisplay d, int name) { return null; }
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
    public boolean eglReleaseThread() { return false; }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
    public boolean eglTerminate(EGLDisplay d) { return false; }
    public boolean eglWaitGL() { return false; }
    /**
     * Like the waits and the swap, reports failure, so no call here ever claims to have
     * synchronised anything.
     */
    public boolean eglWaitNative(int engine, Object bindTarget) { return false; }
}
