package com.bravivik.truckclimb.robo;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the device's GPU, for the tests under Robolectric only.
 * Robolectric's ShadowGLES20 answers the int[] variants of glGetShaderiv/glGetProgramiv (compile/link OK),
 * glGen{Textures,Framebuffers}, glCreate{Shader,Program} and glCheckFramebufferStatus; every other GLES20
 * native is a no-op returning 0/null. libGDX's AndroidGL20 queries compile/link status through the
 * IntBuffer variants, so those two are added here; and glGetString must not return null
 * (AndroidGraphics.supportsExtension() does extensions.contains(..), e.g. for every Texture's anisotropic filter).
 * It must extend ShadowGLES20: a shadow listed in robolectric.properties replaces the built-in one for GLES20,
 * and the inherited static @Implementation methods stay active.
 */
@Implements(GLES20.class)
public class ShadowGLES20ForGdx extends ShadowGLES20 {
    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // This always reports a successful compile, unlike a real driver, and leaves params
        // unwritten for any other pname.
        if (pname == GLES20.GL_COMPILE_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        if (pname == GLES20.GL_LINK_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }

    @Implementation
    protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VERSION: return "OpenGL ES 2.0 (Robolectric)";
            case GLES20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
            default: return "";
        }
    }
}
