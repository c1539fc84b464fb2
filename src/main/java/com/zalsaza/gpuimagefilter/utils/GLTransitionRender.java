/*
 * Compiles and runs GL-transition style shaders. parseTransitionJson reads a JSON description with
 * glsl, name, paramsTypes and defaultParams. It loads each sampler2D image from a file path into a
 * texture, links a program from the fixed vertex shader plus header, transition body and footer,
 * and caches uniform locations. render then draws a quad that blends the from texture on unit 0
 * into the to texture on unit 1 by progress, setting every default parameter again on each call.
 * release frees the program and extra textures so the instance can parse a new description, and
 * all of these calls need a current GL context.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsaza.toolbox.gles.utils.BitmapTexture;
import com.zalsaza.toolbox.gles.utils.GlDebug;
import com.zalsaza.toolbox.gles.utils.VertexBuffers;
import app.log.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GL渲染器，根据解析到对应data实体的glsl代码进行渲染。
 */
public class GLTransitionRender {

    /**
     * Passes the position through unchanged and flips the texture y coordinate, so vTextureCoord
     * has v = 1 - aTextureCoord.y; the header's color helpers flip it back before sampling.
     */
    public static String VERTEX_SHADER = "" +
            "attribute vec4 aPosition; \n" +
            "attribute vec4 aTextureCoord; \n" +
            "varying vec2 vTextureCoord; \n" +
            "void main() \n" +
            "{ \n" +
            "  gl_Position = aPosition; \n" +
            "  vec2 uv = aTextureCoord.xy;\n" +
            "  vTextureCoord = vec2(uv.x, 1.0 - uv.y);\n" +
            "}";

    /**
     * Prepended to every transition body. The transition code receives flipped coordinates, and
     * getFromColor/getToColor undo the flip: for uv (0.25, 0.1) from the vertex stage,
     * vTextureCoord is (0.25, 0.9) and texture2D samples at (0.25, 0.1). The progress, from and to
     * uniforms are set by render.
     */
    public static String FRAGMENT_HEADER = "" +
            "precision lowp float; \n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D from;\n" +
            "uniform sampler2D to;\n" +
            "uniform float progress;\n" +
            "uniform float ratio;\n" +
            "uniform float _fromR;\n" +
            "uniform float _toR;\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "  return texture2D(from, vec2(uv.x, 1.0 - uv.y));\n" +
            "}\n" +
            "\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "  return texture2D(to, vec2(uv.x, 1.0 - uv.y));\n" +
            "}\n" +
            "\n" +
            "\n" +
            "\n";

    /**
     * Calls transition(vTextureCoord), so the glsl body from the JSON must define vec4
     * transition(vec2); otherwise the fragment shader fails to compile and createProgram returns
     * GL_NONE.
     */
    public static String FRAGMENT_FOOTER = "" +
            "void main() {\n" +
            "  gl_FragColor = transition(vTextureCoord);\n" +
            "}\n";

    /**
     * Transition body from the JSON glsl field; release resets it to empty but leaves name as it
     * is.
     */
    public String glsl = "";
    public String name = "";

    /**
     * Parameter name to default value: vector types are JSON arrays, bool is a JSON boolean, and
     * sampler2D entries hold an image file path. Every key is applied as a uniform on each render.
     */
    public JsonObject defaultParams = null;
    /**
     * Parameter name to GLSL type name such as float, vec3 or sampler2D; parseTransitionJson
     * requires as many entries here as in defaultParams. A non-null value marks the instance as
     * already parsed.
     */
    public JsonObject paramsTypes = null;
    // 转场滤镜资源中的图片替换
    // key 参数名 ; value textureId
    public LinkedHashMap<String, Integer> textureIds = null;
    /**
     * Sampler parameter name to a unit number counted from 1 in paramsTypes order; mapUniform adds
     * one more so that units 0 and 1 stay free.
     */
    public LinkedHashMap<String, Integer> textureUnits = null;

    /**
     * Number of sampler textures loaded so far; it is also the counter that hands out textureUnits
     * values.
     */
    public Integer textureCount = 0;
    public int positionLocation = -1;
    public int texCoordLocation = -1;
    public int progressLocation = -1;
    public int fromLocation = -1;
    public int toLocation = -1;
    /**
     * Linked program, or GL_NONE before setup, after release, or when compiling or linking fails.
     */
    public int programId = GLES20.GL_NONE;

    /**
     * Uniform location for every defaultParams key, filled by cacheUniformLocations; -1 marks a
     * name the linked program does not use.
     */
    public HashMap<String, Integer> uniformLocations = null;

    /**
     * Wraps a transition body as header + glsl + footer, so the body can use getFromColor,
     * getToColor and progress without declaring them.
     */
    public static String buildFragmentShader(String glsl) {
        return FRAGMENT_HEADER + glsl + FRAGMENT_FOOTER;
    }


    /**
     * Returns a linked program id, or GL_NONE when either shader fails to compile or linking
     * fails; if only the fragment shader fails, the vertex shader is deleted.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == GLES20.GL_NONE) {
            return GLES20.GL_NONE;
        }
        int fragShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragShader == GLES20.GL_NONE) {
            GLES20.glDeleteShader(vertexShader);
            return GLES20.GL_NONE;
        }

        int program = GLES20.glCreateProgram();
        if (program == GLES20.GL_NONE) {
            Logger.e("GLTransitionRender", "Could not create program");
        }

        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragShader);
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On a failed link the info log is written out and the program deleted, so callers only
        // ever see GL_NONE.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Logger.e("GLTransitionRender", "Could not link program: ");
            Logger.e("GLTransitionRender", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = GLES20.GL_NONE;
        }
        // Deleting the shaders here only flags them; GL keeps attached shaders alive until the
        // program itself is deleted, so the returned program stays usable.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragShader);
        return program;
    }

    /**
     * Returns the shader id, or deletes the shader and returns GL_NONE when compilation fails; the
     * compile log is not read.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == GLES20.GL_FALSE) {
            GLES20.glDeleteShader(shader);
            shader = GLES20.GL_NONE;
        }

        return shader;
    }

    /**
     * Deleting GL_NONE is ignored by GL, so calling release before setup is harmless. Texture
     * objects in textureIds are deleted here.
     */
    public void release() {
        // Clearing programId and paramsTypes resets the state that parseTransitionJson checks, so
        // the instance can parse and build a new transition afterwards.
        GLES20.glDeleteProgram(programId);
        programId = GLES20.GL_NONE;
        defaultParams = null;
        paramsTypes = null;
        glsl = "";
        if (textureIds != null) {
            for (Integer id : textureIds.values()) {
                GLES20.glDeleteTextures(1, new int[]{id}, 0);
            }
            textureIds.clear();
        }
        textureIds = null;

        if (textureUnits != null) {
            textureUnits.clear();
        }
        textureUnits = null;
        // Resetting the counter makes the next loadSamplerTextures number its units from 1 again.
        textureCount = 0;
    }


    public final String getName() {
        return name;
    }

    /**
     * Must run after setupProgram because locations are looked up in programId. Keys come from
     * defaultParams, the same map applyUniforms iterates; a name absent from the program gets -1,
     * and GL ignores glUniform calls on location -1.
     */
    public final void cacheUniformLocations() {
        if (defaultParams == null || paramsTypes == null) {
            return;
        }
        uniformLocations = new HashMap<>();
        for (Map.Entry<String, JsonElement> elementEntry : defaultParams.entrySet()) {
            final String key = elementEntry.getKey();
            final Integer location = GLES20.glGetUniformLocation(programId, key);
            uniformLocations.put(elementEntry.getKey(),location);
        }
    }

    /**
     * Builds the full fragment shader around the given body and links it. It then looks up the
     * fixed attributes and the progress, from and to uniforms that render sets on each frame.
     */
    public void setupProgram(final String fragShader) {
        programId = GLTransitionRender.createProgram(VERTEX_SHADER, buildFragmentShader(fragShader));
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        fromLocation = GLES20.glGetUniformLocation(programId, "from");
        toLocation = GLES20.glGetUniformLocation(programId, "to");
    }

    /**
     * For each paramsTypes entry typed sampler2D, reads the matching defaultParams value as an
     * image file path, uploads it as a texture, and records its id and unit number. With two
     * sampler entries, they get units 1 and 2 in paramsTypes order and textureCount ends at 2. A
     * ClassCastException stops the loop and keeps the textures already loaded.
     */
    public final void loadSamplerTextures() {
        try {
            for (Map.Entry<String, JsonElement> elementEntry : paramsTypes.entrySet()) {
                if (elementEntry.getValue().getAsString().equals("sampler2D")) {
                    if (textureIds == null) {
                        textureIds = new LinkedHashMap<>();
                    }

                    if (textureUnits == null) {
                        textureUnits = new LinkedHashMap<String, Integer>();
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(defaultParams.get(elementEntry.getKey()).getAsString());
                    BitmapTexture texture = new BitmapTexture(bitmap, false);
                    int id = texture.getTextureId();
                    // Recycling frees the bitmap's pixel memory once the texture id has been
                    // obtained.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    textureIds.put(elementEntry.getKey(), id);
                    // Pre-increment makes the first sampler unit 1 rather than 0.
                    textureUnits.put(elementEntry.getKey(), ++textureCount);
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one parameter's default value to its cached location, choosing the glUniform call by
     * the declared GLSL type. Types not listed here are skipped without notice. Vector types are
     * applied only when the value is a JSON array, and then its first 2, 3 or 4 elements are read.
     */
    public final void mapUniform(final String paramName) {
        // Names without a declared type are ignored, including any defaultParams key that
        // paramsTypes lacks.
        if (paramName == null || paramsTypes.get(paramName) == null) return;
        final String paramsType = paramsTypes.get(paramName).getAsString();
        if (paramsType.equals("vec4")) {
            if (defaultParams.get(paramName).isJsonArray()) {
                JsonArray values = defaultParams.get(paramName).getAsJsonArray();
                float value1 = values.get(0).getAsFloat();
                float value2 = values.get(1).getAsFloat();
                float value3 = values.get(2).getAsFloat();
                float value4 = values.get(3).getAsFloat();
                GLES20.glUniform4f(uniformLocations.get(paramName), value1, value2, value3, value4);
            }
        } else if (paramsType.equals("float")) {
            float value = defaultParams.get(paramName).getAsFloat();
            GLES20.glUniform1f(uniformLocations.get(paramName), value);
        } else if (paramsType.equals("int")) {
            int value = defaultParams.get(paramName).getAsInt();
            GLES20.glUniform1i(uniformLocations.get(paramName), value);
        } else if (paramsType.equals("ivec2")) {
            if (defaultParams.get(paramName).isJsonArray()) {
                final JsonArray values = defaultParams.get(paramName).getAsJsonArray();
                int value1 = values.get(0).getAsInt();
                int value2 = values.get(1).getAsInt();
                GLES20.glUniform2i(uniformLocations.get(paramName), value1, value2);
            }
        } else if (paramsType.equals("vec2")) {
            if (defaultParams.get(paramName).isJsonArray()) {
                final JsonArray values = defaultParams.get(paramName).getAsJsonArray();
                float value1 = values.get(0).getAsFloat();
                float value2 = values.get(1).getAsFloat();
                GLES20.glUniform2f(uniformLocations.get(paramName), value1, value2);
            }
        } else if (paramsType.equals("vec3")) {
            if (defaultParams.get(paramName).isJsonArray()) {
                final JsonArray values = defaultParams.get(paramName).getAsJsonArray();
                float value1 = values.get(0).getAsFloat();
                float value2 = values.get(1).getAsFloat();
                float value3 = values.get(2).getAsFloat();
                GLES20.glUniform3f(uniformLocations.get(paramName), value1, value2, value3);
            }
        } else if (paramsType.equals("bool")) {
            // GLSL bool uniforms are set through glUniform1i, with true as 1 and false as 0.
            final int value = defaultParams.get(paramName).getAsBoolean() ? 1 : 0;
            GLES20.glUniform1i(uniformLocations.get(paramName), value);
        } else if (paramsType.equals("sampler2D")) {
            // units 0 and 1 hold the from/to textures, extra samplers follow after them
            if (textureIds != null && textureUnits != null) {
                // For the first sampler, unit 1 selects GL_TEXTURE2 and the sampler uniform is set
                // to 2; the second sampler uses GL_TEXTURE3 and 3.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + textureUnits.get(paramName));
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.get(paramName));
                GLES20.glUniform1i(uniformLocations.get(paramName), textureUnits.get(paramName) + 1);
            } else {
                Logger.e("SwitchSource", "GLTransitionRender mapUniform sampler2D error! ");
            }
        }
    }

    /**
     * Parses a transition description and builds everything render needs. It refuses null or empty
     * input, and any call made while paramsTypes is already set, so a second description needs
     * release first.
     */
    public void parseTransitionJson(String info) {
        if (paramsTypes != null || info == null || info.isEmpty()) {
            Logger.e("SwitchSource", "GLTransitionRender parseTransitionJSON error jsonString " + info);
            return;
        }

        // Malformed JSON or a missing glsl or name field is caught here. Fields read before the
        // failure keep their values, and the check below decides whether to go on.
        try {
            JsonParser parser = new JsonParser();
            final JsonObject infoObject = parser.parse(info).getAsJsonObject();
            paramsTypes = infoObject.getAsJsonObject("paramsTypes");
            defaultParams = infoObject.getAsJsonObject("defaultParams");
            glsl = infoObject.get("glsl").getAsString();
            name = infoObject.get("name").getAsString();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // Stops before creating any GL objects when either map is missing or the two maps differ
        // in size; paramsTypes may still be set, which blocks a retry until release.
        if (paramsTypes == null || defaultParams == null || paramsTypes.size() != defaultParams.size()) {
            Logger.e("SwitchSource", "GLTransitionRender parseTransitionJSON error! ");
            return;
        }

        // cacheUniformLocations must follow setupProgram because it queries programId; the sampler
        // textures are only bound later, in render.
        loadSamplerTextures();
        setupProgram(glsl);
        cacheUniformLocations();
    }

    /**
     * Draws one frame of the transition into the current framebuffer at the given size.
     * srcTextureId0 is the from image, srcTextureId1 is the to image, and progress goes to the
     * shader unchanged.
     */
    public void render(int srcTextureId0, int srcTextureId1, float progress, int w, int h) {
        GlDebug.checkGlError("render start");
        GLES20.glViewport(0, 0, w, h);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(programId);

        // Each vertex takes two floats for position and two for texture coordinates, read from the
        // shared buffers in VertexBuffers.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, VertexBuffers.POSITION_BUFFER);
        GLES20.glEnableVertexAttribArray(positionLocation);

        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, VertexBuffers.TEXTURE_COORD_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // The from and to samplers are tied to their textures by uniform values that match the
        // active texture units, 0 and 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTextureId0);
        GLES20.glUniform1i(fromLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTextureId1);
        GLES20.glUniform1i(toLocation, 1);

        GLES20.glUniform1f(progressLocation, progress);

        // Custom uniforms are set after glUseProgram because glUniform calls apply to the program
        // currently in use.
        applyUniforms();

        // Four vertices drawn as a triangle strip cover the viewport with one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlDebug.checkGlError("render end");
    }


    /**
     * Applies every defaultParams entry again on each frame; does nothing until
     * parseTransitionJson has filled defaultParams and cacheUniformLocations has run.
     */
    public final void applyUniforms() {
        if (defaultParams == null || uniformLocations == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> elementEntry : defaultParams.entrySet()) {
            mapUniform(elementEntry.getKey());
        }
    }
}
