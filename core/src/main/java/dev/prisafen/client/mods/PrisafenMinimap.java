/*
 * Sizes and draws the minimap HUD element and turns key presses into zoom and size changes. tick
 * reads the keys each frame and sets the shared large and holding flags; measure advances the hold
 * easing and reports the element's size; paint asks SCREEN for a map picture at GUI-scale
 * resolution, draws it at layout size, then overlays blips, waypoints, compass letters, the
 * heading arrow and the text lines. All state is static, so there is one minimap, and only measure
 * calls hold, which moves the eased value that side() and paint read.
 */
package dev.prisafen.client.mods;

import java.util.ArrayList;
import java.util.List;

/**
 * The minimap HUD element: sizing, zoom keys and drawing. The map picture
 * itself comes from the scene in {@link PrisafenMap}.
 */
final class PrisafenMinimap {

    /** The zoom ladder stepped through by the zoomin and zoomout keys. */
    static final String[] ZOOMS = {"0.5x", "0.75x", "1x", "1.5x", "2x", "3x", "4x", "6x"};

    /**
     * Both are kept across frames; SCREEN holds the last rendered picture and its shown state,
     * which paint checks before drawing.
     */
    private static final PrisafenMap.Screen SCREEN = new PrisafenMap.Screen("minimap");
    private static final PrisafenMap.Arrow ARROW = new PrisafenMap.Arrow("minimap_arrow");

    /**
     * large is set by tick, either toggled or following the key; holding is true only while
     * playing with hold on and the hold key down.
     */
    private static boolean large, holding;

    /** Eased progress of the hold key: 0 = released, 1 = fully held. */
    private static double held;
    /**
     * Time of the previous hold() call; the gap to the next call sets how far the easing moves.
     */
    private static long heldNanos;

    /** Key states from the last tick, so presses act once. */
    private static boolean zoomInKey, zoomOutKey, largeKey;

    /**
     * Smoothed player height, NaN until the first paint so that frame snaps straight to the
     * player's y.
     */
    private static double ground = Double.NaN;

    /**
     * The bigger size doubles the setting but caps it at 400, so size 150 gives 300 and size 250
     * gives 400.
     */
    private static int side(boolean bigger) {
        int side = PrisafenMods.MINIMAP.get("size").number();
        return bigger ? Math.min(400, side * 2) : side;
    }

    private static boolean grows() {
        return PrisafenMods.MINIMAP.on("holdlarge");
    }

    /**
     * With holdlarge on, grows from the current side toward the doubled side by held: normal 100,
     * doubled 200, held 0.5 gives 150; if large is already set, normal equals the doubled size and
     * nothing grows.
     */
    private static int side() {
        int normal = side(large);
        return grows() ? (int) Math.round(normal + (side(true) - normal) * held) : normal;
    }

    /** Ease toward the held state frame-rate independently, settling exactly. */
    private static void hold() {
        long now = System.nanoTime();
        double target = holding ? 1 : 0;
        if (PrisafenMods.MINIMAP.on("holdsmooth")) {
            double elapsed = Math.min(0.1, (now - heldNanos) / 1.0E9);
            held += (target - held) * (1 - Math.exp(-elapsed * 14));
        } else held = target;
        if (Math.abs(held - target) < 0.005) held = target;
        heldNanos = now;
    }

    /** The text lines shown beneath the map. */
    private static List<String> lines(boolean sample) {
        PrisafenMods.Mod mod = PrisafenMods.MINIMAP;
        PrisafenHud.Data data = PrisafenHud.data();
        List<String> lines = new ArrayList<>();
        if (mod.on("coords")) lines.add((int) Math.floor(data.x) + ", " + (int) Math.floor(data.y) + ", " + (int) Math.floor(data.z));
        // Without a biome from the scene the line is dropped, except in a sample layout, where
        // Plains stands in.
        if (mod.on("biome") && (sample || !PrisafenMap.SCENE.biome.isEmpty())) {
            lines.add(PrisafenMap.SCENE.biome.isEmpty() ? "Plains" : PrisafenMap.SCENE.biome);
        }
        if (mod.on("time")) lines.add(PrisafenMap.clock());
        return lines;
    }

    /** The element's size: the map square plus every line of text below it. */
    static void measure(int[] size, boolean sample) {
        hold();
        size[0] = side();
        // Ten pixels per text line plus a 3 pixel gap when there is any text: side 100 with coords
        // and time gives 100 + 20 + 3 = 123.
        size[1] = side() + lines(sample).size() * 10 + (lines(sample).isEmpty() ? 0 : 3);
    }

    /** Per-frame: the zoom, large and hold keys, acted on only while playing outside screens. */
    static void tick(PrisafenHud.Game game) {
        PrisafenMods.Mod mod = PrisafenMods.MINIMAP;
        // Key states are still recorded below when not playing, so a key already down when a
        // screen closes does not count as a new press.
        boolean playing = mod.enabled && !PrisafenHud.data().inScreen;
        boolean in = game.keyDown(mod.get("zoomin").value());
        boolean out = game.keyDown(mod.get("zoomout").value());
        boolean big = game.keyDown(mod.get("key").value());
        holding = playing && mod.on("hold") && game.keyDown(mod.get("holdkey").value());
        if (playing && in && !zoomInKey) zoom(mod, 1);
        if (playing && out && !zoomOutKey) zoom(mod, -1);
        // Large setting index 1 makes the large key act while held; any other index toggles on
        // each press.
        if (playing && mod.get("large").index() == 1) large = big;
        else if (playing && big && !largeKey) large = !large;
        zoomInKey = in;
        zoomOutKey = out;
        largeKey = big;
    }

    /** Step the zoom up or down one ladder entry and save it. */
    private static void zoom(PrisafenMods.Mod mod, int step) {
        // Step up picks the entry after the last one at or below the current zoom; step down picks
        // the last one strictly below it. From 1x, up gives 1.5x and down gives 0.75x; from an
        // off-ladder 1.2, up gives 1.5x and down 1x; at 0.5x down and at 6x up the clamp keeps the
        // ends.
        float now = mod.get("zoom").decimal();
        int best = 0;
        for (int index = 0; index < ZOOMS.length; index++) {
            // Drops the trailing x before parsing.
            float value = Float.parseFloat(ZOOMS[index].substring(0, ZOOMS[index].length() - 1));
            if ((step > 0 && value <= now) || (step < 0 && value < now)) best = index;
        }
        mod.get("zoom").set(ZOOMS[Math.max(0, Math.min(ZOOMS.length - 1, step > 0 ? best + 1 : best))]);
        PrisafenMods.save();
    }

    static void paint(PrisafenHud.Canvas canvas, PrisafenHud.Game game, boolean sample) {
        PrisafenMods.Mod mod = PrisafenMods.MINIMAP;
        PrisafenHud.Data data = PrisafenHud.data();
        int side = side();
        double x = PrisafenMap.between(PrisafenMap.lastX, data.x);
        double y = PrisafenMap.between(PrisafenMap.lastY, data.y);
        double z = PrisafenMap.between(PrisafenMap.lastZ, data.z);

        // A vertical jump of more than 24 blocks resets the smoothed height; otherwise it closes
        // 6% of the gap each frame.
        if (Double.isNaN(ground) || Math.abs(ground - y) > 24) ground = y;
        ground += (y - ground) * 0.06;

        // Facing index 0 turns the map with the player; shape index 0 is round, index 1 has
        // 8-pixel corners, anything else is square.
        boolean turning = mod.get("facing").index() == 0;
        boolean round = mod.get("shape").index() == 0;

        // The requested area comes from the layout size times the GUI scale,
        // capped at 640 pixels.
        int full = side(large || (holding && grows()));
        // Resolution is layout size times GUI scale, at least 1x and at most 640: full 150 at
        // scale 3 gives 450, at scale 6 gives 640; ratio then converts map pixels back to layout
        // units.
        int pixels = (int) Math.round(full * Math.min(640.0 / full, Math.max(1, game.guiScale() * mod.scale)));
        double ratio = (double) pixels / side;
        double zoom = mod.get("zoom").decimal();
        // Blends geometrically toward holdzoom: zoom 1, holdzoom 4, held 0.5 gives 4^0.5 = 2.
        if (held > 0) zoom *= Math.pow(mod.get("holdzoom").decimal() / zoom, held);

        PrisafenMap.View view = new PrisafenMap.View();
        view.level = PrisafenMap.current();
        view.width = view.height = pixels;
        view.x = x;
        view.z = z;
        // Rounded to eighths of a block.
        view.ground = Math.round(ground * 8) / 8.0;
        // Scaling by ratio keeps the same world area visible whatever the picture resolution.
        view.scale = zoom * ratio;
        view.turn = turning ? game.yaw() + 180 : 0;
        view.flat = PrisafenMap.flat(mod);
        view.light = PrisafenMap.light(mod);
        view.grid = mod.on("grid");
        // Half the width as corner radius makes the picture a circle.
        view.round = round ? view.width / 2 : (int) Math.round((mod.get("shape").index() == 1 ? 8 : 0) * ratio);
        view.border = (int) Math.round(mod.get("border").number() * ratio);
        view.borderColor = mod.get("bordercolor").color();
        view.background = 0xE0141B22;

        SCREEN.update(view, 250);
        // Nothing is drawn until a picture with a nonzero width exists.
        if (SCREEN.shown == null || SCREEN.picture.width == 0) return;
        // Blips and waypoints come back in map pixels; the element is drawn at
        // layout size, so every offset is divided down by the ratio.

        canvas.picture(SCREEN.picture, 0, 0, side, side, mod.get("opacity").number() / 100f);

        for (int index = 0; index < PrisafenMap.SCENE.blips.size(); index++) {
            PrisafenMap.Blip blip = PrisafenMap.SCENE.blips.get(index);
            if (!PrisafenMap.shows(mod, blip)) continue;
            double[] spot = view.point(blip.x, blip.y, blip.z);
            float dx = (float) (spot[0] / ratio) - side / 2f, dy = (float) (spot[1] / ratio) - side / 2f;
            // far above 1 means the blip lies beyond the edge, inset 4 pixels, measured as a
            // circle or a square to match the shape.
            float far = outside(dx, dy, side / 2f - 4, round);
            boolean player = blip.kind == PrisafenMap.PLAYER;
            // Only player blips with playeredge on are kept when off the map, and they are pulled
            // back onto the edge.
            if (far > 1 && !(player && mod.on("playeredge"))) continue;
            if (player) {
                // Clamping far to at least 1 leaves players inside the map where they are.
                far = Math.max(1, far);
                canvas.begin(side / 2f + dx / far, side / 2f + dy / far, 0.65f * PrisafenMap.playerSize(mod));
                PrisafenMap.player(canvas, mod, blip);
                canvas.end();
                continue;
            }
            canvas.begin(side / 2f + dx, side / 2f + dy, 0.5f);
            // Kind 3 gets a smaller square; every square has a one-pixel dark outline.
            int half = blip.kind == PrisafenMap.ITEM ? 2 : 4;
            canvas.rect(-half - 1, -half - 1, half + 1, half + 1, 0xFF10161C);
            canvas.rect(-half, -half, half, half, PrisafenMap.color(blip.kind));
            canvas.end();
        }

        if (mod.on("waypoints")) {
            // Walking backwards draws the first waypoints last, so they end up on top.
            for (int index = PrisafenWaypoints.ALL.size() - 1; index >= 0; index--) {
                PrisafenWaypoints.Waypoint point = PrisafenWaypoints.ALL.get(index);
                if (!point.shown || !PrisafenWaypoints.here(point)) continue;
                // Marker sits at the block centre at the map's ground height.
                double[] spot = view.point(point.x + 0.5, view.ground, point.z + 0.5);
                float dx = (float) (spot[0] / ratio) - side / 2f, dy = (float) (spot[1] / ratio) - side / 2f;
                float far = outside(dx, dy, side / 2f - 6, round);
                if (far > 1 && !mod.on("edge")) continue;
                // Dividing by far pulls an off-map marker back onto the inset edge.
                if (far > 1) { dx /= far; dy /= far; }
                canvas.begin(side / 2f + dx, side / 2f + dy, 0.6f);
                PrisafenWaypoints.marker(canvas, point);
                canvas.end();
            }
        }

        if (mod.on("compass")) {
            String[] names = {"N", "E", "S", "W"};
            for (int index = 0; index < 4; index++) {
                // North sits at angle 0 minus the map's turn; each letter is placed a full side
                // away, then divided by far so it lands exactly on the edge inset 5 pixels.
                double angle = Math.toRadians(index * 90 - view.turn);
                float dx = (float) Math.sin(angle) * side, dy = (float) -Math.cos(angle) * side;
                float far = outside(dx, dy, side / 2f - 5, round);
                canvas.begin(side / 2f + dx / far, side / 2f + dy / far, 0.8f);
                canvas.text(names[index], -canvas.textWidth(names[index]) / 2, -4, index == 0 ? 0xFFFF6B7C : 0xFFFFFFFF, true);
                canvas.end();
            }
        }

        // The arrow points where the player looks, relative to the map's own turn.
        canvas.begin(side / 2f, side / 2f, mod.get("arrow").number() / 100f * 0.4f);
        // When the map turns, turn equals yaw + 180, so the arrow always points up; on a fixed map
        // it turns with the player.
        ARROW.draw(canvas, game.yaw() + 180 - view.turn, mod.get("arrowcolor").color());
        canvas.end();

        List<String> lines = lines(sample);
        for (int index = 0; index < lines.size(); index++) {
            // Centred under the map 3 pixels down, 10 pixels a line, matching the height measure
            // reports.
            canvas.text(lines.get(index), (side - canvas.textWidth(lines.get(index))) / 2, side + 3 + index * 10, 0xFFFFFFFF, true);
        }
    }

    /**
     * Returns the distance as a fraction of limit, Euclidean for round maps and the larger axis
     * for square ones; above 1 means outside.
     */
    private static float outside(float dx, float dy, float limit, boolean round) {
        return (round ? (float) Math.sqrt(dx * dx + dy * dy) : Math.max(Math.abs(dx), Math.abs(dy))) / limit;
    }

    private PrisafenMinimap() {
    }
}
