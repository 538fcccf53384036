package com.bravivik.truckclimb.robo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the part of GLSurfaceView's GL thread (which never gets a surface under Robolectric):
 * calls the real libGDX AndroidGraphics renderer callbacks on the test thread.
 */
public final class GdxFrameDriver {
    public final AndroidGraphics graphics;
    public final GL10 gl10 = fakeGl10();

    public GdxFrameDriver() {
        // This cast needs the Android backend to be running already, or it throws
        // ClassCastException.
        this.graphics = (AndroidGraphics) Gdx.graphics;
    }

    /** The GL10 GLSurfaceView would pass in: AndroidGraphics only asks it for strings and glViewport. */
    public static GL10 fakeGl10() {
        // Every other GL10 call returns null; for a method with a primitive return type, the proxy
        // then throws NullPointerException.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 (fake)" : null);
    }

    /** onSurfaceCreated + onSurfaceChanged: the first onSurfaceChanged calls ApplicationListener.create() and resize(). */
    public GdxFrameDriver surface(int width, int height) {
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, width, height);
        return this;
    }

    /** One frame: runnables posted with Gdx.app.postRunnable, queued input events, then render(). */
    public void frame() {
        graphics.onDrawFrame(gl10);
        ShadowLooper.idleMainLooper(); // run anything the frame posted to the Android main looper
    }

    /** Renders frames until done is true (AssetManager loads on its own executor thread, so real time must pass). */
    public int framesUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        int n = 0;
        while (!done.getAsBoolean()) {
            // Done is checked before the deadline, so the method returns 0 without rendering if it
            // is already true, even when the timeout is 0.
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met after " + n + " frames");
            frame();
            n++;
            // This leaves real time for the loader thread between frames.
            Thread.sleep(2);
        }
        return n;
    }
}
