/*
 * Wraps gluPerspective, dividing the aspect ratio by PrisafenHud's stretch for the current window
 * shape, with zero height guarded.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.Minecraft;

import org.lwjgl.util.glu.Project;

public final class PrisafenRatio {
	public static void gluPerspective(float fov, float aspect, float near, float far) {
		Minecraft client = Minecraft.getMinecraft();
		Project.gluPerspective(fov,
				aspect / PrisafenHud.stretch((float) client.displayWidth / Math.max(1, client.displayHeight)), near, far);
	}
	private PrisafenRatio() {
	}
}
