// Stand-in for the media SDK's (ymr, com.zalsaza) shader source helpers: turns a fragment shader
// that samples a 2D texture into one that samples an external (camera / decoder) OES texture.
package com.zalsaza.toolbox.gles.shaders;

public final class GLShaders {

    private GLShaders() {
    }

    public static String toExternalTextureShader(String fragmentShader) {
        return "#extension GL_OES_EGL_image_external : require\n"
                + fragmentShader.replace("sampler2D", "samplerExternalOES");
    }
}
