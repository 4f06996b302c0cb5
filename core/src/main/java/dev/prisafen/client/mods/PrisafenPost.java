/*
 * Builds the GLSL and the uniform values for a full-screen post pass, and tracks the camera turn
 * that drives a rotational smear. look stores the view; blur times each frame with
 * System.nanoTime, runs turn to ease the rotation speed into an axis, and returns the
 * previous-frame weight; values packs that weight, the Vibrance settings and the axis into twelve
 * floats. Read four at a time as first, second and third, the array lines up with the shader
 * strings' reads. All state is static and unsynchronized, and one fail call switches both effects
 * off for good.
 */
package dev.prisafen.client.mods;

/**
 * State and shader code for the post pass that draws Motion Blur and Vibrance.
 */
public final class PrisafenPost {

    /** GLSL applying contrast, brightness, saturation and vibrance to {@code color}. */
    public static final String FORMULA =
            "    color = (color - 0.5) * first.w + 0.5 + second.x;\n"
          + "    float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));\n"
          + "    float spread = clamp(max(color.r, max(color.g, color.b))"
          + " - min(color.r, min(color.g, color.b)), 0.0, 1.0);\n"
          + "    color = clamp(mix(vec3(luma), color,"
          + " max(0.0, 1.0 + first.z + first.y * (1.0 - spread))), 0.0, 1.0);\n";

    /** Samples taken along the turn per pixel. */
    private static final int SAMPLES = 32;

    // The player's view and projection, set while the world renders
    private static float yaw, pitch, fov = 70.0F, aspect = 1.0F;
    private static float lastYaw, lastPitch;

    /** Eased rotation speed in degrees per second. */
    private static float speedYaw, speedPitch;

    /** Rotation axis of the view over the blur's exposure, passed to the shader. */
    private static float turnX, turnY, turnZ;
    /**
     * Zero means no earlier frame, so the next blur measures a one-second gap, which counts as a
     * reset.
     */
    private static long last;
    private static boolean failed;

    /**
     * The GLSL lines that read the frame with the given texture function and, when the
     * smear flag is set, average samples along the view's turn.
     */
    public static String sample(String texture) {
        // Each pixel becomes a view ray at z = -1 scaled by the view half-size, is displaced along
        // the cross product of the turn axis and the ray, and each of SAMPLES points is projected
        // back to texture space. The noise term lies in 0..1, so sample offsets run from -0.5 to
        // just under 0.5 of the turn. With a zero turn every sample lands back on texCoord.
        return "    vec3 color = " + texture + "(InSampler, texCoord).rgb;\n"
                + "    if (second.z > 0.5) {\n"
                + "        vec2 view = vec2(second.y, third.w);\n"
                + "        vec3 ray = vec3((texCoord * 2.0 - 1.0) * view, -1.0);\n"
                + "        vec3 turn = -cross(third.xyz, ray);\n"
                + "        float noise = fract(52.9829189 * fract("
                + "dot(gl_FragCoord.xy, vec2(0.06711056, 0.00583715))));\n"
                + "        vec3 sum = vec3(0.0);\n"
                + "        for (int i = 0; i < " + SAMPLES + "; i++) {\n"
                + "            vec3 at = ray + turn * ((float(i) + noise) / " + SAMPLES
                        + ".0 - 0.5);\n"
                // samples that fall off screen are clamped to the edge
                + "            sum += " + texture
                        + "(InSampler, clamp(at.xy / (-at.z) / view * 0.5 + 0.5, 0.0, 1.0))"
                        + ".rgb;\n"
                + "        }\n"
                + "        color = sum / " + SAMPLES + ".0;\n"
                + "    }\n";
    }

    /** Records the current view; the field of view is kept between 1 and 170 degrees. */
    public static void look(float newYaw, float newPitch, float newFov, float newAspect) {
        yaw = newYaw;
        pitch = newPitch;
        fov = Math.max(1.0F, Math.min(170.0F, newFov));
        aspect = newAspect;
    }

    /** The field of view divided by the HUD zoom factor. */
    public static float zoomed(float optionFov) {
        return optionFov / Math.max(1.0F, PrisafenHud.zoomed());
    }

    /**
     * Measures how far the view turned since the last frame and sets the turn axis from
     * the eased speed. Resets, empty frames and jumps over 60 degrees clear the speed.
     */
    private static void turn(boolean reset, float seconds, float strength) {
        // IEEEremainder folds the change into -180..180, so going from 359 to 1 degree counts as
        // +2, not -358.
        float dYaw = (float) Math.IEEEremainder(yaw - lastYaw, 360.0);
        float dPitch = pitch - lastPitch;
        lastYaw = yaw;
        lastPitch = pitch;
        turnX = 0.0F;
        turnY = 0.0F;
        turnZ = 0.0F;
        if (reset || seconds <= 0.0F || Math.abs(dYaw) > 60.0F || Math.abs(dPitch) > 60.0F) {
            speedYaw = speedPitch = 0.0F;
            return;
        }
        if (PrisafenMods.MOTION_BLUR.get("type").index() == 0) return;
        // Frame-rate-independent easing step: at 60 fps it is about 0.63, at 30 fps about 0.86.
        float share = 1.0F - (float) Math.exp(-seconds * 60.0F);
        speedYaw += (dYaw / seconds - speedYaw) * share;
        speedPitch += (dPitch / seconds - speedPitch) * share;

        // exposure time: fixed when "even" is on, otherwise twice the frame time
        float open = strength * (PrisafenMods.MOTION_BLUR.on("even") ? 0.033333335F : seconds * 2.0F);
        // Degrees per second times exposure gives the swept angle: 90 degrees per second at
        // strength 0.5 with "even" on sweeps 1.5 degrees, about 0.026 radians.
        float angleX = (float) Math.toRadians(speedYaw * open);
        float angleY = (float) Math.toRadians(speedPitch * open);

        // the turn is capped at 0.35 radians, scaling both axes together
        float offset = (float) Math.sqrt(angleX * angleX + angleY * angleY);
        if (offset < 0.0002F) return;
        // An offset of 0.7 radians gives limit 0.5, halving both angles; anything up to 0.35 keeps
        // limit 1.
        float limit = Math.min(1.0F, 0.35F / offset);
        double down = Math.toRadians(pitch);
        turnX = -angleY * limit;
        turnY = -angleX * limit * (float) Math.cos(down);
        turnZ = -angleX * limit * (float) Math.sin(down);
    }

    /** Whether there is a turn to smear along this frame. */
    public static boolean smooth() {
        return turnX != 0.0F || turnY != 0.0F || turnZ != 0.0F;
    }

    /**
     * Blend weight for the previous frame: zero resets it, negative means the effect is
     * off. Gaps over a quarter second count as a reset.
     */
    public static float blur(boolean fresh, boolean inScreen) {
        // While the effect is off, last is zeroed and the speed reset, so turning it back on
        // starts with a one-second gap and a reset instead of measuring against a stale frame.
        PrisafenMods.Mod mod = PrisafenMods.MOTION_BLUR;
        if (failed || !mod.active() || (inScreen && !mod.on("screens"))) {
            last = 0;
            turn(true, 0.0F, 0.0F);
            return -1.0F;
        }
        long now = System.nanoTime();
        float seconds = last == 0 ? 1.0F : (now - last) / 1.0E9F;
        last = now;
        boolean reset = fresh || seconds > 0.25F;
        float strength = mod.get("strength").decimal() / 100.0F;
        turn(reset, seconds, strength);
        // Type index 0 blends without smear, since turn leaves the axis zero; index 1 smears
        // without blending; any other index does both.
        if (reset || mod.get("type").index() == 1) return 0.0F;
        // With "even" on, the weight is strength raised to the number of 60 fps frames elapsed, so
        // it decays at the same rate per second: strength 0.8 at 30 fps gives 0.64. The 0.97 cap
        // keeps part of each new frame.
        return Math.min(0.97F, mod.on("even") ? (float) Math.pow(strength, seconds * 60.0F) : strength);
    }

    /** Whether Motion Blur should run; inside screens only when "screens" is on. */
    public static boolean blurWanted(boolean inScreen) {
        return !failed && PrisafenMods.MOTION_BLUR.active()
                && (!inScreen || PrisafenMods.MOTION_BLUR.on("screens"));
    }

    public static boolean vibrance() {
        return !failed && PrisafenMods.VIBRANCE.active();
    }

    /**
     * Uniform values for the post shaders: the blend weight, the colour settings (or
     * neutral ones), the view half-size, the smear flag and the turn axis.
     */
    public static float[] values(float alpha, boolean colors, boolean smear) {
        float tall = (float) Math.tan(Math.toRadians(fov) / 2.0);
        float on = smear ? 1.0F : 0.0F;
        // Neutral slots: contrast 1 and zero vibrance, saturation and brightness leave FORMULA's
        // colour unchanged apart from clamping to 0..1.
        if (!colors) return new float[] {alpha, 0, 0, 1, 0, tall * aspect, on, 0, turnX, turnY, turnZ, tall};
        PrisafenMods.Mod v = PrisafenMods.VIBRANCE;
        // Contrast is a percent offset from 1 and brightness is halved: contrast 20 gives 1.2,
        // brightness 20 gives 0.1.
        return new float[] {alpha,
                v.get("vibrance").decimal() / 100.0F,
                v.get("saturation").decimal() / 100.0F,
                1.0F + v.get("contrast").decimal() / 100.0F,
                v.get("brightness").decimal() / 200.0F,
                tall * aspect, on, 0,
                turnX, turnY, turnZ, tall};
    }

    public static void fail(Throwable problem) {
        failed = true;
        System.err.println("[PRISAFEN] Motion Blur and Vibrance are off: " + problem);
    }

    private PrisafenPost() {
    }
}
