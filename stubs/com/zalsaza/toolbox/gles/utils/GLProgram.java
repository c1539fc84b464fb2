// Stand-in for the media SDK's (ymr, com.zalsaza) GL ES shader program of its toolbox: compiles a
// vertex and a fragment shader and links them (android.opengl.GLES20, on the GL thread of the
// device); attribute locations bound before the build are applied at link time.
package com.zalsaza.toolbox.gles.utils;

import android.opengl.GLES20;

import java.util.LinkedHashMap;
import java.util.Map;

public class GLProgram {
    private final Map<String, Integer> attributeLocations = new LinkedHashMap<>();
    private int programId;

    public void bindAttributeLocation(String name, int index) {
        attributeLocations.put(name, index);
    }

    /** Compiles and links the two shaders; false (and nothing kept) when either step fails. */
    public boolean build(String vertexShader, String fragmentShader) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return false;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        for (Map.Entry<String, Integer> entry : attributeLocations.entrySet()) {
            GLES20.glBindAttribLocation(program, entry.getValue(), entry.getKey());
        }
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return false;
        }
        programId = program;
        return true;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
