/*
 * Builds, caches and releases the GL shader programs used for drawing textures, converting YUV and
 * NV12 frames, cross-fading two textures and sampling a clipped sub-rectangle. getProgram looks
 * the type up in the shared programs map and, on a miss, calls createProgram. That method binds
 * the two vertex attributes, builds the shader pair chosen by the type and stores the result
 * through registerProgram only when build reports success. releaseAll calls release on every
 * cached program and empties the map, so later getProgram calls build again on demand.
 */
package com.zalsaza.toolbox.gles.shaders;

import com.zalsaza.toolbox.gles.utils.GLProgram;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each instance keeps its own cache, so two managers build separate programs for the same type.
 */
public class GLProgramManager {

    /**
     * Each constant selects one shader pair in createProgram; the EXT constants reuse the fragment
     * source of their plain counterpart after passing it through
     * GLShaders.toExternalTextureShader.
     */
    public enum ProgramType {
        ORIGIN_TEXTURE_PROGRAM,
        ORIGIN_TEXTURE_EXT_PROGRAM,
        YUV_PROGRAM,
        NV12_PROGRAM,
        MVP_TEXTURE_PROGRAM,
        MVP_TEXTURE_EXT_PROGRAM,
        FADE_BLEND_PROGRAM,
        CLIP_TEXTURE_FRAGMENT_PROGRAM,
        CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM
    }
    /**
     * Cache keyed by program type, at most one program per type. It is public, so other code can
     * read or change it directly, and HashMap does no locking of its own; createProgram adds a
     * type only when build succeeds.
     */
    public HashMap<ProgramType, GLProgram> programs = new HashMap<>();

    /**
     * HashMap.put replaces whatever was cached for that type before.
     */
    public final void registerProgram(GLProgram program, ProgramType type) {
        programs.put(type, program);
    }

    public void releaseAll() {
        // Each program is released before the map is cleared, because clearing first would drop
        // the only references this class holds to them.
        for (Iterator<Map.Entry<ProgramType, GLProgram>> it = programs.entrySet().iterator(); it.hasNext();) {
            Map.Entry<ProgramType, GLProgram> entry = it.next();
            entry.getValue().release();
        }
        // With the map empty, getProgram treats every type as a miss, so the next request builds a
        // fresh program.
        programs.clear();
    }

    /**
     * Returns the cached program or builds one through createProgram. If that build fails, the
     * program is returned anyway but not cached, so each later call for that type builds again. A
     * null type misses the map, since HashMap allows a null key lookup, and then throws a
     * NullPointerException at createProgram's switch.
     */
    public GLProgram getProgram(ProgramType type) {
        GLProgram target = programs.get(type);
        if (target == null) {
            target = createProgram(type);
        }
        return target;
    }

    /**
     * Always makes a new GLProgram, even when one is already cached for the type, and on a
     * successful build replaces the cached entry. The new program is returned whether or not build
     * succeeded.
     */
    public final GLProgram createProgram(ProgramType type) {
        GLProgram target = new GLProgram();
        // Bound before the build links the program, so every cached program shares the vertex
        // layout with aPosition at 0 and aTextureCoordinate at 1. These names must match the
        // attribute names declared in every vertex shader below, or the binding has no effect.
        target.bindAttributeLocation("aPosition", 0);
        target.bindAttributeLocation("aTextureCoordinate", 1);
        // Every ProgramType constant has a case, and each case registers under the same constant
        // it matched; a constant without a case would return a program that was never built or
        // cached.
        switch (type) {
            // The vertex shader transforms positions by uModelViewProjMatrix and texture
            // coordinates by uTextureMatrix, keeping the xy of the result; the fragment shader
            // copies the sample from uInputImageTexture unchanged.
            case MVP_TEXTURE_PROGRAM:
                // build takes the vertex source first and the fragment source second; its boolean
                // result decides whether the program is cached.
                if (target.build(
                        "precision mediump float;\n" +
                                "attribute vec4 aPosition;\n" +
                                "attribute vec4 aTextureCoordinate;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform mat4 uModelViewProjMatrix;\n" +
                                "uniform mat4 uTextureMatrix;\n" +
                                "void main() {\n" +
                                "    gl_Position = uModelViewProjMatrix * aPosition;\n" +
                                "    vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                                "}" ,
                        "precision mediump float;\n" +
                                "varying mediump vec2 vTextureCoordinate;\n" +
                                "uniform sampler2D uInputImageTexture;\n" +
                                "void main() {\n" +
                                "   vec4 textureColor = texture2D(uInputImageTexture, vTextureCoordinate);\n" +
                                "   gl_FragColor = textureColor;\n" +
                                "}\n")) {
                    registerProgram(target, ProgramType.MVP_TEXTURE_PROGRAM);
                }
                break;
            // Same vertex and fragment source as MVP_TEXTURE_PROGRAM, except that the fragment
            // source first goes through GLShaders.toExternalTextureShader.
            case MVP_TEXTURE_EXT_PROGRAM:
                if (target.build(
                        "precision mediump float;\n" +
                                "attribute vec4 aPosition;\n" +
                                "attribute vec4 aTextureCoordinate;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform mat4 uModelViewProjMatrix;\n" +
                                "uniform mat4 uTextureMatrix;\n" +
                                "void main() {\n" +
                                "    gl_Position = uModelViewProjMatrix * aPosition;\n" +
                                "    vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                                "}",
                        GLShaders.toExternalTextureShader("precision mediump float;\n" +
                                "varying mediump vec2 vTextureCoordinate;\n" +
                                "uniform sampler2D uInputImageTexture;\n" +
                                "void main() {\n" +
                                "   vec4 textureColor = texture2D(uInputImageTexture, vTextureCoordinate);\n" +
                                "   gl_FragColor = textureColor;\n" +
                                "}\n"))) {
                    registerProgram(target, ProgramType.MVP_TEXTURE_EXT_PROGRAM);
                }
                break;
            // Shader logic matches MVP_TEXTURE_PROGRAM and the sources differ only in whitespace
            // and trailing newlines, so the two types yield equivalent but separately cached
            // programs.
            case ORIGIN_TEXTURE_PROGRAM:
                if (target.build(
                        "precision mediump float;\n" +
                                "attribute vec4 aPosition;\n" +
                                "attribute vec4 aTextureCoordinate;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform mat4 uModelViewProjMatrix;\n" +
                                "uniform mat4 uTextureMatrix;\n" +
                                "void main() {\n" +
                                "   gl_Position = uModelViewProjMatrix * aPosition;\n" +
                                "   vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                                "}\n",
                        "precision mediump float;\n" +
                                "varying mediump vec2 vTextureCoordinate;\n" +
                                "uniform sampler2D uInputImageTexture;\n" +
                                "void main() {\n" +
                                "   vec4 textureColor = texture2D(uInputImageTexture, vTextureCoordinate);\n" +
                                "   gl_FragColor = textureColor;\n" +
                                "}\n")) {
                    registerProgram(target, ProgramType.ORIGIN_TEXTURE_PROGRAM);
                }
                break;
            // Same as ORIGIN_TEXTURE_PROGRAM with the fragment source passed through
            // GLShaders.toExternalTextureShader.
            case ORIGIN_TEXTURE_EXT_PROGRAM:
                if (target.build(
                        "precision mediump float;\n" +
                                "attribute vec4 aPosition;\n" +
                                "attribute vec4 aTextureCoordinate;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform mat4 uModelViewProjMatrix;\n" +
                                "uniform mat4 uTextureMatrix;\n" +
                                "void main() {\n" +
                                "   gl_Position = uModelViewProjMatrix * aPosition;\n" +
                                "   vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                                "}\n",
                        GLShaders.toExternalTextureShader("precision mediump float;\n" +
                                "varying mediump vec2 vTextureCoordinate;\n" +
                                "uniform sampler2D uInputImageTexture;\n" +
                                "void main() {\n" +
                                "   vec4 textureColor = texture2D(uInputImageTexture, vTextureCoordinate);\n" +
                                "   gl_FragColor = textureColor;\n" +
                                "}\n"))) {
                    registerProgram(target, ProgramType.ORIGIN_TEXTURE_EXT_PROGRAM);
                }
                break;
            // mix gives first*(1 - uTweenFactor) + second*uTweenFactor, both read at the same
            // coordinate: a factor of 0 shows only uInputImageTexture, 1 only uInputImageTexture2,
            // and 0.25 gives 75 percent of the first plus 25 percent of the second.
            case FADE_BLEND_PROGRAM:
                // The vertex shader has no model-view-projection matrix and passes aPosition
                // straight to gl_Position, so positions must already be in clip space; texture
                // coordinates still go through uTextureMatrix.
                if (target.build("attribute vec4 aPosition;\n" +
                                "attribute vec4 aTextureCoordinate;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform mat4 uTextureMatrix;\n" +
                                "void main() {\n" +
                                "   gl_Position = aPosition;\n" +
                                "   vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                                "}\n",
                        "precision mediump float; \n" +
                                "varying mediump vec2 vTextureCoordinate; \n" +
                                "uniform float uTweenFactor; \n" +
                                "uniform sampler2D uInputImageTexture; \n" +
                                "uniform sampler2D uInputImageTexture2; \n" +
                                "void main() {\n" +
                                "   gl_FragColor = mix(texture2D(uInputImageTexture, vTextureCoordinate), texture2D(uInputImageTexture2, vTextureCoordinate), uTweenFactor);\n" +
                                "}\n")) {
                    registerProgram(target, ProgramType.FADE_BLEND_PROGRAM);
                }
                break;
            // Converts three separate planes to RGB: Y, U and V each come from the red channel of
            // their own sampler at the same coordinate, and uColorConversionMatrix turns the
            // offset yuv vector into rgb with alpha fixed at 1.
            case YUV_PROGRAM:
                // aTextureCoordinate is a vec2 here and there is no uTextureMatrix, so coordinates
                // pass through untransformed. In the fragment stage, Y loses 0.0625 unless
                // uIsFullRange is 1, and U and V always lose 0.5, so a sample of 0.5 becomes 0 and
                // the 0-to-1 range becomes -0.5 to 0.5.
                if (target.build(
                        "precision mediump float;\n" +
                                "precision mediump int;\n" +
                                "attribute vec4 aPosition;\n" +
                                "attribute vec2 aTextureCoordinate;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform mat4 uModelViewProjMatrix;\n" +
                                "void main() {\n" +
                                "   gl_Position = uModelViewProjMatrix * aPosition;\n" +
                                "   vTextureCoordinate = aTextureCoordinate;\n" +
                                "}\n",
                        "precision mediump float;\n" +
                                "precision mediump int;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform sampler2D uInputTextureY;\n" +
                                "uniform sampler2D uInputTextureU;\n" +
                                "uniform sampler2D uInputTextureV;\n" +
                                "uniform int uIsFullRange;\n" +
                                "uniform mat3 uColorConversionMatrix; \n" +
                                "void main(void) {\n" +
                                "   vec3 rgb, yuv;\n" +
                                "   if (uIsFullRange == 1) {\n" +
                                "       yuv.x = texture2D(uInputTextureY, vTextureCoordinate).r;\n" +
                                "   } else {\n" +
                                "       yuv.x = texture2D(uInputTextureY, vTextureCoordinate).r - 0.0625;\n" +
                                "   }\n" +
                                "   yuv.y = texture2D(uInputTextureU, vTextureCoordinate).r - 0.5;\n" +
                                "   yuv.z = texture2D(uInputTextureV, vTextureCoordinate).r - 0.5;\n" +
                                "   rgb = uColorConversionMatrix * yuv;\n" +
                                "   gl_FragColor = vec4(rgb, 1.0);\n" +
                                "}\n")) {
                    registerProgram(target, ProgramType.YUV_PROGRAM);
                }
                break;
            // Like YUV_PROGRAM, but U and V share one sampler: U is read from the red channel and
            // V from the alpha channel of a single uInputTextureUV sample, both with 0.5
            // subtracted.
            case NV12_PROGRAM:
                // The Y range handling and matrix step match YUV_PROGRAM, but the output writes
                // rgb in reverse order, so rgb.z lands in red and rgb.x in blue; a change to the
                // matrix must account for that order.
                if (target.build("precision mediump float;\n" +
                                "precision mediump int;\n" +
                                "attribute vec4 aPosition;\n" +
                                "attribute vec2 aTextureCoordinate;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform mat4 uModelViewProjMatrix;\n" +
                                "void main() {\n" +
                                "   gl_Position = uModelViewProjMatrix * aPosition;\n" +
                                "   vTextureCoordinate = aTextureCoordinate;\n" +
                                "}\n",
                        "precision mediump float;   \n" +
                                "precision mediump int;     \n" +
                                "varying vec2 vTextureCoordinate;   \n" +
                                "uniform sampler2D uInputTextureY;  \n" +
                                "uniform sampler2D uInputTextureUV; \n" +
                                "uniform int uIsFullRange;\n" +
                                "uniform mat3 uColorConversionMatrix; \n" +
                                "void main(void) {\n" +
                                "   vec3 rgb, yuv; \n" +
                                "   if (uIsFullRange == 1) {\n" +
                                "       yuv.x = texture2D(uInputTextureY, vTextureCoordinate).r;\n" +
                                "   } else {\n" +
                                "       yuv.x = texture2D(uInputTextureY, vTextureCoordinate).r - 0.0625;\n" +
                                "   }\n" +
                                "   yuv.yz = texture2D(uInputTextureUV, vTextureCoordinate).ra - vec2(0.5, 0.5); \n" +
                                "   rgb = uColorConversionMatrix * yuv;\n" +
                                "   gl_FragColor = vec4(rgb.z, rgb.y, rgb.x, 1.0);  \n" +
                                "}\n")) {
                    registerProgram(target, ProgramType.NV12_PROGRAM);
                }
                break;
            // Maps the incoming 0-to-1 coordinate into the rectangle set by the four clip
            // uniforms: x becomes uClipLeft + x*(uClipRight - uClipLeft), and y runs likewise from
            // uClipBottom to uClipTop. With left 0.25 and right 0.75, x = 0 samples at 0.25, x =
            // 0.5 at 0.5 and x = 1 at 0.75, so the quad shows only the middle half.
            case CLIP_TEXTURE_FRAGMENT_PROGRAM:
                // uTextureMatrix is applied in the vertex stage before the clip mapping, so the
                // clip rectangle works on the already transformed coordinates; the fragment stage
                // declares highp float while the vertex stage uses mediump.
                if (target.build("precision mediump float;\n" +
                                "attribute vec4 aPosition;\n" +
                                "attribute vec4 aTextureCoordinate;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform mat4 uModelViewProjMatrix;\n" +
                                "uniform mat4 uTextureMatrix;\n" +
                                "void main() {\n" +
                                "    gl_Position = uModelViewProjMatrix * aPosition;\n" +
                                "    vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                                "}",
                        "precision highp float;\n" +
                                "\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "\n" +
                                "uniform sampler2D uInputImageTexture;\n" +
                                "\n" +
                                "uniform float uClipBottom;\n" +
                                "uniform float uClipTop;\n" +
                                "uniform float uClipLeft;\n" +
                                "uniform float uClipRight;\n" +
                                "\n" +
                                "\n" +
                                "void main(void)\n" +
                                "{\n" +
                                "    vec2 pos = vec2(uClipLeft + vTextureCoordinate.x * (uClipRight - uClipLeft), uClipBottom + vTextureCoordinate.y * (uClipTop - uClipBottom));\n" +
                                "    gl_FragColor = vec4(texture2D(uInputImageTexture, pos));\n" +
                                "}\n")) {
                    registerProgram(target, ProgramType.CLIP_TEXTURE_FRAGMENT_PROGRAM);
                }
                break;
            // Same sources as CLIP_TEXTURE_FRAGMENT_PROGRAM, with the fragment source passed
            // through GLShaders.toExternalTextureShader.
            case CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM:
                if (target.build("precision mediump float;\n" +
                                "attribute vec4 aPosition;\n" +
                                "attribute vec4 aTextureCoordinate;\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "uniform mat4 uModelViewProjMatrix;\n" +
                                "uniform mat4 uTextureMatrix;\n" +
                                "void main() {\n" +
                                "    gl_Position = uModelViewProjMatrix * aPosition;\n" +
                                "    vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                                "}",
                        GLShaders.toExternalTextureShader("precision highp float;\n" +
                                "\n" +
                                "varying vec2 vTextureCoordinate;\n" +
                                "\n" +
                                "uniform sampler2D uInputImageTexture;\n" +
                                "\n" +
                                "uniform float uClipBottom;\n" +
                                "uniform float uClipTop;\n" +
                                "uniform float uClipLeft;\n" +
                                "uniform float uClipRight;\n" +
                                "\n" +
                                "\n" +
                                "void main(void)\n" +
                                "{\n" +
                                "    vec2 pos = vec2(uClipLeft + vTextureCoordinate.x * (uClipRight - uClipLeft), uClipBottom + vTextureCoordinate.y * (uClipTop - uClipBottom));\n" +
                                "    gl_FragColor = vec4(texture2D(uInputImageTexture, pos));\n" +
                                "}\n"))) {
                    registerProgram(target, ProgramType.CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM);
                }
                break;
        }
        // Returned even when no case registered it, so the return value alone does not show
        // whether the build succeeded; comparing programs.get(type) with the returned object does.
        return target;
    }
}
