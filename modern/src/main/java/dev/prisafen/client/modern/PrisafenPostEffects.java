/*
 * Applies full-screen post effects to the current framebuffer: an optional blur pass, then a color
 * pass for contrast, brightness and saturation that samples a copy of the frame. render saves
 * every piece of GL state it changes, builds the program, vertex array and copy texture through
 * create on first use, and reallocates the texture when the frame size changes. Each pass loads
 * three vec4 uniforms and draws one triangle. PrisafenPost supplies the sampling snippet and the
 * per-pass values, and decides which passes run. All GL objects live in static fields, so every
 * call must come from the thread that owns the GL context.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenPost;

import java.nio.ByteBuffer;

import net.minecraft.class_310;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

public final class PrisafenPostEffects {
    // Full-screen triangle generated from gl_VertexID, no vertex buffer needed.
    private static final String VERTEX = """
            #version 150
            out vec2 texCoord;
            void main() {
                vec2 uv = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
                gl_Position = vec4(uv * 2.0 - 1.0, 0.0, 1.0);
                texCoord = uv;
            }
            """;
    /**
     * The snippet from PrisafenPost.sample must declare a vec3 named color, which the lines after
     * it read and overwrite. first.w scales contrast around 0.5 and second.x adds brightness. The
     * mix factor 1 + first.z + first.y * (1 - spread) pushes color away from its Rec. 709 luma,
     * and more strongly for dull pixels: with first.y 0.5, first.z 0 and spread 0.2 the factor is
     * 1.4. first.x becomes the output alpha.
     */
    private static final String FRAGMENT = "#version 150\n"
            + "uniform sampler2D InSampler;\n"
            + "uniform vec4 first;\n"
            + "uniform vec4 second;\n"
            + "uniform vec4 third;\n"
            + "in vec2 texCoord;\n"
            + "out vec4 fragColor;\n"
            + "void main() {\n"
            + PrisafenPost.sample("texture")
            + "    color = (color - 0.5) * first.w + 0.5 + second.x;\n"
            + "    float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));\n"
            + "    float spread = clamp(max(color.r, max(color.g, color.b)) - min(color.r, min(color.g, color.b)), 0.0, 1.0);\n"
            + "    color = clamp(mix(vec3(luma), color, max(0.0, 1.0 + first.z + first.y * (1.0 - spread))), 0.0, 1.0);\n"
            + "    fragColor = vec4(color, first.x);\n"
            + "}\n";

    /**
     * Stays zero until create finishes, so it also marks whether the GL objects exist.
     */
    private static int program;
    private static int vertexArray;
    private static int texture;
    /**
     * Size the texture storage was last allocated with; starting at 0 forces an allocation on the
     * first render.
     */
    private static int textureWidth;
    private static int textureHeight;
    /**
     * Uniform locations of first, second and third, filled in by create.
     */
    private static int first;
    private static int second;
    private static int third;

    /**
     * width and height must match the framebuffer being read, because the copy takes exactly that
     * rectangle from its origin.
     */
    public static void render(int width, int height) {
        var client = class_310.method_1551();
        boolean screen = client.field_1755 != null;
        boolean blur = PrisafenPost.blurWanted(screen);
        boolean colors = PrisafenPost.vibrance();
        // With neither effect wanted, nothing is drawn and no GL state is touched, but
        // PrisafenPost.blur is still called with true as its resized argument.
        if (!blur && !colors) {
            PrisafenPost.blur(true, screen);
            return;
        }
        int oldProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int oldVertexArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        int oldActive = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        // Unit 0 is selected before the texture binding is read, so the saved binding belongs to
        // the unit InSampler samples from; the finally block rebinds it before restoring the old
        // active unit.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int oldTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        int sourceColor = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int destinationColor = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int destinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        // Sampler objects exist only from GL 3.3 on. One bound to unit 0 would override the copy
        // texture's nearest filtering and edge clamping, so it is unbound for the passes and
        // rebound afterwards.
        int oldSampler = GL.getCapabilities().OpenGL33 ? GL11.glGetInteger(GL33.GL_SAMPLER_BINDING) : 0;
        if (oldSampler != 0) GL33.glBindSampler(0, 0);
        try {
            if (program == 0) create();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
            boolean resized = textureWidth != width || textureHeight != height;
            if (resized) {
                // A null buffer allocates storage with undefined contents; the copy further down
                // fills it.
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
                textureWidth = width;
                textureHeight = height;
            }
            GL20.glUseProgram(program);
            GL30.glBindVertexArray(vertexArray);
            GL11.glEnable(GL11.GL_BLEND);
            // Color is blended by source alpha, so alpha 0.25 gives 0.25 x effect + 0.75 x frame;
            // the ZERO and ONE factors leave destination alpha unchanged.
            GL14.glBlendFuncSeparate(
                    GL11.GL_SRC_ALPHA,
                    GL11.GL_ONE_MINUS_SRC_ALPHA,
                    GL11.GL_ZERO,
                    GL11.GL_ONE);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            var camera = client.field_1773.method_19418();
            // Math.max keeps the aspect ratio finite when height is 0, so a 1920-wide frame yields
            // 1920 rather than infinity.
            PrisafenPost.look(
                    camera.method_19330(),
                    camera.method_19329(),
                    PrisafenPost.zoomed(client.field_1690.method_41808().method_41753()),
                    (float) width / Math.max(1, height)
            );
            // The blur pass samples the texture before this call's copy. It therefore reads the
            // frame copied on the previous call, or undefined data right after a reallocation, and
            // resized is passed to PrisafenPost.blur alongside it.
            float alpha = PrisafenPost.blur(resized, screen);
            if (alpha > 0.0F) pass(PrisafenPost.values(alpha, false, false));
            // Copies the current read framebuffer, including any blur just drawn, into the
            // texture, so the color pass samples the blurred frame.
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
            boolean smooth = PrisafenPost.smooth();
            if (colors || smooth) pass(PrisafenPost.values(1.0F, colors, smooth));
        } catch (Throwable error) {
            PrisafenPost.fail(error);
        } finally {
            if (oldSampler != 0) GL33.glBindSampler(0, oldSampler);
            GL14.glBlendFuncSeparate(sourceColor, destinationColor, sourceAlpha, destinationAlpha);
            set(GL11.GL_BLEND, blend);
            set(GL11.GL_DEPTH_TEST, depth);
            set(GL11.GL_CULL_FACE, cull);
            set(GL11.GL_SCISSOR_TEST, scissor);
            GL30.glBindVertexArray(oldVertexArray);
            GL20.glUseProgram(oldProgram);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, oldTexture);
            GL13.glActiveTexture(oldActive);
        }
    }

    private static void set(int state, boolean enabled) {
        if (enabled) GL11.glEnable(state);
        else GL11.glDisable(state);
    }

    /**
     * values must hold at least 12 floats, which are loaded four at a time into first, second and
     * third. The draw uses the empty vertex array, because the vertex shader derives positions
     * from gl_VertexID.
     */
    private static void pass(float[] values) {
        GL20.glUniform4f(first, values[0], values[1], values[2], values[3]);
        GL20.glUniform4f(second, values[4], values[5], values[6], values[7]);
        GL20.glUniform4f(third, values[8], values[9], values[10], values[11]);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    private static int shader(int type, String source) {
        int id = GL20.glCreateShader(type);
        GL20.glShaderSource(id, source);
        GL20.glCompileShader(id);
        // A failed compile throws with up to 2000 characters of the info log, and the exception
        // reaches render's catch through create.
        if (GL20.glGetShaderi(id, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
            throw new IllegalStateException(GL20.glGetShaderInfoLog(id, 2000));
        return id;
    }

    private static void create() {
        int vertexShader = shader(GL20.GL_VERTEX_SHADER, VERTEX);
        int fragmentShader = shader(GL20.GL_FRAGMENT_SHADER, FRAGMENT);
        int newProgram = GL20.glCreateProgram();
        GL20.glAttachShader(newProgram, vertexShader);
        GL20.glAttachShader(newProgram, fragmentShader);
        // The output binding takes effect only at link time, so it must come before glLinkProgram.
        GL30.glBindFragDataLocation(newProgram, 0, "fragColor");
        GL20.glLinkProgram(newProgram);
        if (GL20.glGetProgrami(newProgram, GL20.GL_LINK_STATUS) == GL11.GL_FALSE)
            throw new IllegalStateException(GL20.glGetProgramInfoLog(newProgram, 2000));
        // Once linked, the shaders are only flagged for deletion; the program keeps them alive as
        // long as it exists.
        GL20.glDeleteShader(vertexShader);
        GL20.glDeleteShader(fragmentShader);
        // glUniform1i sets a uniform of the program in use, so the new program is bound first;
        // render's finally later restores the previous program.
        GL20.glUseProgram(newProgram);
        GL20.glUniform1i(GL20.glGetUniformLocation(newProgram, "InSampler"), 0);
        first = GL20.glGetUniformLocation(newProgram, "first");
        second = GL20.glGetUniformLocation(newProgram, "second");
        third = GL20.glGetUniformLocation(newProgram, "third");
        vertexArray = GL30.glGenVertexArrays();
        texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        // Nearest filtering returns exact texels of the copied frame, and clamping stops samples
        // near the border from wrapping to the opposite edge.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // Assigned last, so program stays 0 and create runs again on the next render if any step
        // above throws.
        program = newProgram;
    }

    private PrisafenPostEffects() {}
}
