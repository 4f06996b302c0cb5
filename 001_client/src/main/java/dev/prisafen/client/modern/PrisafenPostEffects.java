/*
 * Applies a full-screen colour and blur post-process to a render target. render decides whether
 * any effect is wanted and passes control to draw. draw lazily builds and compiles one shader
 * pipeline, keeps a history texture the same size as the target, and records up to two full-screen
 * passes. Pass 0 blends the history over the target with the alpha from PrisafenPost.blur, while
 * the history still holds the copy taken on the last drawn frame. The target is then copied into
 * history, and pass 1 samples that copy and writes the graded colour back. All GPU objects are
 * static and reused across frames.
 */
package dev.prisafen.client.modern;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.ShaderSource;
import com.mojang.renderpearl.api.pipeline.ShaderType;
import com.mojang.renderpearl.api.pipeline.UniformType;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import dev.prisafen.client.mods.PrisafenPost;

import java.nio.ByteBuffer;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.lwjgl.system.MemoryStack;

public final class PrisafenPostEffects {
    /**
     * Draws a full-screen triangle from gl_VertexIndex alone, with no vertex buffer. Indices 0, 1
     * and 2 give uv (0,0), (2,0) and (0,2), so the positions (-1,-1), (3,-1) and (-1,3) cover the
     * whole screen and texCoord runs from 0 to 1 across the visible part.
     */
    private static final String VERTEX = """
            #version 330
            #extension GL_ARB_separate_shader_objects : require
            layout(location = 0) out vec2 texCoord;
            void main() {
                vec2 uv = vec2((gl_VertexIndex << 1) & 2, gl_VertexIndex & 2);
                gl_Position = vec4(uv * 2.0 - 1.0, 0.0, 1.0);
                texCoord = uv;
            }
            """;

    /**
     * The PrisafenPost block is three vec4s, 48 bytes in std140, which matches the 48-byte buffer
     * that pass writes. The snippet from PrisafenPost.sample must declare a vec3 named color, since
     * the lines after it use it. Contrast scales around 0.5 by first.w and second.x adds
     * brightness. The saturation factor is 1 + first.z + first.y * (1 - spread), so duller pixels
     * gain more: with first.y 0.5, first.z 0 and spread 0.2 it is 1.4. first.x becomes the output
     * alpha, which the translucent blend uses.
     */
    private static final String FRAGMENT = "#version 330\n"
            + "#extension GL_ARB_separate_shader_objects : require\n"
            + "uniform sampler2D InSampler;\n"
            + "layout(std140) uniform PrisafenPost {\n"
            + "    vec4 first;\n"
            + "    vec4 second;\n"
            + "    vec4 third;\n"
            + "};\n"
            + "layout(location = 0) in vec2 texCoord;\n"
            + "layout(location = 0) out vec4 fragColor;\n"
            + "void main() {\n"
            + PrisafenPost.sample("texture")
            + "    color = (color - 0.5) * first.w + 0.5 + second.x;\n"
            + "    float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));\n"
            + "    float spread = clamp(max(color.r, max(color.g, color.b)) - min(color.r, min(color.g, color.b)), 0.0, 1.0);\n"
            + "    color = clamp(mix(vec3(luma), color, max(0.0, 1.0 + first.z + first.y * (1.0 - spread))), 0.0, 1.0);\n"
            + "    fragColor = vec4(color, first.x);\n"
            + "}\n";

    private static final Identifier ID = Identifier.fromNamespaceAndPath("prisafen", "core/post");
    /**
     * Serves the two embedded sources for whichever shader type is asked for, ignoring the id, and
     * resolves no includes.
     */
    private static final ShaderSource SOURCE = new ShaderSource() {
        @Override
        public String getShader(Identifier id, ShaderType type) {
            return type == ShaderType.VERTEX ? VERTEX : FRAGMENT;
        }

        @Override
        public ShaderSource.CachedIncludeSource getInclude(Identifier id) {
            return null;
        }

        @Override
        public void close() {
        }
    };

    /**
     * Compiled form of pipeline, compiled again whenever it is missing or closed.
     */
    private static CompiledRenderPipeline compiled;
    private static RenderPipeline pipeline;
    /**
     * A copy of the target's colour texture, recreated whenever the target size changes; both
     * passes sample it.
     */
    private static GpuTexture history;
    private static GpuTextureView historyView;
    /**
     * One 48-byte uniform buffer per pass index, created on first use and rewritten every frame.
     */
    private static final GpuBuffer[] VALUES = new GpuBuffer[2];

    public static void render(RenderTarget target) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return;
        }
        boolean inScreen = client.gui.screen() != null;
        boolean blur = PrisafenPost.blurWanted(inScreen);
        boolean colors = PrisafenPost.vibrance();
        // When neither effect is wanted nothing is drawn, but PrisafenPost.blur is still called
        // with true, the same flag draw passes when the history is new.
        if (!blur && !colors) {
            PrisafenPost.blur(true, inScreen);
            return;
        }
        // Any Throwable, including a shader that fails to compile, goes to PrisafenPost.fail
        // instead of escaping into the render loop.
        try {
            draw(target, inScreen, blur, colors);
        } catch (Throwable problem) {
            PrisafenPost.fail(problem);
        }
    }

    private static void draw(RenderTarget target, boolean inScreen, boolean blur, boolean colors) {
        GpuTexture main = target.getColorTexture();
        GpuTextureView mainView = target.getColorTextureView();
        // The frame is skipped if the target has no colour texture or view.
        if (main == null || mainView == null) {
            return;
        }
        GpuDevice device = RenderSystem.getDevice();
        int width = main.getWidth(0);
        int height = main.getHeight(0);
        // The pipeline is built only once, using the colour format of the first target seen.
        if (pipeline == null) {
            pipeline = RenderPipeline.builder(new RenderPipeline.Snippet[0])
                    .withLocation(ID)
                    .withVertexShader(ID)
                    .withFragmentShader(ID)
                    .withBindGroupLayout(BindGroupLayout.builder()
                            .withUniform("InSampler", UniformType.COMBINED_IMAGE_SAMPLER)
                            .withUniform("PrisafenPost", UniformType.UNIFORM_BUFFER)
                            .build())
                    .withColorTargetState(new ColorTargetState(
                            Optional.of(BlendFunction.TRANSLUCENT),
                            target.getColorTexture().getFormat(),
                            7))
                    .withCull(false)
                    .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
                    .build();
        }
        if (compiled == null || compiled.isClosed()) {
            // Runnable::run runs the compile callbacks on this thread, and join blocks until
            // compilation finishes, so the first frame with effects waits for it.
            compiled = device.compilePipeline(pipeline, SOURCE, Runnable::run).join().finishCompile();
            if (compiled == null) {
                throw new IllegalStateException("the shader does not compile");
            }
        }
        // fresh is true on first use and after any resize, when the history holds nothing from an
        // earlier frame; the flag is passed to PrisafenPost.blur.
        boolean fresh = history == null || history.getWidth(0) != width || history.getHeight(0) != height;
        if (fresh) {
            // The view is closed before the texture it was made from.
            if (history != null) {
                historyView.close();
                history.close();
            }
            history = device.createTexture("prisafen post",
                    15,
                    main.getFormat(),
                    width,
                    height,
                    1,
                    1);
            historyView = device.createTextureView(history);
        }
        CommandEncoder encoder = device.createCommandEncoder();

        Minecraft client = Minecraft.getInstance();
        Camera camera = client.gameRenderer.mainCamera();
        // Math.max(1, height) keeps the aspect ratio finite for a target of zero height.
        PrisafenPost.look(camera.yRot(), camera.xRot(), camera.getFov(), width / (float) Math.max(1, height));

        float alpha = PrisafenPost.blur(fresh, inScreen);
        // Pass 0 runs before the copy below, so it blends the previous frame's history over the
        // current image.
        if (alpha > 0f) {
            pass(device, encoder, mainView, 0, PrisafenPost.values(alpha, false, false));
        }
        // This is always true here, because render calls draw only when one of the two is set; the
        // copy captures the target after pass 0.
        if (blur || colors) {
            encoder.copyTextureToTexture(main, history, 0, 0, 0, 0, 0, width, height);
        }
        boolean smooth = PrisafenPost.smooth();
        // Pass 1 samples the fresh copy and writes the graded image back, with 1f as the alpha
        // argument.
        if (colors || smooth) {
            pass(device, encoder, mainView, 1, PrisafenPost.values(1f, colors, smooth));
        }
    }

    private static void pass(GpuDevice device, CommandEncoder encoder, GpuTextureView target, int index, float[] values) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // The 48 bytes hold twelve floats, the three vec4s of the uniform block; values are
            // written in order, so values 0 to 3 become first.
            ByteBuffer data = stack.malloc(48);
            for (float value : values) {
                data.putFloat(value);
            }
            // flip sets the limit to the bytes written, so only those are uploaded.
            data.flip();
            if (VALUES[index] == null) {
                VALUES[index] = device.createBuffer(() -> "prisafen post",
                        136,
                        48L);
            }
            encoder.writeToBuffer(VALUES[index].slice(), data);
        }
        try (RenderPass pass = encoder.createRenderPass(() -> "prisafen post", target, Optional.empty())) {
            pass.setPipeline(compiled);
            // Nearest filtering with clamping samples a texture that is the same size as the
            // target texel for texel.
            pass.setUniform("InSampler", historyView, RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
            pass.setUniform("PrisafenPost", VALUES[index].slice());
            // These are the three vertices of the full-screen triangle from the vertex shader; no
            // vertex buffer is bound.
            pass.draw(3, 1, 0, 0);
        }
    }

    private PrisafenPostEffects() {
    }
}
