/*
 * Applies full-screen post effects to the current framebuffer using one GLSL program built on
 * first use. An optional blur pass, whose strength comes from PrisafenPost, is followed by a copy
 * of the framebuffer into a texture and a colour pass for contrast, brightness, saturation and
 * smoothing. render saves the bound program and all GL attributes, sets up blending, and turns off
 * depth, fog and similar tests. It then draws each pass as a full-screen quad and restores state
 * even on failure; errors go to PrisafenPost.fail and are not rethrown.
 */
package dev.prisafen.client.mods;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;

public final class PrisafenLegacyPost {
    /**
     * Quad corners in clip space (-1..1) map to texture coordinates 0..1, so (-1,-1) becomes (0,0)
     * and (1,1) becomes (1,1).
     */
    private static final String VERTEX = "#version 120\n"
            + "varying vec2 texCoord;\nvoid main() {\n"
            + "    gl_Position = vec4(gl_Vertex.xy, 0.0, 1.0);\n"
            + "    texCoord = gl_Vertex.xy * 0.5 + 0.5;\n}\n";
    /**
     * The code spliced in from PrisafenPost.sample must leave a vec3 color. first.w scales contrast
     * around 0.5, second.x adds brightness, and luma uses the Rec. 709 weights. The mix factor 1 +
     * first.z + first.y·(1 − spread) boosts dull pixels more: with first.z at 0 and first.y at
     * 0.5, a grey pixel (spread 0) gets 1.5 and a pure red one gets 1.0. first.x becomes the
     * output alpha.
     */
    private static final String FRAGMENT = "#version 120\n"
            + "uniform sampler2D InSampler;\n"
            + "uniform vec4 first;\nuniform vec4 second;\nuniform vec4 third;\n"
            + "varying vec2 texCoord;\nvoid main() {\n"
            + PrisafenPost.sample("texture2D")
            + "    color = (color - 0.5) * first.w + 0.5 + second.x;\n"
            + "    float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));\n"
            + "    float spread = clamp(max(color.r, max(color.g, color.b)) - "
            + "min(color.r, min(color.g, color.b)), 0.0, 1.0);\n"
            + "    color = clamp(mix(vec3(luma), color, "
            + "max(0.0, 1.0 + first.z + first.y * (1.0 - spread))), 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(color, first.x);\n}\n";
    private static int program, texture, textureWidth, textureHeight;
    private static int first, second, third;

    public static void render(int width, int height, boolean inScreen,
                              float yaw, float pitch, float fov) {
        boolean blur = PrisafenPost.blurWanted(inScreen);
        boolean colors = PrisafenPost.vibrance();
        if (!blur && !colors) {
            PrisafenPost.blur(true, inScreen);
            return;
        }
        int previousProgram = 0;
        boolean saved = false;
        try {
            previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
            // saved guards the pop in finally, so a failure before this push never pops an
            // attribute stack that was not pushed.
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            saved = true;
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            // program stays 0 when create throws, so creation is tried again on the next frame.
            if (program == 0) create();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
            // The texture sizes start at 0, so the first call always allocates storage; after
            // that, storage is reallocated only when the size changes.
            boolean resized = textureWidth != width || textureHeight != height;
            if (resized) {
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8,
                        width, height, 0, GL11.GL_RGBA,
                        GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
                textureWidth = width;
                textureHeight = height;
            }
            GL20.glUseProgram(program);
            GL11.glViewport(0, 0, width, height);
            GL11.glEnable(GL11.GL_BLEND);
            // The alpha factors ZERO and ONE keep the framebuffer's existing alpha, while colour
            // blends by the shader's output alpha.
            GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA,
                    GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ZERO, GL11.GL_ONE);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glDisable(GL11.GL_FOG);
            GL11.glDepthMask(false);
            PrisafenPost.look(yaw, pitch, PrisafenPost.zoomed(fov),
                    (float) width / Math.max(1, height));

            float amount = PrisafenPost.blur(resized, inScreen);
            if (amount > 0f) pass(PrisafenPost.values(amount, false, false));

            // The copy follows the blur pass, so the colour pass samples the frame with the blur
            // already drawn in.
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0,
                    width, height);
            boolean smooth = PrisafenPost.smooth();
            if (colors || smooth) pass(PrisafenPost.values(1f, colors, smooth));
        } catch (Throwable error) {
            PrisafenPost.fail(error);
        } finally {
            if (saved) {
                GL11.glPopAttrib();
                try {
                    // Restoring the program has its own try, so a failure here is still reported
                    // after the attributes have been popped.
                    GL20.glUseProgram(previousProgram);
                } catch (Throwable error) {
                    PrisafenPost.fail(error);
                }
            }
        }
    }

    /**
     * values needs at least 12 entries, packed four per uniform in first, second, third order.
     */
    private static void pass(float[] values) {
        GL20.glUniform4f(first, values[0], values[1], values[2], values[3]);
        GL20.glUniform4f(second, values[4], values[5], values[6], values[7]);
        GL20.glUniform4f(third, values[8], values[9], values[10], values[11]);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(-1f, -1f);
        GL11.glVertex2f(1f, -1f);
        GL11.glVertex2f(1f, 1f);
        GL11.glVertex2f(-1f, 1f);
        GL11.glEnd();
    }

    private static int shader(int type, String source) {
        int id = GL20.glCreateShader(type);
        GL20.glShaderSource(id, source);
        GL20.glCompileShader(id);
        // A compile error becomes an exception carrying up to 2000 characters of the driver log,
        // which render catches.
        if (GL20.glGetShaderi(id, GL20.GL_COMPILE_STATUS) == 0)
            throw new IllegalStateException(
                    GL20.glGetShaderInfoLog(id, 2000));
        return id;
    }

    private static void create() {
        int vertex = shader(GL20.GL_VERTEX_SHADER, VERTEX);
        int fragment = shader(GL20.GL_FRAGMENT_SHADER, FRAGMENT);
        int id = GL20.glCreateProgram();
        GL20.glAttachShader(id, vertex);
        GL20.glAttachShader(id, fragment);
        GL20.glLinkProgram(id);
        if (GL20.glGetProgrami(id, GL20.GL_LINK_STATUS) == 0)
            throw new IllegalStateException(
                    GL20.glGetProgramInfoLog(id, 2000));
        GL20.glUseProgram(id);
        // The sampler reads texture unit 0, the unit render activates before binding the texture.
        GL20.glUniform1i(GL20.glGetUniformLocation(id, "InSampler"), 0);
        first = GL20.glGetUniformLocation(id, "first");
        second = GL20.glGetUniformLocation(id, "second");
        third = GL20.glGetUniformLocation(id, "third");
        texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        // Nearest filtering with edge clamping keeps samples at the screen border from wrapping to
        // the opposite side.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
                GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
                GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
                GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
                GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        program = id;
    }

    private PrisafenLegacyPost() {}
}
