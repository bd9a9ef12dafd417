/*
 * Compiles a fragment program per transition by joining a fixed header, the transition's GLSL body
 * and a main that calls it. It then draws a full-screen quad with three bound textures, and the
 * current progress and aspect ratio as uniforms. setTransitions fills the list and initialize
 * builds the program for one image index. setProgress and render draw frames, and deleteProgram
 * frees the program.
 */
package render;

import android.opengl.GLES20;
import android.util.Log;

import com.cyvitix.slideshow.theme.data.TransitionInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Draws one transition: the current photo (texture unit 0) and the next one (unit 1) mixed by the
 * progress, with the theme's extra image on unit 2 when the transition has one.
 *
 * A transition's .glsl file holds a function {@code vec4 transition(vec2 uv)} written against
 * this header: {@code progress} (0..1), {@code ratio} (width / height), {@code hasExtra},
 * and {@code getFromColor(uv)}, {@code getToColor(uv)}, {@code getExtraColor(uv)}.
 */
public class TransitionRenderer {
    private static final String TAG = "TransitionRenderer";

    static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n"
                    + "varying vec2 vUv;\n"
                    + "void main() {\n"
                    + "  vUv = vec2(aPosition.x * 0.5 + 0.5, 0.5 - aPosition.y * 0.5);\n"
                    + "  gl_Position = vec4(aPosition, 0.0, 1.0);\n"
                    + "}\n";

    static final String FRAGMENT_HEADER =
            "precision mediump float;\n"
                    + "varying vec2 vUv;\n"
                    + "uniform sampler2D uFrom;\n"
                    + "uniform sampler2D uTo;\n"
                    + "uniform sampler2D uExtra;\n"
                    + "uniform float progress;\n"
                    + "uniform float ratio;\n"
                    + "uniform bool hasExtra;\n"
                    + "vec4 getFromColor(vec2 uv) { return texture2D(uFrom, uv); }\n"
                    + "vec4 getToColor(vec2 uv) { return texture2D(uTo, uv); }\n"
                    + "vec4 getExtraColor(vec2 uv) { return texture2D(uExtra, uv); }\n";

    static final String FRAGMENT_MAIN = "\nvoid main() { gl_FragColor = transition(vUv); }\n";

    /**
     * Cross-fade, used when a transition's file can't be read.
     */
    static final String FALLBACK_TRANSITION =
            "vec4 transition(vec2 uv) { return mix(getFromColor(uv), getToColor(uv), progress); }\n";

    /**
     * Four corners in triangle-strip order, covering the whole viewport with two triangles.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private ArrayList<TransitionInfo> transitions = new ArrayList<>();
    /**
     * Direct, native-ordered memory so GL can read it, at 4 bytes per float.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private int program = 0;
    private float progress = 0f;
    private int viewWidth = 1;
    private int viewHeight = 1;

    public void setTransitions(ArrayList<TransitionInfo> transitions) {
        // A null list is kept as empty, which makes initialize fall back to the cross-fade.
        this.transitions = transitions == null ? new ArrayList<>() : transitions;
    }

    /**
     * Builds the program of the transition that leads away from image imageIndex: transitions
     * repeat in order, so with 3 transitions image 4 uses transition 1.
     */
    public void initialize(int imageIndex, int viewWidth, int viewHeight) {
        // Clamping to 1 keeps the ratio uniform from dividing by zero.
        this.viewWidth = Math.max(1, viewWidth);
        this.viewHeight = Math.max(1, viewHeight);
        // -1 marks an empty list; otherwise, for example, 2 transitions and image 5 give index 1.
        int transitionIndex = transitions.isEmpty() ? -1 : imageIndex % transitions.size();
        String body = transitionIndex < 0 ? FALLBACK_TRANSITION : readTransition(transitions.get(transitionIndex).getGlslFile());
        // Header, body, then main, in this order: GLSL needs the helpers declared before the body
        // uses them, and transition declared before main calls it.
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_HEADER + body + FRAGMENT_MAIN);
    }

    static String readTransition(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.d(TAG, "readTransition: " + path + " " + e);
            return FALLBACK_TRANSITION;
        }
    }

    public void deleteProgram() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            // Zero marks "no program", which makes render draw nothing.
            program = 0;
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void render(int[] textureIds, boolean hasExtraImage) {
        // Nothing is drawn before initialize or after deleteProgram.
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        // textureIds needs at least three entries; unit 2 is bound even when hasExtraImage is
        // false.
        for (int unit = 0; unit < 3; unit++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[unit]);
        }
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uFrom"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTo"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uExtra"), 2);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "progress"), progress);
        // Width over height; for example, 1080 x 1920 gives 0.5625.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "ratio"), (float) viewWidth / viewHeight);
        // GLES 2 sets bool uniforms with glUniform1i, 1 for true.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "hasExtra"), hasExtraImage ? 1 : 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        // put() left the buffer's position at its end, so it is rewound before GL reads it.
        quad.position(0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
    }
}
