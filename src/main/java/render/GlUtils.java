/*
 * Static GLES20 helpers used by the renderer: compiling and linking a shader program, uploading a
 * Bitmap to a texture unit, setting sampling parameters on the bound texture, and turning a
 * pending GL error into an exception. Each call acts on the GL context current on the calling
 * thread, so they belong on the render thread.
 */
package render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public class GlUtils {
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        // 0 is GL_NO_ERROR; any other flag becomes a RuntimeException tagged with the operation
        // name.
        if (error == 0) {
            return;
        }
        throw new RuntimeException(op + ": glError " + error);
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        // The check runs before any work, so an error left by an earlier call surfaces here
        // instead of being blamed on this program.
        checkGlError("glCreateProgram");
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // compileShader throws when compilation fails, so 0 here only means glCreateShader could
        // not create a shader.
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        // A 0 program is returned as is, without attaching or linking.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                // The log is read before the program is deleted, since it cannot be read
                // afterwards.
                String logStr = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new RuntimeException("Could not link program: " + logStr);
            }
        }
        return program;
    }

    public static void setTextureParameters() {
        // Linear filtering and edge clamping apply to whatever texture is bound to GL_TEXTURE_2D;
        // clamping is required for non-power-of-two textures in GLES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A 0 status means compilation failed; the log is read, the shader deleted, and the
            // error thrown.
            if (compiled[0] == 0) {
                String logStr = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new RuntimeException("Could not compile shader " + shaderType + ":" + logStr);
            }
        }
        return shader;
    }

    public static void loadTexture(int textureId, Bitmap bitmap, int position) {
        // position is a unit index, so 2 selects GL_TEXTURE2.
        GLES20.glActiveTexture(position + GLES20.GL_TEXTURE0);
        checkGlError("glActiveTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        checkGlError("glBindTexture");
        try {
            // The upload fills mip level 0 with no border, and a failure here is only logged.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } catch (RuntimeException e) {
            Log.e("GLError", "loadTexture: ");
        }
        // Parameters are set after binding so they apply to textureId even when the upload failed.
        setTextureParameters();
    }
}
