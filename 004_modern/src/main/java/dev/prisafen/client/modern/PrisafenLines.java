/*
 * Defines one shared line render type for outlines. Its setup runs the setup of the type returned
 * by method_23594 and then sets the line width from PrisafenOutline.width(), so the width is read
 * again on every draw. Its teardown runs that type's clear step.
 */
package dev.prisafen.client.modern;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.prisafen.client.mods.PrisafenOutline;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;

/**
 * The render type for Prisafen's block outlines; its line width follows
 * {@link PrisafenOutline#width()}.
 */
public final class PrisafenLines extends class_1921 {

    public static final PrisafenLines TYPE = new PrisafenLines();

    private PrisafenLines() {
        super("prisafen_outline", class_290.field_29337, class_293.class_5596.field_27377, 1536, false, false,
                () -> {
                    class_1921.method_23594().method_23516();
                    RenderSystem.lineWidth(PrisafenOutline.width());
                },
                () -> class_1921.method_23594().method_23518());
    }
}
