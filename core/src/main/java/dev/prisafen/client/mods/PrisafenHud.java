/*
 * Runs a game HUD from static state. The host binds a Game adapter with install and calls tick on
 * every game tick: outside a world it resets state, and inside one it refreshes the shared Data
 * snapshot through fill, then updates click rates, combo, speed, jump-reset timing, shield breaks,
 * the fight camera and the toggle keys. Each frame, render draws every enabled HUD mod and the
 * centre overlay through a Canvas. Drawing a mod always runs measure first, which fills the shared
 * size array and, for text mods, the LINES buffers; place and paint then read those buffers, so
 * the two calls must stay paired for the same mod. The editor entry points (renderEditor, press,
 * release, scroll) reuse the same measuring to hit-test, drag, rescale and close mods and map
 * elements, and they save settings through PrisafenMods.
 */
package dev.prisafen.client.mods;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class PrisafenHud {

    /**
     * Drawing surface supplied by the host. Every routine here wraps its drawing in a begin/end
     * pair and then draws in coordinates relative to the begin origin, multiplied by its scale.
     */
    public interface Canvas {
        void begin(float x, float y, float scale);

        void end();

        /**
         * Colors here are ARGB ints with alpha in the top byte, so 0x90000000 is a translucent
         * black.
         */
        void rect(int x1, int y1, int x2, int y2, int argb);

        void text(String text, int x, int y, int argb, boolean shadow);

        int textWidth(String text);

        /**
         * Callers here pass 0 to 4 for the armor slots and the hand, 5 for the elytra icon and 6
         * for the shield icon.
         */
        void item(int slot, int x, int y);

        /** Draws the given player's face; the default reports that it could not. */
        default boolean head(String player, int x, int y, int size) {
            return false;
        }

        /** Paints a picture loaded by {@link PrisafenMap}; the default does nothing. */
        default void picture(PrisafenMap.Picture picture, float x, float y, float width, float height,
                float alpha) {
        }
    }

    /**
     * Per-tick snapshot that Game.fill overwrites. The defaults hold until the first fill: ping
     * unknown, full health and food, and full attack strength.
     */
    public static final class Data {
        public int fps;
        /**
         * Negative means unknown: the PING mod hides then, and shieldDelay ignores any value that
         * is not positive.
         */
        public int ping = -1;
        public int potions;

        public double x;
        public double y;
        public double z;
        public float yaw;
        public float pitch;

        public String server = "";
        public String world = "";
        public String dimension = "";
        public boolean forward;
        public boolean left;
        public boolean back;
        public boolean right;
        public boolean jump;
        public boolean attack;
        public boolean use;
        public boolean inScreen;

        public int hurtTime;
        public float health = 20;
        public float food = 20;
        public float saturation = 5;
        /**
         * Attack charge, where 1 or more counts as fully charged; lastStrength keeps the previous
         * tick's value for edge detection and interpolation.
         */
        public float strength = 1;
        /** Vertical motion and ground contact for the jump reset mod. */
        public double motionY;
        public boolean onGround;
        public boolean weapon;
        public boolean axe;
        public boolean elytra;
        public boolean gliding;

        /** Item counts, -1 when not known. */
        public int pearls = -1;
        public int windCharges = -1;
        public int apples;
        /** Remaining elytra durability in percent. */
        public int elytraDurability;
        /** Entity under the crosshair, for the shield and enemy mods. */
        public boolean aimLiving;
        public boolean aimBlocking;
        public String aimName = "";

        /** Whether each armor slot, and the hand as slot 4, holds an item. */
        public final boolean[] item = new boolean[5];
        /**
         * Indexed like item, so index 4 is the hand.
         */
        public final int[] durability = new int[5];
        /** Maximum durability per slot; zero means show the count instead. */
        public final int[] maxDurability = new int[5];
        /**
         * Stack size, shown by armorText only when the slot has no maximum durability and holds
         * more than one item.
         */
        public final int[] count = new int[5];

        /**
         * Three parallel lists in which one index describes one effect; negative ticks mark an
         * effect with no end. clearEffects empties all three together so the indexes stay aligned.
         */
        public final List<String> effectNames = new ArrayList<>();
        public final List<Integer> effectTicks = new ArrayList<>();
        public final List<Integer> effectColors = new ArrayList<>();

        public void clearEffects() {
            effectNames.clear();
            effectTicks.clear();
            effectColors.clear();
        }
    }

    /**
     * Host adapter. The default methods let a host leave out optional features: they then report
     * failure, return neutral values or do nothing.
     */
    public interface Game {
        /**
         * Keys are named by the mod settings' key values, and mouse buttons as "MOUSE" followed by
         * the button number.
         */
        boolean keyDown(String key);

        String keyLabel(String key);

        /**
         * Called once per in-world tick, with the single shared Data instance.
         */
        void fill(Data data);

        void sprint(boolean held);

        void sneak(boolean held);

        void smoothMouse(boolean on);

        default void sound(String sound) {
        }

        /** Opens the Minecraft pause screen. */
        default void pause() {
        }

        /** Swaps the elytra; true when something was swapped. */
        default boolean elytraSwap() {
            return false;
        }

        /** Turns the fight camera on or off. */
        default void fightCam(boolean on) {
        }

        /** The camera's yaw. */
        default float yaw() {
            // Falls back to the player yaw from the last fill.
            return DATA.yaw;
        }

        /** Whether the camera is in first person. */
        default boolean firstPerson() {
            return true;
        }

        /** The Minecraft GUI scale. */
        default double guiScale() {
            return 1;
        }

        /** Opens the Prisafen menu. */
        default void openMenu() {
        }

        /** Opens the Prisafen map. */
        default void openMap() {
        }

        /** Block colors for one chunk, or null while the game cannot read it yet. */
        default PrisafenMap.Blocks mapChunk(int cx, int cz) {
            return null;
        }

        /** Reads a texture for the map, or null where the game cannot reach resources. */
        default InputStream mapTexture(String id) throws Exception {
            return null;
        }

        /** Tells the game which map scene is open; null means none. */
        default void mapScene(PrisafenMap.Scene scene) {
        }

        /** Closes the open screen, returning to the world. */
        default void closeMenu() {
        }

        /** The system clipboard. */
        default String clipboard() { return ""; }

        default void clipboard(String text) {
        }
    }

    /**
     * The one snapshot instance, handed to fill and read by every mod.
     */
    private static final Data DATA = new Data();
    /**
     * Stays null until install. tick returns early while it is null, so ready never turns true and
     * render and the editor draw nothing.
     */
    private static Game game;
    /**
     * True from the first in-world tick until the next tick spent outside a world; it gates
     * render, the editor and the alerts.
     */
    private static boolean ready;
    /**
     * Start of the session, read by the SESSION mod.
     */
    private static long joinedAt;
    private static double lastX;
    private static double lastZ;
    /**
     * Horizontal speed in blocks per second, smoothed in tick.
     */
    private static double speed;

    /**
     * Two rings of the last 32 click times, row 0 for attack and row 1 for use. cps counts the
     * entries under a second old, so a reported rate never exceeds 32.
     */
    private static final long[][] CLICKS = new long[2][32];
    /**
     * Next ring slot to overwrite for each button.
     */
    private static final int[] CLICK_INDEX = new int[2];
    private static int leftCps;
    private static int rightCps;
    /**
     * Distance of the last hit, or -1 when there has been none since leaving a world.
     */
    private static double reach = -1;
    private static int combo;
    private static int bestCombo;
    private static int hits;
    private static int swings;
    /**
     * The hurtTime seen on the previous tick; a rise above it marks a fresh hit taken.
     */
    private static int lastHurt;
    private static long lastHit;
    private static long lastSwing;
    private static boolean sprintOn;
    private static boolean sneakOn;
    /**
     * Key states from the previous tick, so that only the press edge flips a toggle.
     */
    private static boolean sprintKey;
    private static boolean sneakKey;
    private static boolean zooming;
    private static boolean zoomSmooth;
    /**
     * Whether this class forced sprint or sneak on the last playing tick, so that it releases the
     * key exactly once after the toggle turns off.
     */
    private static boolean sprintHeld;
    private static boolean sneakHeld;

    /**
     * Time an axe hit landed on a blocking target, or 0 when no shield break is being watched for.
     */
    private static long shieldHitAt;
    private static long shieldBrokenAt;
    private static String shieldName = "";
    private static String toast = "";
    private static String rating = "";
    private static int toastColor;
    private static float lastStrength = 1;
    /**
     * nanoTime of the last combat tick, the base for interpolating attack strength between ticks.
     */
    private static long tickNanos;
    /**
     * Previous key state for each pressed slot; combat uses slots 0 to 5.
     */
    private static final boolean[] PRESSED = new boolean[6];

    public static void install(Game active) {
        game = active;
    }

    /**
     * Mouse keys are named here without the game: "MOUSE2" becomes "Right mouse" and "MOUSE4"
     * becomes "Mouse 4". Any other key goes to the game, or is returned as it is when no game is
     * installed.
     */
    public static String keyLabel(String key) {
        if (key.startsWith("MOUSE")) {
            return key.equals("MOUSE2") ? "Right mouse" : key.equals("MOUSE3") ? "Middle mouse" : "Mouse " + key.substring(5);
        }
        return game == null ? key : game.keyLabel(key);
    }

    static boolean ready() {
        return ready;
    }

    static long lastHit() {
        return lastHit;
    }

    static long lastSwing() {
        return lastSwing;
    }

    /**
     * Null while no game is installed.
     */
    static InputStream mapTexture(String id) throws Exception {
        return game == null ? null : game.mapTexture(id);
    }

    static Data data() {
        return DATA;
    }

    /**
     * Stores the click time over the oldest ring entry. For an attack it also counts a swing, and
     * it first clears the fight statistics when the gap since the last swing exceeds the FIGHT
     * "reset" setting; with reset 5 that is a gap over 5000 ms. The current combo is not cleared
     * here.
     */
    public static void clicked(boolean attack) {
        int button = attack ? 0 : 1;
        long now = System.currentTimeMillis();
        CLICKS[button][CLICK_INDEX[button]] = now;
        CLICK_INDEX[button] = (CLICK_INDEX[button] + 1) % CLICKS[button].length;
        if (!attack) return;
        if (now - lastSwing > PrisafenMods.FIGHT.get("reset").decimal() * 1000) {
            bestCombo = 0;
            swings = 0;
            hits = 0;
        }
        lastSwing = now;
        swings++;
    }

    /**
     * Records a landed hit: its reach, its time, the hit count and the combo, together with the
     * best combo.
     */
    public static void hit(double distance) {
        long now = System.currentTimeMillis();
        reach = distance;
        lastHit = now;
        hits++;
        combo++;
        bestCombo = Math.max(bestCombo, combo);
        // An axe hit on a target that is blocking and has a name arms a 600 ms watch, during which
        // combat checks whether that same target stops blocking.
        if (DATA.aimBlocking && DATA.axe && !DATA.aimName.isEmpty()) {
            shieldHitAt = now;
            shieldName = DATA.aimName;
        }
        PrisafenMods.Mod range = PrisafenMods.RANGE_PING;
        // The 0.005 slack above "to" lets a distance display-rounded to the bound still count;
        // with to 3.0, a hit at 3.004 still sounds.
        if (range.enabled && distance >= range.get("from").decimal() && distance <= range.get("to").decimal() + 0.005) {
            game.sound(range.get("tone").value());
        }
    }

    /**
     * Translucent black with alpha 0x6F, shared by the text and key backgrounds.
     */
    private static final int BACKGROUND = 0x6F000000;
    private static long flashAt;
    private static long jumpAt;
    private static long hurtAt;
    private static long rateAt;
    private static long appleAt;
    private static int rateMs;
    private static int rateColor;
    /**
     * A hit was taken on the ground, or one tick after leaving it, and is waiting for a jump to be
     * rated.
     */
    private static boolean hurtPending;
    private static boolean wasGround;
    private static boolean appleLow;
    /**
     * Runtime toggles flipped by the mods' keys. They start on and are not saved.
     */
    private static boolean swapOn = true;
    private static boolean camOn = true;
    public static final String NO_KEY = "NONE";

    /**
     * Shows text below the screen centre for 1500 ms; a new toast replaces the current one.
     */
    public static void toast(String text, int color) {
        toast = text;
        toastColor = color;
        toastAt = System.currentTimeMillis();
    }

    /** True only on the tick the mod's key goes down. */
    private static boolean pressed(int slot, PrisafenMods.Mod mod) {
        // Reads false while a screen is open or the mod is inactive, so opening a screen also
        // resets the edge state.
        boolean down = !DATA.inScreen && mod.active() && game.keyDown(mod.get("key").value());
        boolean edge = down && !PRESSED[slot];
        PRESSED[slot] = down;
        return edge;
    }

    public static boolean mouseDown(int button) {
        return game != null && game.keyDown("MOUSE" + button);
    }

    private static long toastAt;

    private static long zoomNanos;

    static String clipboard() { return game == null ? "" : game.clipboard(); }

    static void clipboard(String text) { if (game != null) game.clipboard(text); }

    /**
     * Runs once per in-world tick, after fill and before lastHurt and wasGround are updated,
     * because its checks compare the new snapshot with the previous tick.
     */
    private static void combat(long now) {
        // The click sounds only when the game reports that something was actually swapped; the &&
        // order keeps the swap from running unless the key edge fired.
        if (pressed(0, PrisafenMods.ELYTRA_SWAP) && game.elytraSwap() && PrisafenMods.ELYTRA_SWAP.on("sound")) {
            game.sound("Click");
        }
        if (pressed(1, PrisafenMods.SWAP)) {
            swapOn = !swapOn;
            toast("Swap Helper: " + (swapOn ? "ON" : "OFF"), swapOn ? 0xFF7CFC6B : 0xFFEF5B72);
            if (PrisafenMods.SWAP.on("sound")) game.sound(swapOn ? "Pling" : "Click");
        }
        if (pressed(2, PrisafenMods.HITBOXES) && !DATA.aimName.isEmpty()) {
            // flip toggles the aimed name in the friends setting and returns its new state, which
            // picks the toast text; the change is saved straight away.
            boolean friend = PrisafenMods.HITBOXES.get("friends").flip(DATA.aimName);
            toast(DATA.aimName + (friend ? " is a friend now" : " is no longer a friend"),
                    friend ? 0xFF7CFC6B : 0xFFEF5B72);
            PrisafenMods.save();
        }
        if (pressed(3, PrisafenMods.FIGHT_CAM)) {
            camOn = !camOn;
            toast("Fight Cam: " + (camOn ? "ON" : "OFF"), camOn ? 0xFF7CFC6B : 0xFFEF5B72);
        }
        if (pressed(4, PrisafenMods.PAUSE)) {
            game.pause();
        }
        if (pressed(5, PrisafenMods.WAYPOINTS)) {
            PrisafenWaypoints.Waypoint made = null;
            // With the form option on and a world available, the form opens instead and no toast
            // follows; otherwise a waypoint is added directly, and a toast shows only when add
            // returns one.
            if (PrisafenMods.WAYPOINTS.on("form") && PrisafenWaypoints.inWorld()) {
                PrisafenWaypointsPage.form(game);
            } else {
                made = PrisafenWaypoints.add(null);
            }
            if (made != null) {
                toast(made.name + " added", 0xFF8BE4FF);
            }
        }
        PrisafenWaypoints.tick();

        // Starts the swing-ready flash on the tick the charge reaches full while a weapon is held.
        if (DATA.weapon && DATA.strength >= 1 && lastStrength < 1) {
            flashAt = now;
        }
        tickNanos = System.nanoTime();

        // The shield watch expires 600 ms after the axe hit.
        if (shieldHitAt != 0 && now - shieldHitAt > 600) {
            shieldHitAt = 0;
        }
        // The same target no longer blocking inside the window counts as a broken shield; the
        // watch clears even while the SHIELD mod is inactive.
        if (shieldHitAt != 0 && !DATA.aimBlocking && DATA.aimName.equals(shieldName)) {
            shieldHitAt = 0;
            PrisafenMods.Mod mod = PrisafenMods.SHIELD;
            if (mod.active()) {
                shieldBrokenAt = now;
                if (mod.on("text")) {
                    toast("Shield broken!", mod.get("color").color());
                }
                if (mod.on("sound")) {
                    game.sound(mod.get("tone").value());
                }
            }
        }

        // Counts as fighting for 10 s after the latest hit or swing. Hits taken outside that
        // window are not rated and do not trigger the fight camera.
        boolean fighting = now - Math.max(lastHit, lastSwing) < 10_000L;
        // A fresh hit taken. If a jump started up to 200 ms earlier, the jump is rated with a
        // negative offset: a jump at 1000 and a hit at 1120 give rate(-120), which is "Good".
        if (DATA.hurtTime > lastHurt && fighting) {
            hurtAt = now;
            hurtPending = DATA.onGround || wasGround;
            if (now - jumpAt <= 200) {
                rate(jumpAt - now, now);
            }
        }
        // A jump is detected when the player was on the ground last tick, is not now, holds jump
        // and moves up. A pending hit under 500 ms old is rated with a positive offset: a hit at
        // 2000 and a jump at 2080 give rate(80), which is "Great".
        if (wasGround && !DATA.onGround && DATA.jump && DATA.motionY > 0) {
            jumpAt = now;
            if (hurtPending && now - hurtAt < 500) {
                rate(now - hurtAt, now);
            }
        }
        // Updated only after both checks, which need last tick's ground state.
        wasGround = DATA.onGround;
        // No jump within 500 ms of the hit: the pending hit turns into a Miss, whose rateMs of 500
        // puts the bar mark at the far right.
        if (hurtPending && now - hurtAt >= 500) {
            hurtPending = false;
            if (PrisafenMods.JUMP_RESET.on("miss")) {
                rating = "Miss";
                rateColor = 0xFFEF5B72;
                rateMs = 500;
                rateAt = now;
            }
        }

        // The bell rings only when the need first appears, and at most once every 5 s.
        boolean low = appleNeeded();
        if (low && !appleLow && now - appleAt > 5_000) {
            appleAt = now;
            if (PrisafenMods.GAPPLE.enabled && PrisafenMods.GAPPLE.on("sound")) {
                game.sound("Bell");
            }
        }
        appleLow = low;

        // The camera is on while the later of the last hit and, while fighting, the last hit taken
        // lies within the "time" setting; with time 2 that is the last 2000 ms.
        boolean cam = PrisafenMods.FIGHT_CAM.active() && camOn && Math.max(lastHit, fighting ? hurtAt : 0)
                > now - (long) (PrisafenMods.FIGHT_CAM.get("time").decimal() * 1000);
        // The game is told only when the state changes, not on every tick.
        if (cam != camActive) {
            camActive = cam;
            game.fightCam(cam);
        }
        if (cam) {
            // Eases a quarter of the remaining gap each tick: with distance 4 it goes from 1 to
            // 1.75, then 2.31. It jumps back to 1 once the camera is off.
            camDistance += (PrisafenMods.FIGHT_CAM.get("distance").decimal() - camDistance) * 0.25f;
        } else {
            camDistance = 1;
        }
    }

    /**
     * offsetMs is negative when the jump came before the hit. Its size picks the grade: up to 60
     * ms is Perfect, up to 110 Great, up to 170 Good, and beyond that Early or Late by its sign.
     * The signed value and the time are kept for the 1.5 s display.
     */
    private static void rate(long offsetMs, long now) {
        hurtPending = false;
        long off = Math.abs(offsetMs);
        rateMs = (int) offsetMs;
        rateAt = now;
        rating = off <= 60 ? "Perfect" : off <= 110 ? "Great" : off <= 170 ? "Good" : offsetMs < 0 ? "Early" : "Late";
        rateColor = off <= 60 ? 0xFF7CFC6B : off <= 110 ? 0xFF8BE4FF : off <= 170 ? 0xFFFFD34D : 0xFFFF9D3F;
        if (PrisafenMods.JUMP_RESET.enabled && PrisafenMods.JUMP_RESET.on("sound")) {
            game.sound(off <= 60 ? "Pling" : off <= 170 ? "Bell" : "Click");
        }
    }

    /**
     * By && and || precedence, it answers false when apples are required and none are held, or
     * when the player is dead. Mode 0 checks only health, mode 1 only saturation against the
     * "food" setting, and any other mode either one; in mode 2, health 6 under a "health" of 8 is
     * enough.
     */
    private static boolean appleNeeded() {
        PrisafenMods.Mod mod = PrisafenMods.GAPPLE;
        int when = mod.get("mode").index();
        if (mod.on("need") && DATA.apples == 0 || DATA.health <= 0) return false;
        return when != 1 && DATA.health < mod.get("health").decimal()
                || when != 0 && DATA.saturation < mod.get("food").decimal();
    }

    public static boolean swapping() {
        return PrisafenMods.SWAP.active() && swapOn;
    }

    /** Whether the fight camera is applied, and how close it holds the camera. */
    private static boolean camActive;
    private static float camDistance = 1;

    /**
     * Can only bring the camera closer: with a usual distance of 4 and camDistance 2.31, the
     * result is 2.31.
     */
    public static float cameraDistance(float usual) {
        return camActive ? Math.min(usual, camDistance) : usual;
    }

    /**
     * 5, plus ping divided by 50 and capped at 6 when ping counting is on: a ping of 180 gives 8,
     * and a ping of 400 gives 11.
     */
    public static int shieldDelay() {
        if (!PrisafenMods.SHIELD_DELAY.active()) return 0;
        boolean counted = PrisafenMods.SHIELD_DELAY.on("ping") && DATA.ping > 0;
        return 5 + (counted ? Math.min(6, DATA.ping / 50) : 0);
    }

    /**
     * The setting is read as two numbers separated by a colon, and the result is measured times
     * the second over the first: "4:3" turns 1.0 into 0.75. While the mod is inactive it returns
     * 1, not measured.
     */
    public static float stretch(float measured) {
        if (!PrisafenMods.RATIO.active()) return 1;
        String[] ratio = PrisafenMods.RATIO.get("ratio").value().split(":");
        return measured * Float.parseFloat(ratio[1]) / Float.parseFloat(ratio[0]);
    }

    /** Formats effect durations compactly. */
    public static String shortTime(int ticks) {
        int total = ticks / 20;
        return ticks < 0 ? "\u221e" : total < 60 ? Integer.toString(total)
                : total < 3600 ? total / 60 + "m" : total / 3600 + "h";
    }

    public static boolean hideEffects() {
        return PrisafenMods.EFFECTS.enabled && PrisafenMods.EFFECTS.on("hide");
    }

    /** Whether text is drawn over the vanilla effect icons. */
    public static boolean effectIcons() {
        return PrisafenMods.EFFECTS.enabled && !hideEffects()
                && (PrisafenMods.EFFECTS.on("icons") || PrisafenMods.EFFECTS.on("level"));
    }

    /**
     * Writes over one effect icon. The time is centred on x 12 and turns red under 200 ticks,
     * unless the effect has no end. The level is drawn as amplifier + 1 in digits, right-aligned
     * at x 22, so amplifier 1 shows "2" and amplifier 0 shows nothing.
     */
    public static void effectIcon(Canvas gui, int x, int y, int ticks, int amplifier) {
        gui.begin(x, y, 1);
        if (PrisafenMods.EFFECTS.on("icons")) {
            String time = shortTime(ticks);
            int width = gui.textWidth(time);
            int color = ticks >= 0 && ticks < 200 ? 0xFFFF7777 : 0xFFFFFFFF;
            gui.text(time, 12 - width / 2, 15, color, true);
        }
        if (PrisafenMods.EFFECTS.on("level") && amplifier > 0) {
            String digits = Integer.toString(amplifier + 1);
            gui.text(digits, 22 - gui.textWidth(digits), 2, 0xFFFFFFFF, true);
        }
        gui.end();
    }

    /**
     * Draws the centre overlays. dy stacks icons below the crosshair, starting 10 below it and
     * growing by 14 after the elytra icon.
     */
    private static void overlay(Canvas gui, int width, int height) {
        long now = System.currentTimeMillis();
        int dy = 10;

        boolean first = game.firstPerson();
        PrisafenMods.Mod elytra = PrisafenMods.ELYTRA_ICON;
        // Show mode 1 keeps the elytra icon up whenever an elytra is worn; any other mode shows it
        // only while gliding.
        if (first && elytra.active() && DATA.elytra && (DATA.gliding || elytra.get("show").index() == 1)) {
            gui.begin(width / 2 - 6, height / 2 + dy, 0.75f);
            gui.item(5, 0, 0);
            gui.end();
            dy += 14;
        }

        PrisafenMods.Mod mod = PrisafenMods.SHIELD;
        if (first && mod.active()) {
            float s = mod.get("style").index() == 0 ? 0.75f : 1.1f;
            long age = now - shieldBrokenAt;
            // A blocking named target shows the shield icon. Otherwise, for 450 ms after a break,
            // the icon grows by age/1200 and fades from alpha 255 to 0 (at 225 ms the alpha is
            // 127), vanishes after 250 ms, and leaves five red rectangles that form a jagged line.
            if (DATA.aimBlocking && !DATA.aimName.isEmpty()) {
                gui.begin(width / 2 - 8 * s, height / 2 + dy, s);
                gui.item(6, 0, 0);
                gui.end();
            } else if (mod.on("break") && age < 450) {
                int fade = (int) (255L * (450 - age) / 450);
                float grow = s * (1 + age / 1200f);
                gui.begin(width / 2 - 8 * grow, height / 2 + dy, grow);
                if (age < 250) gui.item(6, 0, 0);
                int red = (fade << 24) | 0xFF5555;
                gui.rect(7, 0, 9, 5, red);
                gui.rect(5, 4, 8, 6, red);
                gui.rect(6, 6, 8, 10, red);
                gui.rect(8, 9, 11, 11, red);
                gui.rect(9, 11, 11, 16, red);
                gui.end();
            }
        }

        // Alpha is half the remaining time plus 5, capped at 255, so the toast stays opaque for
        // its first 1000 ms and then fades: 100 ms before the end the alpha is 55.
        if (now - toastAt < 1500L) {
            int alpha = (int) Math.min(255L, (1500L - (now - toastAt)) / 2 + 5);
            gui.begin(width / 2, height / 2 + 48, 1);
            gui.text(toast, -gui.textWidth(toast) / 2, 0, (alpha << 24) | (toastColor & 0xFFFFFF), true);
            gui.end();
        }

        // Five nested frames, 3 px thick, around the screen edge, each inner one fainter. The
        // outer frame starts at alpha 90 and the innermost at 18, and all fade out over 250 ms.
        if (first && PrisafenMods.SWING.active() && PrisafenMods.SWING.on("flash") && now - flashAt < 250) {
            long age = now - flashAt;
            int fade = (int) (90L * (250 - age) / 250);
            gui.begin(0, 0, 1);
            for (int layer = 0; layer < 5; layer++) {
                int a = fade * (5 - layer) / 5;
                int color = (a << 24) | 0x3DDC84;
                int off = layer * 3;
                gui.rect(off, off, width - off, off + 3, color);
                gui.rect(off, height - off - 3, width - off, height - off, color);
                gui.rect(off, off + 3, off + 3, height - off - 3, color);
                gui.rect(width - off - 3, off + 3, width - off, height - off - 3, color);
            }
            gui.end();
        }
    }

    /** Attack strength, interpolated between ticks while it is rising. */
    private static float strength() {
        float step = DATA.strength - lastStrength;
        if (step <= 0) {
            return DATA.strength;
        }
        float elapsed = Math.min(1f, (System.nanoTime() - tickNanos) / 50_000_000f);
        return Math.min(1, DATA.strength + step * elapsed);
    }

    /**
     * Needs size from measure. The preview shows 0.7. The color is red below 0.4, yellow below
     * full and green at full. Style 0 fills one bar; otherwise ten segments light up as their
     * threshold is reached, with a 0.001 tolerance for float error, so 0.7 lights segments 0 to 6.
     */
    private static void paintSwing(Canvas gui, PrisafenMods.Mod mod, boolean preview) {
        float value = preview ? 0.7f : strength();
        int color = value < 0.4f ? 0xFFEF5B72 : value < 1 ? 0xFFFFD34D : 0xFF3DDC84;
        gui.rect(0, 0, size[0], size[1], 0x90000000);
        int inner = size[0] - 2;
        if (mod.get("style").index() == 0) {
            gui.rect(1, 1, 1 + Math.round(inner * value), size[1] - 1, color);
        } else {
            for (int step = 0; step < 10; step++) {
                if (value >= (step + 1) / 10f - 0.001f) {
                    gui.rect(1 + step * inner / 10, 1, (step + 1) * inner / 10, size[1] - 1, color);
                }
            }
        }
    }

    /**
     * The preview shows "Perfect" while nothing has been rated yet. The bar covers -200 to 500 ms,
     * with a green zone from -60 to 60; on the 90 px bar that zone spans x 18 to 33. The mark is
     * clamped into the range, so a Miss sits at the right edge.
     */
    private static void paintJump(Canvas gui, PrisafenMods.Mod mod, boolean preview) {
        String text = preview && rating.isEmpty() ? "Perfect" : rating;
        int color = rating.isEmpty() ? 0xFF7CFC6B : rateColor;
        if (mod.on("ms") && !text.equals("Miss")) {
            text = text + " " + rateMs + " ms";
        }
        gui.text(text, (size[0] - gui.textWidth(text)) / 2, 1, color, true);
        if (!mod.on("bar")) return;

        gui.rect(0, 12, size[0], 16, 0x90000000);
        gui.rect(position(-60), 12, position(60), 16, 0x903DDC84);
        int mark = position(Math.max(-200, Math.min(500, rateMs)));
        gui.rect(Math.max(0, mark - 1), 11, Math.min(size[0], mark + 1), 17, color);
    }

    /** Maps a timing offset from -200 to 500 ms onto the bar's width. */
    private static int position(int ms) {
        return (ms + 200) * size[0] / 700;
    }

    /**
     * Reused output buffer of alerts; only the first count entries returned by the latest call are
     * valid.
     */
    private static final int[] SEGMENTS = new int[3];

    /**
     * Collects the colors of the active shortage alerts into {@link #SEGMENTS}.
     *
     * @return how many of them there are
     */
    private static int alerts() {
        PrisafenMods.Mod mod = PrisafenMods.ALERTS;
        if (!mod.enabled || !ready) {
            return 0;
        }
        int count = 0;
        if (mod.on("food") && DATA.saturation < mod.get("foodat").decimal()) {
            SEGMENTS[count++] = mod.get("foodcolor").color();
        }
        // Negative counts mean unknown and never raise an alert.
        if (mod.on("pearls") && DATA.pearls >= 0 && DATA.pearls < mod.get("pearlsat").number()) {
            SEGMENTS[count++] = mod.get("pearlscolor").color();
        }
        if (mod.on("wind") && DATA.windCharges >= 0 && DATA.windCharges < mod.get("windat").number()) {
            SEGMENTS[count++] = mod.get("windcolor").color();
        }
        return count;
    }

    /**
     * With "who" set to 1, any living entity under the crosshair counts; otherwise only one with a
     * name.
     */
    private static boolean enemy() {
        return PrisafenMods.ENEMY.enabled
                && DATA.aimLiving
                && (PrisafenMods.ENEMY.get("who").index() == 1 || !DATA.aimName.isEmpty());
    }

    /**
     * Counts the ring entries under 1000 ms old. Never-filled entries are 0, far in the past, so
     * they never count.
     */
    private static int cps(int button, long now) {
        int count = 0;
        for (long stamp : CLICKS[button]) {
            if (now - stamp < 1_000L) {
                count++;
            }
        }
        return count;
    }

    /**
     * Outside a world, the session state resets once, when ready drops, while zoom, the fight
     * camera, smooth mouse and the map are reset on every such tick. Inside a world it refreshes
     * Data and runs every per-tick update.
     */
    public static void tick(boolean inWorld) {
        if (game == null) {
            return;
        }
        if (!inWorld) {
            if (ready) {
                sneakHeld = false;
                sprintHeld = false;
                sneakOn = false;
                sprintOn = false;
                ready = false;
                bestCombo = 0;
                swings = 0;
                hits = 0;
                combo = 0;
                reach = -1;
                DATA.clearEffects();
            }
            zooming = false;
            zoomNow = 1;
            hurtPending = false;
            shieldHitAt = 0;
            if (camActive) { camActive = false; game.fightCam(false); }
            smooth(false);
            PrisafenMap.leave();
            return;
        }

        // The position is captured before fill overwrites it, so PrisafenMap receives the movement
        // from the last tick.
        double fromX = DATA.x, fromY = DATA.y, fromZ = DATA.z;
        lastStrength = DATA.strength;
        game.fill(DATA);
        long now = System.currentTimeMillis();
        PrisafenFps.sample(DATA.fps, now);
        // The first in-world tick seeds the speed base, so the jump from the old position does not
        // show as speed, and starts sprint toggled on when the "start" option is set.
        if (!ready) {
            ready = true;
            joinedAt = now;
            lastX = DATA.x;
            lastZ = DATA.z;
            sprintOn = PrisafenMods.SPRINT.enabled && PrisafenMods.SPRINT.on("start");
            sneakOn = false;
        }
        // Exponential smoothing: 60% of the old speed plus 40% of this tick's horizontal move
        // times 20 ticks per second. Moving 0.28 blocks per tick from rest gives 2.24 on the first
        // tick.
        speed = speed * 0.6 + Math.hypot(DATA.x - lastX, DATA.z - lastZ) * 20 * 0.4;
        lastX = DATA.x;
        lastZ = DATA.z;

        leftCps = cps(0, now);
        rightCps = cps(1, now);
        // A combo ends when a hit is taken or after 3 s without a hit.
        if (DATA.hurtTime > lastHurt || now - lastHit > 3_000L) {
            combo = 0;
        }
        // combat must run before lastHurt is updated, because it detects a hit taken by the same
        // rise in hurtTime.
        combat(now);
        PrisafenMap.tick(game, fromX, fromY, fromZ);
        PrisafenMinimap.tick(game);
        PrisafenWorldMap.tick(game);
        lastHurt = DATA.hurtTime;
        keys();
    }

    /** Toggle sprint, toggle sneak and the zoom key. */
    private static void keys() {
        boolean playing = !DATA.inScreen;

        boolean down = playing && PrisafenMods.SPRINT.enabled && game.keyDown(PrisafenMods.SPRINT.get("key").value());
        if (down && !sprintKey) sprintOn = !sprintOn;
        sprintKey = down;
        boolean sprint = playing && PrisafenMods.SPRINT.enabled && sprintOn;
        if (sprint) {
            game.sprint(true);
        } else if (sprintHeld && playing) {
            game.sprint(false);
        }
        if (playing) sprintHeld = sprint;

        down = playing && PrisafenMods.SNEAK.enabled && game.keyDown(PrisafenMods.SNEAK.get("key").value());
        if (down && !sneakKey) sneakOn = !sneakOn;
        sneakKey = down;
        boolean sneak = playing && PrisafenMods.SNEAK.enabled && sneakOn;
        if (sneak) {
            game.sneak(true);
        } else if (sneakHeld && playing) {
            game.sneak(false);
        }
        if (playing) sneakHeld = sneak;

        // Zoom works only while its key is held, with no toggle.
        zooming = playing && PrisafenMods.ZOOM.enabled && game.keyDown(PrisafenMods.ZOOM.get("key").value());
        smooth(zooming && PrisafenMods.ZOOM.on("smooth"));
    }
    private static float zoomNow = 1;

    /**
     * The game is told only when the smooth-mouse state changes.
     */
    private static void smooth(boolean on) {
        if (on != zoomSmooth) {
            zoomSmooth = on;
            game.smoothMouse(on);
        }
    }

    /**
     * Last values reported by viewChanged; they start at 1, so a first call with zoom 1 and no
     * stretch returns false.
     */
    private static float seenZoom = 1;
    private static float seenStretch = 1;

    /** Reports whether the zoom or the stretch has changed since the last call. */
    public static boolean viewChanged(float zoom, float screenRatio) {
        float stretch = stretch(screenRatio);
        boolean changed = zoom != seenZoom || stretch != seenStretch;
        seenZoom = zoom;
        seenStretch = stretch;
        return changed;
    }

    /**
     * Eases toward the target in log space, so zooming in and out feels even; blend = 1 -
     * e^(-14t), with t capped at 0.1 s. From 1 toward 4, a 16 ms frame gives blend ≈ 0.2 and a
     * zoom of about 1.32. The value snaps to the target within 0.005. zoomNanos advances on every
     * call, so the first frame after a long pause moves about 75% of the way.
     */
    public static float zoom() {
        float target = zooming ? PrisafenMods.ZOOM.get("amount").decimal() : 1f;
        long now = System.nanoTime();
        if (!PrisafenMods.ZOOM.on("animate")) {
            zoomNow = target;
        } else if (zoomNow != target) {
            float seconds = Math.min(0.1f, (now - zoomNanos) / 1_000_000_000f);
            float blend = 1 - (float) Math.exp(-14 * seconds);
            float value = (float) Math.exp(Math.log(zoomNow) + (Math.log(target) - Math.log(zoomNow)) * blend);
            zoomNow = Math.abs(value - target) < 0.005f ? target : value;
        }
        zoomNanos = now;
        return zoomNow;
    }

    static float zoomed() {
        return zoomNow;
    }

    public static boolean handHidden() {
        return zooming && PrisafenMods.ZOOM.on("hand");
    }

    /** True when the custom crosshair is drawn. */
    public static boolean customCrosshair() {
        // Also true while an enemy is aimed at or any alert is active, even with the CROSSHAIR mod
        // off; the call to alerts also refreshes SEGMENTS.
        return PrisafenMods.CROSSHAIR.enabled || enemy() || alerts() > 0;
    }

    /**
     * Output of measure: unscaled width and height of the mod measured last, overwritten for each
     * mod.
     */
    private static int[] size = new int[2];

    /** Draws every enabled HUD mod at its scaled position. */
    public static void render(Canvas gui, int width, int height) {
        if (!ready) {
            return;
        }
        for (int index = 0; index < PrisafenMods.ALL.size(); index++) {
            PrisafenMods.Mod mod = PrisafenMods.ALL.get(index);
            if (!mod.enabled || !mod.hud || !measure(gui, mod, false)) {
                continue;
            }
            if (mod == PrisafenMods.SWING && !game.firstPerson()) {
                continue;
            }
            place(gui, mod, width, height, false);
        }
        overlay(gui, width, height);
    }

    /**
     * mod.x and mod.y are fractions of the free space left beside the scaled element: a screen 320
     * wide, a size of 60 and a scale of 1.5 leave 230, so x 0.5 puts it at 115.
     */
    private static void place(Canvas gui, PrisafenMods.Mod mod, int width, int height, boolean preview) {
        float x = (width - size[0] * mod.scale) * mod.x;
        float y = (height - size[1] * mod.scale) * mod.y;
        gui.begin(Math.round(x), Math.round(y), mod.scale);
        paint(gui, mod, preview);
        gui.end();
    }

    /** Draws the crosshair, in the enemy style while aiming at one. */
    public static void crosshair(Canvas gui, int width, int height) {
        PrisafenMods.Mod mod = enemy() ? PrisafenMods.ENEMY : PrisafenMods.CROSSHAIR;
        int count = alerts();
        PrisafenCrosshair.draw(gui, width, height, mod, SEGMENTS, count,
                game == null ? 1 : game.guiScale());
    }

    /** True when the crosshair should stay drawn in third-person as well. */
    public static boolean thirdPersonCrosshair() {
        return PrisafenMods.CROSSHAIR.enabled && PrisafenMods.CROSSHAIR.on("third");
    }

    private static final List<String> LINES = new ArrayList<>();

    private static final List<Integer> LINE_COLORS = new ArrayList<>();

    /**
     * Builds the text lines of an information mod into {@link #LINES}.
     *
     * @return false when there is nothing to show.
     */
    private static boolean lines(PrisafenMods.Mod mod, boolean preview) {
        LINES.clear();
        LINE_COLORS.clear();
        if (mod == PrisafenMods.FPS) {
            int style = mod.get("style").index();
            LINES.add(style == 0 ? "FPS: " + DATA.fps : style == 1 ? DATA.fps + " FPS" : Integer.toString(DATA.fps));
        } else if (mod == PrisafenMods.CPS) {
            int shown = mod.get("buttons").index();
            // Button mode 0 shows both rates, as "left | right".
            String value = shown == 0 ? leftCps + " | " + rightCps : Integer.toString(shown == 1 ? leftCps : rightCps);
            LINES.add(value + " CPS");
        } else if (mod == PrisafenMods.PING) {
            // An unknown ping hides the mod; the preview shows it as 0 ms.
            if (DATA.ping < 0 && !preview) return false;
            LINES.add(Math.max(0, DATA.ping) + " ms");
        } else if (mod == PrisafenMods.REACH) {
            // Reach stays shown for 4 s after a hit, with the "digits" setting as the decimal
            // count: with digits 2 it reads "3.07 blocks".
            boolean recent = reach >= 0 && System.currentTimeMillis() - lastHit < 4_000L;
            LINES.add(recent ? String.format(Locale.ROOT, "%." + mod.get("digits").number() + "f blocks", reach) : "No hit");
        } else if (mod == PrisafenMods.COMBO) {
            if (combo == 0 && mod.on("hide") && !preview) return false;
            LINES.add(combo + " combo");
        } else if (mod == PrisafenMods.FIGHT) {
            LINES.add("Hits: " + hits);
            if (mod.on("accuracy")) {
                // hits * 100 / swings, rounded and capped at 100 because hits and swings are
                // counted by separate calls: 7 hits of 9 swings read 78%.
                LINES.add("Accuracy: " + (swings == 0 ? 0 : Math.min(100, Math.round(hits * 100f / swings))) + "%");
            }
            if (mod.on("best")) {
                LINES.add("Best combo: " + bestCombo);
            }
        } else if (mod == PrisafenMods.ELYTRA) {
            if (!DATA.gliding && !preview) return false;
            if (mod.on("pitch")) {
                // Negated, so the shown value rises as the pitch value falls.
                LINES.add(String.format(Locale.ROOT, "Pitch %.1f\u00b0", -DATA.pitch));
            }
            if (mod.on("speed")) {
                LINES.add(String.format(Locale.ROOT, "%.1f m/s", speed));
            }
            if (mod.on("height")) {
                LINES.add("Y " + (int) Math.floor(DATA.y));
            }
            if (mod.on("durability")) {
                LINES.add("Elytra " + DATA.elytraDurability + "%");
            }
        } else if (mod == PrisafenMods.PITCH) {
            // Hidden while an elytra is worn. The bounds are put in order first, so swapping them
            // in the settings still marks the same range.
            if (DATA.elytra && !preview) return false;
            float from = Math.min(mod.get("from").decimal(), mod.get("to").decimal());
            float to = Math.max(mod.get("from").decimal(), mod.get("to").decimal());
            LINES.add(String.format(Locale.ROOT, "%.1f\u00b0", DATA.pitch));
            if (DATA.pitch >= from && DATA.pitch <= to) {
                LINE_COLORS.add(mod.get("marked").color());
            }
        } else if (mod == PrisafenMods.GAPPLE) {
            if (!appleNeeded() && !preview) return false;
            LINES.add("Eat a golden apple! (" + DATA.apples + ")");
        } else if (mod == PrisafenMods.EFFECTS) {
            if (!mod.on("list")) return false;
            for (int index = 0; index < DATA.effectNames.size(); index++) {
                int ticks = DATA.effectTicks.get(index);
                // Under 100 ticks the name blanks on alternate 10-tick spans: ticks 80 to 89 are
                // blank and 90 to 99 are shown. The blank line keeps its row, so the box does not
                // resize.
                boolean blink = mod.on("blink") && ticks >= 0 && ticks < 100 && (ticks / 10) % 2 == 0;
                // time(ticks / 20): 1800 ticks are 90 s and read "1:30".
                LINES.add(blink ? "" : DATA.effectNames.get(index) + "  " + (ticks < 0 ? "**:**" : time(ticks / 20)));
                // The effect's own color has its alpha forced to opaque.
                LINE_COLORS.add(mod.on("colored") ? DATA.effectColors.get(index) | 0xFF000000 : mod.get("color").color());
            }
            if (LINES.isEmpty() && preview) LINES.add("Speed II  1:30");
        } else if (mod == PrisafenMods.POTIONS) {
            if (DATA.potions == 0 && mod.on("hide") && !preview) return false;
            LINES.add(DATA.potions + (DATA.potions == 1 ? " potion" : " potions"));
        } else if (mod == PrisafenMods.COORDS) {
            // floor, not a cast, so negative positions round down: -0.5 becomes -1.
            int ix = (int) Math.floor(DATA.x);
            int iy = (int) Math.floor(DATA.y);
            int iz = (int) Math.floor(DATA.z);
            String heading = mod.on("facing") ? direction() : "";
            if (mod.get("layout").index() == 0) {
                LINES.add(ix + ", " + iy + ", " + iz + (heading.isEmpty() ? "" : " (" + heading + ")"));
            } else {
                LINES.add("X: " + ix);
                LINES.add("Y: " + iy);
                LINES.add("Z: " + iz + (heading.isEmpty() ? "" : " (" + heading + ")"));
            }
        } else if (mod == PrisafenMods.SPEED) {
            // The smoothed speed only approaches zero and never reaches it, so values under 0.05
            // are shown as 0.0.
            LINES.add(String.format(Locale.ROOT, "%.1f m/s", speed < 0.05 ? 0 : speed));
        } else if (mod == PrisafenMods.CLOCK) {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            boolean twelve = mod.get("format").index() == 1;
            // In 12-hour mode, (hour + 11) % 12 + 1 maps 0 to 12, 12 to 12 and 13 to 1. The
            // 24-hour pattern has no slot for the AM/PM argument, which String.format ignores.
            LINES.add(String.format(Locale.ROOT, twelve ? "%d:%02d %s" : "%02d:%02d",
                    twelve ? (hour + 11) % 12 + 1 : hour, now.get(Calendar.MINUTE), hour < 12 ? "AM" : "PM"));
        } else if (mod == PrisafenMods.SESSION) {
            LINES.add(time((int) ((System.currentTimeMillis() - joinedAt) / 1000)));
        } else if (mod == PrisafenMods.SERVER) {
            LINES.add(DATA.server.isEmpty() ? "Singleplayer" : DATA.server);
        } else if (mod == PrisafenMods.SPRINT) {
            // Read as: no label option, or (not toggled and not a preview). Either one hides the
            // label.
            if (!mod.on("label") || !sprintOn && !preview) return false;
            LINES.add("[Sprinting]");
        } else if (mod == PrisafenMods.SNEAK) {
            if (!mod.on("label") || !sneakOn && !preview) return false;
            LINES.add("[Sneaking]");
        }
        // A mod with no branch here leaves LINES empty and so is not drawn by the text path.
        return !LINES.isEmpty();
    }

    /**
     * 3725 s read "1:02:05", and 90 s read "1:30".
     */
    private static String time(int seconds) {
        return seconds >= 3_600
                ? String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3_600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * One entry per 45 degrees of yaw, starting with S at yaw 0. direction rounds yaw/45 and wraps
     * it with floorMod: yaw -100 gives -2, which maps to 6, "E".
     */
    private static final String[] DIRECTIONS = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};

    private static String direction() {
        return DIRECTIONS[Math.floorMod(Math.round(DATA.yaw / 45), 8)];
    }

    /**
     * Mod being dragged in the editor. grabX and grabY hold the mouse offset inside the grabbed
     * mod or map; CROSS is the side of the close box in pixels.
     */
    private static PrisafenMods.Mod dragged;
    private static float grabX;
    private static float grabY;
    private static final float CROSS = 9;
    private static PrisafenMaps.Element draggedMap;

    /** Sets {@link #size} for the mod; false when it is not drawn. */
    private static boolean measure(Canvas gui, PrisafenMods.Mod mod, boolean preview) {
        // A mod that is not available is neither drawn nor hit-tested.
        if (!mod.available()) return false;
        if (mod == PrisafenMods.MINIMAP) {
            PrisafenMinimap.measure(size, preview);
            return true;
        }

        // The bar is 7 high. Outside a preview it shows while a weapon is held, unless "hide" is
        // on and the charge is full.
        if (mod == PrisafenMods.SWING) {
            size[0] = mod.get("width").number();
            size[1] = 7;
            return preview || DATA.weapon && (!mod.on("hide") || !(DATA.strength >= 1));
        }

        // Shown for 1.5 s after the latest rating or Miss.
        if (mod == PrisafenMods.JUMP_RESET) {
            size[0] = 90;
            size[1] = mod.on("bar") ? 17 : 10;
            return preview || System.currentTimeMillis() - rateAt < 1_500L;
        }

        // Heights match paintKeys: two 20 px rows with a 1 px gap make 41, the mouse row adds 21,
        // and the space bar adds 13.
        if (mod == PrisafenMods.KEYS) {
            size[0] = 62;
            size[1] = 41 + (mod.on("mouse") ? 21 : 0) + (mod.on("space") ? 13 : 0);
            return true;
        }

        if (mod == PrisafenMods.DIRECTION) {
            size[0] = mod.get("width").number();
            size[1] = mod.on("degrees") ? 25 : 14;
            return true;
        }

        // Stacked layout gives one 17 px row per item, with text to the right. The horizontal
        // layout gives cells max(18, text + 4) wide and 27 high when text sits below the icons:
        // three items whose widest text is 17 px make cells of 21, 63 px in all.
        if (mod == PrisafenMods.ARMOR) {
            int shown = 0;
            int width = 0;
            for (int slot = 0; slot < 5; slot++) {
                if (!armorShown(mod, slot, preview)) continue;
                shown++;
                width = Math.max(width, gui.textWidth(armorText(mod, slot)));
            }
            if (shown == 0) return false;
            boolean stacked = mod.get("direction").index() == 0;
            int cell = Math.max(18, width + 4);
            size[0] = stacked ? 18 + (width > 0 ? width + 2 : 0) : shown * cell;
            size[1] = stacked ? shown * 17 : width > 0 ? 27 : 17;
            return true;
        }

        // Text mods get 4 px of padding on each side and 11 px per line plus 4, so two lines are
        // 26 high.
        if (!lines(mod, preview)) return false;
        int width = 0;
        for (int line = 0; line < LINES.size(); line++) {
            width = Math.max(width, gui.textWidth(LINES.get(line)));
        }
        size[0] = width + 8;
        size[1] = LINES.size() * 11 + 4;
        return true;
    }

    /**
     * Slots 0 to 3 show when filled; the hand slot 4 also needs the "hand" option. The preview
     * always shows slot 0, so the editor has something to place.
     */
    private static boolean armorShown(PrisafenMods.Mod mod, int slot, boolean preview) {
        if (DATA.item[slot] && (slot < 4 || mod.on("hand"))) return true;
        if (preview && slot == 0) return true;
        return false;
    }

    /**
     * Number mode 2 shows no text, mode 0 shows raw durability, and mode 1 shows a truncated
     * percentage: 250 of 363 reads 68%. Items without durability show their count only above 1.
     */
    private static String armorText(PrisafenMods.Mod mod, int slot) {
        int shown = mod.get("number").index();
        if (shown == 2 || !DATA.item[slot]) return "";
        if (DATA.maxDurability[slot] <= 0) {
            return DATA.count[slot] > 1 ? Integer.toString(DATA.count[slot]) : "";
        }
        return shown == 0 ? Integer.toString(DATA.durability[slot])
                : DATA.durability[slot] * 100 / DATA.maxDurability[slot] + "%";
    }

    /**
     * Dispatches by mod. The special mods draw themselves; the rest draw the LINES left by the
     * latest measure of this same mod.
     */
    private static void paint(Canvas gui, PrisafenMods.Mod mod, boolean preview) {
        if (mod == PrisafenMods.MINIMAP) {
            PrisafenMinimap.paint(gui, game, preview);
            return;
        }

        if (mod == PrisafenMods.SWING) {
            paintSwing(gui, mod, preview);
            return;
        }

        if (mod == PrisafenMods.JUMP_RESET) {
            paintJump(gui, mod, preview);
            return;
        }

        if (mod == PrisafenMods.KEYS) {
            paintKeys(gui, mod);
            return;
        }

        if (mod == PrisafenMods.DIRECTION) {
            paintDirection(gui, mod);
            return;
        }

        if (mod == PrisafenMods.ARMOR) {
            paintArmor(gui, mod, preview);
            return;
        }

        if (mod.on("background")) {
            gui.rect(0, 0, size[0], size[1], BACKGROUND);
        }
        boolean shadow = mod.on("shadow");
        int color = mod.get("color").color();
        // Text is right-aligned once the mod sits past two thirds of the width, so it hugs the
        // right edge.
        boolean right = mod.x > 0.66f;
        for (int line = 0; line < LINES.size(); line++) {
            String text = LINES.get(line);
            int x = right ? size[0] - 4 - gui.textWidth(text) : 4;
            gui.text(text, x, 4 + line * 11,
                    line < LINE_COLORS.size() ? LINE_COLORS.get(line) : color, shadow);
        }
    }

    /**
     * 20 px keys with 1 px gaps, in positions that match the heights worked out in measure.
     */
    private static void paintKeys(Canvas gui, PrisafenMods.Mod mod) {
        key(gui, mod, "W", 21, 0, 20, 20, DATA.forward);
        key(gui, mod, "A", 0, 21, 20, 20, DATA.left);
        key(gui, mod, "S", 21, 21, 20, 20, DATA.back);
        key(gui, mod, "D", 42, 21, 20, 20, DATA.right);
        int row = 42;
        if (mod.on("mouse")) {
            boolean showCps = mod.on("cps");
            // A click rate replaces the button name only while it is above zero and the "cps"
            // option is on.
            key(gui, mod, showCps && leftCps > 0 ? leftCps + " CPS" : "LMB", 0, row, 30, 20, DATA.attack);
            key(gui, mod, showCps && rightCps > 0 ? rightCps + " CPS" : "RMB", 32, row, 30, 20, DATA.use);
            row += 21;
        }
        if (mod.on("space")) {
            key(gui, mod, "", 0, row, 62, 12, DATA.jump);
            // The space bar has no label and shows a short line in the text color instead.
            gui.rect(16, row + 5, 46, row + 7, mod.get("color").color());
        }
    }

    private static void key(Canvas gui, PrisafenMods.Mod mod, String label, int x, int y, int w, int h, boolean down) {
        // A pressed key uses the "pressed" RGB with alpha forced to 0xB0.
        int background = down ? (mod.get("pressed").color() & 0xFFFFFF | 0xB0000000) : BACKGROUND;
        gui.rect(x, y, x + w, y + h, background);
        if (!label.isEmpty()) {
            // Text is centred with (w - width + 1) / 2 across the key, and placed at (h - 8) / 2
            // down, which is 6 on a 20-high key.
            gui.text(label, x + (w - gui.textWidth(label) + 1) / 2, y + (h - 8) / 2, mod.get("color").color(), true);
        }
    }

    /**
     * Compass tape. Yaw is wrapped into [0, 360), marks every 15 degrees are placed at 1.1 px per
     * degree from the centre, and their offsets are wrapped into [-180, 180]. Marks within 8 px of
     * an edge are skipped, and those near it fade over 14 px: a mark at x 15 gets alpha 127.
     * Multiples of 45 show the DIRECTIONS letter instead of a tick.
     */
    private static void paintDirection(Canvas gui, PrisafenMods.Mod mod) {
        int width = size[0];
        int color = mod.get("color").color();
        if (mod.on("background")) gui.rect(0, 0, width, 14, BACKGROUND);
        float yaw = game.yaw();
        float normal = yaw - (float) Math.floor(yaw / 360) * 360;
        for (int angle = 0; angle < 360; angle += 15) {
            float offset = angle - normal;
            if (offset > 180) offset -= 360;
            if (offset < -180) offset += 360;
            float at = width / 2f + offset * 1.1f;
            if (at < 8 || at > width - 8) continue;
            int fade = (int) (255 * Math.max(0.05f, Math.min(1, Math.min(at - 8, width - 8 - at) / 14)));
            gui.begin(at, 0, 1);
            if (angle % 45 == 0) {
                String cardinal = DIRECTIONS[angle / 45];
                gui.text(cardinal, -gui.textWidth(cardinal) / 2, 3, (fade << 24) | (color & 0xFFFFFF), true);
            } else {
                gui.rect(0, 5, 1, 9, ((fade * 9 / 16) << 24) | (color & 0xFFFFFF));
            }
            gui.end();
        }
        // Fixed blue marker under the centre of the tape.
        gui.rect(width / 2, 12, width / 2 + 1, 14, 0xFF55B8F5);
        if (!mod.on("degrees")) return;

        // Adding 180 makes north read 0: yaw 0, facing S, shows 180, and yaw 180 shows 0.
        String degrees = Math.round(normal + 180) % 360 + "\u00b0";
        gui.text(degrees, (width - gui.textWidth(degrees)) / 2, 16, color, true);
    }

    /**
     * Works out the widest text again, as measure does, so the cells match the measured size. row
     * counts only the slots shown, so gaps close up.
     */
    private static void paintArmor(Canvas gui, PrisafenMods.Mod mod, boolean preview) {
        boolean stacked = mod.get("direction").index() == 0;
        int width = 0;
        for (int slot = 0; slot < 5; slot++) {
            if (!armorShown(mod, slot, preview)) continue;
            width = Math.max(width, gui.textWidth(armorText(mod, slot)));
        }
        int cell = Math.max(18, width + 4);
        int row = 0;
        for (int slot = 0; slot < 5; slot++) {
            if (!armorShown(mod, slot, preview)) continue;
            String text = armorText(mod, slot);
            // Warns below 15% durability using integer products rather than a division: 50 × 100 =
            // 5000 < 363 × 15 = 5445 turns the text red.
            boolean low = mod.on("warn") && DATA.maxDurability[slot] > 0
                    && DATA.durability[slot] * 100 < DATA.maxDurability[slot] * 15;
            int color = low ? 0xFFFF5555 : 0xFFFFFFFF;
            if (stacked) {
                gui.item(slot, 0, row * 17);
                gui.text(text, 18, row * 17 + 4, color, mod.on("shadow"));
            } else {
                gui.item(slot, row * cell + (cell - 16) / 2, 0);
                gui.text(text, row * cell + (cell - gui.textWidth(text)) / 2, 18, color, mod.on("shadow"));
            }
            row++;
        }
    }

    /** The close cross at a HUD element's top-right corner, kept inside the screen. */
    private static float crossX(float x, float width, int area) {
        return Math.max(0, Math.min(area - CROSS, x + width - CROSS / 2));
    }

    private static float crossY(float y) {
        return Math.max(0, y - CROSS / 2);
    }

    /**
     * Edges are inclusive on all four sides.
     */
    public static boolean crossHit(double mouseX, double mouseY, float x, float y, float width, int area) {
        float cx = crossX(x, width, area);
        float cy = crossY(y);
        return mouseX >= cx && mouseX <= cx + CROSS && mouseY >= cy && mouseY <= cy + CROSS;
    }

    /**
     * A 9 px box, brighter while hovered, with two diagonals of five 1 px squares from 2 to 6.
     */
    public static void cross(Canvas gui, double mouseX, double mouseY, float x, float y, float width, int area) {
        boolean hot = crossHit(mouseX, mouseY, x, y, width, area);
        gui.begin(crossX(x, width, area), crossY(y), 1);
        gui.rect(0, 0, 9, 9, hot ? 0xFFFF5B70 : 0xE0B8384C);
        for (int arm = 2; arm < 7; arm++) {
            gui.rect(arm, arm, arm + 1, arm + 1, 0xFFFFFFFF);
            gui.rect(8 - arm, arm, 9 - arm, arm + 1, 0xFFFFFFFF);
        }
        gui.end();
    }

    /**
     * The dragged map moves before drawing, so it is drawn where the mouse is now. A hovered map's
     * name goes above it in the lower half of the screen and below it otherwise.
     */
    private static void editMaps(Canvas gui, int width, int height, int mouseX, int mouseY) {
        double scale = game.guiScale();
        if (draggedMap != null) PrisafenMaps.move(draggedMap, mouseX - grabX, mouseY - grabY, width, height, scale);
        for (PrisafenMaps.Element map : PrisafenMaps.visible(width, height, scale)) {
            boolean hot = map == draggedMap || inside(map, mouseX, mouseY);
            gui.begin(map.x, map.y, 1);
            gui.rect(0, 0, Math.round(map.width), Math.round(map.height),
                    hot ? 0x6055C8EF : 0x2855C8EF);
            if (hot) {
                gui.text(map.name, 2, map.y > height / 2f ? -11 : Math.round(map.height) + 3, 0xFF8BE4FF, true);
            }
            gui.end();
            cross(gui, mouseX, mouseY, map.x, map.y, map.width, width);
        }
    }

    private static boolean inside(PrisafenMaps.Element map, double mouseX, double mouseY) {
        return mouseX >= map.x && mouseY >= map.y && mouseX <= map.x + map.width && mouseY <= map.y + map.height;
    }

    /**
     * Close crosses are tested on every map before any body, so a cross that overlaps another map
     * still closes its own map. The first body under the mouse starts a drag and records the grab
     * offset.
     */
    private static boolean pressMap(double mouseX, double mouseY, int width, int height) {
        List<PrisafenMaps.Element> shown = PrisafenMaps.visible(width, height, game.guiScale());
        for (PrisafenMaps.Element map : shown) {
            if (crossHit(mouseX, mouseY, map.x, map.y, map.width, width)) {
                PrisafenMaps.hide(map);
                return true;
            }
        }
        for (PrisafenMaps.Element map : shown) {
            if (!inside(map, mouseX, mouseY)) continue;
            draggedMap = map;
            grabX = (float) mouseX - map.x;
            grabY = (float) mouseY - map.y;
            return true;
        }
        return false;
    }

    /**
     * Walks the mods from last to first, so the one drawn on top wins, and measures them as
     * previews to match the editor layout. Closing turns off the effect list or the sprint and
     * sneak labels, which keeps the toggles working; any other mod is disabled. Then it saves.
     */
    private static boolean pressCross(Canvas gui, double mouseX, double mouseY, int width, int height) {
        if (!ready) return false;
        for (int index = PrisafenMods.ALL.size() - 1; index >= 0; index--) {
            PrisafenMods.Mod mod = PrisafenMods.ALL.get(index);
            if (!mod.enabled || !mod.hud || !measure(gui, mod, true)) continue;
            float x = (width - size[0] * mod.scale) * mod.x;
            float y = (height - size[1] * mod.scale) * mod.y;
            if (!crossHit(mouseX, mouseY, x, y, size[0] * mod.scale, width)) continue;
            if (mod == PrisafenMods.EFFECTS) mod.get("list").set("false");
            else if (mod == PrisafenMods.SPRINT || mod == PrisafenMods.SNEAK) mod.get("label").set("false");
            else mod.enabled = false;
            PrisafenMods.save();
            return true;
        }
        return false;
    }

    public static void renderEditor(Canvas gui, int width, int height, int mouseX, int mouseY) {
        if (!ready) return;
        // Maps are drawn first, so the mods' frames appear over them.
        editMaps(gui, width, height, mouseX, mouseY);
        // A dragged mod stays highlighted even when the mouse moves off it.
        PrisafenMods.Mod hovered = dragged != null ? dragged
                : draggedMap != null ? null : find(gui, mouseX, mouseY, width, height);
        for (int index = 0; index < PrisafenMods.ALL.size(); index++) {
            PrisafenMods.Mod mod = PrisafenMods.ALL.get(index);
            if (!mod.enabled || !mod.hud || !measure(gui, mod, true)) continue;
            // drag runs before x and y are computed, so the frame is drawn at the new position
            // this frame; it uses the size just measured.
            if (mod == dragged) drag(mod, width, height, mouseX, mouseY);
            float x = (width - size[0] * mod.scale) * mod.x;
            float y = (height - size[1] * mod.scale) * mod.y;
            gui.begin(Math.round(x), Math.round(y), mod.scale);
            gui.rect(-1, -1, size[0] + 1, size[1] + 1,
                    mod == hovered ? 0x8055C8EF : 0x3055C8EF);
            paint(gui, mod, true);
            if (mod == hovered) {
                String label = mod.name + " " + Math.round(mod.scale * 100) + "%";
                // The label goes above the mod in the lower half of the screen and below it
                // otherwise, so it stays on screen.
                gui.text(label, 0, mod.y > 0.5f ? -11 : size[1] + 3, 0xFF8BE4FF, true);
            }
            gui.end();
            if (mod != dragged) cross(gui, mouseX, mouseY, x, y, size[0] * mod.scale, width);
        }
    }

    /** Moves a dragged mod, snapping it to the screen's centre lines. */
    private static void drag(PrisafenMods.Mod mod, int width, int height, int mouseX, int mouseY) {
        float freeX = width - size[0] * mod.scale;
        float freeY = height - size[1] * mod.scale;
        float left = mouseX - grabX;
        float top = mouseY - grabY;
        if (Math.abs(left - freeX / 2) < 4) left = freeX / 2;
        if (Math.abs(top - freeY / 2) < 4) top = freeY / 2;
        mod.x = freeX <= 0 ? 0 : Math.max(0, Math.min(1, left / freeX));
        mod.y = freeY <= 0 ? 0 : Math.max(0, Math.min(1, top / freeY));
    }

    /**
     * Walks from last to first, so the topmost mod wins, and records the grab offset for a later
     * drag.
     */
    private static PrisafenMods.Mod find(Canvas gui, double mouseX, double mouseY, int width, int height) {
        if (!ready) return null;
        for (int index = PrisafenMods.ALL.size() - 1; index >= 0; index--) {
            PrisafenMods.Mod mod = PrisafenMods.ALL.get(index);
            if (!mod.enabled || !mod.hud || !measure(gui, mod, true)) continue;
            float x = (width - size[0] * mod.scale) * mod.x;
            float y = (height - size[1] * mod.scale) * mod.y;
            if (mouseX < x || mouseY < y || mouseX > x + size[0] * mod.scale || mouseY > y + size[1] * mod.scale) continue;
            grabX = (float) mouseX - x;
            grabY = (float) mouseY - y;
            return mod;
        }
        return null;
    }

    /**
     * Tried in order: close crosses, then mod bodies, then maps, the last only while ready.
     */
    public static boolean press(Canvas gui, double mouseX, double mouseY, int width, int height) {
        if (pressCross(gui, mouseX, mouseY, width, height)) return true;
        dragged = find(gui, mouseX, mouseY, width, height);
        return dragged != null || ready && pressMap(mouseX, mouseY, width, height);
    }

    /**
     * A map drag is saved through PrisafenMaps and a mod drag through PrisafenMods. It returns false
     * when nothing was dragged.
     */
    public static boolean release() {
        if (draggedMap != null) {
            PrisafenMaps.save(draggedMap);
            draggedMap = null;
            return true;
        }
        if (dragged == null) return false;
        dragged = null;
        PrisafenMods.save();
        return true;
    }

    /**
     * Each notch changes the scale by 0.1 whatever the size of delta, clamped to [0.5, 3] and
     * rounded to tenths so repeated steps do not drift. A zero delta over a mod is consumed
     * without change.
     */
    public static boolean scroll(Canvas gui, double mouseX, double mouseY, int width, int height, double delta) {
        PrisafenMods.Mod mod = dragged != null ? dragged : find(gui, mouseX, mouseY, width, height);
        if (mod == null) return false;
        if (delta == 0) return true;
        mod.scale = Math.round(Math.max(0.5f, Math.min(3, mod.scale + (delta > 0 ? 0.1f : -0.1f))) * 10) / 10f;
        PrisafenMods.save();
        return true;
    }

    /**
     * Amplifier 0 gives "", 3 gives " IV", and 10 falls outside the table and gives " 11".
     */
    public static String level(int amplifier) {
        String[] roman = {"", " II", " III", " IV", " V", " VI", " VII", " VIII", " IX", " X"};
        return amplifier >= 0 && amplifier < roman.length ? roman[amplifier] : " " + (amplifier + 1);
    }

    /**
     * Holds only static members, so it is never instantiated.
     */
    private PrisafenHud() {
    }

}
