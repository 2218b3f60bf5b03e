/*
 * A GLSurfaceView subclass that is also its own GLSurfaceView.Renderer, and all three of its
 * callbacks are empty, so a frame drawn with it as renderer draws nothing; the protected
 * no-argument constructor passes a null context to the superclass.
 */
package com.telvivo.soulmaster.biz.astrolabe.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BlankGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    @Override
    public void onDrawFrame(GL10 unused) {
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    }

    protected BlankGLSurfaceView() {
        super(null);
    }

    public BlankGLSurfaceView(Context context) {
        super(context);
    }

    public BlankGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
