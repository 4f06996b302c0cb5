/*
 * Applies a full-screen blur and color adjustment to the main framebuffer with a raw OpenGL
 * program that is built on first use. render saves every piece of GL state it changes and binds
 * the framebuffer of method_1522's color attachment. It runs an optional blur pass, copies the
 * result into a private texture of the same size, then runs a color pass that samples that copy.
 * Uniform values, blur strength and the sampling code come from PrisafenPost. program, vertexArray,
 * texture and the uniform locations are static and shared across calls.
 */
package dev.prisafen.client.modern;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import dev.prisafen.client.mods.PrisafenPost;

import java.nio.ByteBuffer;

import net.minecraft.class_10865;
import net.minecraft.class_10868;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

public final class PrisafenPostEffects {
    /**
     * Builds a fullscreen triangle with no vertex data: ids 0, 1 and 2 give uv (0,0), (2,0) and
     * (0,2), and positions (-1,-1), (3,-1) and (-1,3). These cover the whole clip square, with
     * texCoord running from 0 to 1 across it.
     */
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
     * The code appended after PrisafenPost.sample must leave a vec3 named color. first.w scales the
     * distance from 0.5 and second.x adds an offset. The factor 1 + first.z + first.y * (1 -
     * spread) gives more boost to grey pixels: with first.y 0.5 and first.z 0, a spread of 0.2
     * gives 1.4 and a spread of 0.9 gives 1.05. first.x becomes the alpha used by blending.
     */
    private static final String FRAGMENT = "#version 150\nuniform sampler2D InSampler;\nuniform vec4 first;\nuniform vec4 second;\nuniform vec4 third;\n"
        + "in vec2 texCoord;\nout vec4 fragColor;\nvoid main() {\n" + PrisafenPost.sample("texture") + """
            color = (color - 0.5) * first.w + 0.5 + second.x;
            float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));
            float spread = clamp(max(color.r, max(color.g, color.b)) - min(color.r, min(color.g, color.b)), 0.0, 1.0);
            color = clamp(mix(vec3(luma), color, max(0.0, 1.0 + first.z + first.y * (1.0 - spread))), 0.0, 1.0);
            fragColor = vec4(color, first.x);
        }
        """;

    /**
     * first, second and third hold uniform locations; textureWidth and textureHeight track the
     * size the texture was last allocated at.
     */
    private static int program, vertexArray, texture, textureWidth, textureHeight, first, second, third;

    // Runs the blur and color passes on the main framebuffer, restoring all touched GL state afterwards.
    public static void render(int width, int height) {
        boolean inScreen = class_310.method_1551().field_1755 != null;
        boolean blur = PrisafenPost.blurWanted(inScreen), colors = PrisafenPost.vibrance();
        // When no pass is wanted, PrisafenPost.blur is still called, with resized true, before
        // returning.
        if (!blur && !colors) { PrisafenPost.blur(true, inScreen); return; }
        GpuTexture colorAttachment = class_310.method_1551().method_1522().method_30277();
        // This check runs before any state is saved, so an unsupported backend returns without
        // touching GL.
        if (!(colorAttachment instanceof class_10868 backend) || !(RenderSystem.getDevice() instanceof class_10865 device)) return;
        int drawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING), readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int[] viewport = new int[4]; GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        int oldProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM), oldArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        // Unit 0 is made active before the texture binding is read, so oldTexture is the binding
        // on unit 0, the unit the program samples from.
        int oldUnit = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE); GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int oldTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND), depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST), cull = GL11.glIsEnabled(GL11.GL_CULL_FACE), scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        int oldSourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), oldDestinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int oldSourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), oldDestinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        int oldSampler = GL.getCapabilities().OpenGL33 ? GL11.glGetInteger(GL33.GL_SAMPLER_BINDING) : 0;
        // A bound sampler object would override the texture's own nearest and clamp parameters, so
        // the sampler on unit 0 is unbound for the passes.
        if (oldSampler != 0) GL33.glBindSampler(0, 0);
        try {
            // Binding GL_FRAMEBUFFER sets both the draw and read bindings, which is why both are
            // restored separately below.
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, backend.method_68426(device.method_68401(), null));
            GL11.glViewport(0, 0, width, height);
            // create assigns program last, so if it throws, program stays 0 and creation is tried
            // again on the next call.
            if (program == 0) create();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
            boolean resized = textureWidth != width || textureHeight != height;
            // Storage is reallocated with no data whenever the size changes; resized is also
            // passed to PrisafenPost.blur.
            if (resized) { GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null); textureWidth = width; textureHeight = height; }
            GL20.glUseProgram(program); GL30.glBindVertexArray(vertexArray);
            // Color blends by the shader's alpha, while GL_ZERO and GL_ONE keep the framebuffer's
            // existing alpha.
            GL11.glEnable(GL11.GL_BLEND); GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ZERO, GL11.GL_ONE);
            GL11.glDisable(GL11.GL_DEPTH_TEST); GL11.glDisable(GL11.GL_CULL_FACE); GL11.glDisable(GL11.GL_SCISSOR_TEST);
            class_310 client = class_310.method_1551(); class_4184 camera = client.field_1773.method_19418();
            // Math.max keeps the aspect ratio defined: a height of 0 divides by 1.
            PrisafenPost.look(camera.method_19330(), camera.method_19329(), PrisafenPost.zoomed(client.field_1690.method_41808().method_41753()), (float) width / Math.max(1, height));
            float blurStrength = PrisafenPost.blur(resized, inScreen); if (blurStrength > 0) pass(PrisafenPost.values(blurStrength, false, false));
            // Copies the framebuffer, including any blur result, into texture, so the color pass
            // samples a separate texture rather than the image it draws into.
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
            boolean smooth = PrisafenPost.smooth(); if (colors || smooth) pass(PrisafenPost.values(1, colors, smooth));
        } catch(Throwable throwable) { PrisafenPost.fail(throwable); }
        finally {
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFramebuffer);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFramebuffer);
            GL11.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            if (oldSampler != 0) GL33.glBindSampler(0, oldSampler);
            GL14.glBlendFuncSeparate(oldSourceRgb, oldDestinationRgb, oldSourceAlpha, oldDestinationAlpha);
            set(GL11.GL_BLEND, blend); set(GL11.GL_DEPTH_TEST, depth); set(GL11.GL_CULL_FACE, cull); set(GL11.GL_SCISSOR_TEST, scissor);
            // The texture is rebound before the old active unit is restored, so the binding
            // returns to unit 0, where it was read.
            GL30.glBindVertexArray(oldArray); GL20.glUseProgram(oldProgram); GL11.glBindTexture(GL11.GL_TEXTURE_2D, oldTexture); GL13.glActiveTexture(oldUnit);
        }
    }

    private static void set(int state, boolean enabled) { if (enabled) GL11.glEnable(state); else GL11.glDisable(state); }
    // Draws one fullscreen triangle with the given uniform values.
    private static void pass(float[] values) { GL20.glUniform4f(first, values[0], values[1], values[2], values[3]); GL20.glUniform4f(second, values[4], values[5], values[6], values[7]); GL20.glUniform4f(third, values[8], values[9], values[10], values[11]); GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3); }

    /**
     * Throws with up to 2000 characters of the log; render's catch hands the error to
     * PrisafenPost.fail.
     */
    private static int shader(int type, String source) { int shader = GL20.glCreateShader(type); GL20.glShaderSource(shader, source); GL20.glCompileShader(shader); if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) throw new IllegalStateException(GL20.glGetShaderInfoLog(shader, 2000)); return shader; }

    private static void create() {
        int vertex = shader(GL20.GL_VERTEX_SHADER, VERTEX), fragment = shader(GL20.GL_FRAGMENT_SHADER, FRAGMENT);
        // glBindFragDataLocation takes effect at link time, so it must come before glLinkProgram.
        int created = GL20.glCreateProgram(); GL20.glAttachShader(created, vertex); GL20.glAttachShader(created, fragment); GL30.glBindFragDataLocation(created, 0, "fragColor"); GL20.glLinkProgram(created);
        if (GL20.glGetProgrami(created, GL20.GL_LINK_STATUS) == 0) throw new IllegalStateException(GL20.glGetProgramInfoLog(created, 2000));
        // The program is made current so that glUniform1i applies to it and points InSampler at
        // unit 0; the shader objects are no longer needed once the program is linked.
        GL20.glDeleteShader(vertex); GL20.glDeleteShader(fragment); GL20.glUseProgram(created); GL20.glUniform1i(GL20.glGetUniformLocation(created, "InSampler"), 0);
        first = GL20.glGetUniformLocation(created, "first"); second = GL20.glGetUniformLocation(created, "second"); third = GL20.glGetUniformLocation(created, "third"); vertexArray = GL30.glGenVertexArrays(); texture = GL11.glGenTextures();
        // With no mipmaps, the default minification filter would leave the texture incomplete, so
        // NEAREST is set. The texture matches the viewport size, so texels map one to one.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST); GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST); GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE); GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        program = created;
    }

    private PrisafenPostEffects() {}
}
