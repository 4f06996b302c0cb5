/*
 * Holds a static catalogue of client mods, each built by chained private builder calls in a static
 * field initialiser that registers the mod in ALL and appends typed settings (toggle, choice,
 * colour, key, list). A later static block adds numeric bounds to some choices and switches on the
 * default mods; because range finds a setting by key, it must run after all field initialisers.
 * Setting keeps every value as a string and checks it by type in set, enter and cycle. load reads
 * a properties file into every mod through read, write turns all mods back into id.key pairs, and
 * save passes those pairs to a single daemon thread that writes the file.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenHands;
import dev.prisafen.client.ui.PrisafenValueInput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Catalogue of the optional mods. */
public final class PrisafenMods
{
    /**
     * One catalogue entry: identity, category, enabled flag and, for HUD mods, a screen position
     * and scale; its settings keep the order in which the builder calls added them, which is the
     * order get searches and write emits.
     */
    public static final class Mod
    {
        public final String id;
        public final String name;
        public final String description;
        public final int category;
        public final List<Setting> settings = new ArrayList<Setting>();
        public boolean enabled;
        /**
         * True only when the constructor got a non-negative x; mods built with -1 have no place on
         * screen, and read and write skip their x, y and scale keys.
         */
        public final boolean hud;
        /**
         * Position as read only accepts it: a value from 0 to 1 inclusive, such as 0.995 for the
         * right edge of FPS's neighbours.
         */
        public float x;
        public float y;
        /**
         * read only accepts a saved scale from 0.5 to 3; anything else keeps the current value.
         */
        public float scale = 1.0F;
        /**
         * The constructor's position, kept so resetPlace can restore it after the user moves the
         * mod.
         */
        private final float startX;
        private final float startY;

        /**
         * Adds itself to ALL during construction, so every Mod field created in the static
         * initialisers is loaded, saved and listed without further registration; CROSSHAIR, built
         * with -1, gets hud false.
         */
        private Mod(String id, String name, int category, String description, float x, float y)
        {
            this.id = id;
            this.name = name;
            this.category = category;
            this.description = description;
            this.hud = x >= 0.0F;
            this.startX = x;
            this.x = x;
            this.startY = y;
            this.y = y;
            ALL.add(this);
        }

        /**
         * The default is stored as the string "true" or "false", the only two values accepts
         * allows for a toggle.
         */
        private Mod toggle(String key, String label, boolean def)
        {
            return this.add(new Setting(key, label, TOGGLE, Boolean.toString(def)));
        }

        /**
         * The default is not checked against the choices; the choices array is held by reference,
         * so shared arrays such as SOUNDS or PERCENT back several settings.
         */
        private Mod choice(String key, String label, String def, String... choices)
        {
            return this.add(new Setting(key, label, CHOICE, def, choices));
        }

        /**
         * Changes a setting that must already exist: get throws IllegalArgumentException for an
         * unknown key, which inside the static block would fail class initialisation. Afterwards
         * enter and set accept typed numbers clamped to minimum..maximum, rounded to integers when
         * whole is true.
         */
        private Mod range(String key, float min, float max, boolean whole)
        {
            Setting s = this.get(key);
            s.ranged = true;
            s.whole = whole;
            s.minimum = min;
            s.maximum = max;
            return this;
        }

        private Mod color(String key, String label, String def)
        {
            return this.add(new Setting(key, label, COLOR, def));
        }

        private Mod key(String key, String label, String def)
        {
            return this.add(new Setting(key, label, KEY, def));
        }

        /**
         * Starts empty; entries are comma-separated lowercase names kept in that one string.
         */
        private Mod list(String key, String label)
        {
            return this.add(new Setting(key, label, LIST, ""));
        }

        /**
         * Empty when the mod has no warning; only the warning builder fills it.
         */
        public String warning = "";

        /** Stores a warning text for the mod. */
        private Mod warning(String text)
        {
            this.warning = text;
            return this;
        }

        /** Marks a mod that needs the off-hand. */
        private boolean modern;

        /**
         * After this call, active also depends on PrisafenHands.offHand.
         */
        private Mod modern()
        {
            this.modern = true;
            return this;
        }

        /** @return true when the mod does not need the off-hand or the off-hand is there. */
        public boolean available()
        {
            return !this.modern || PrisafenHands.offHand;
        }

        /**
         * A mod can stay enabled but be inactive while available is false, so the saved enabled
         * flag survives a missing off-hand.
         */
        public boolean active()
        {
            return this.enabled && this.available();
        }

        /**
         * Builds one shared set of settings used by both CROSSHAIR and ENEMY, so both carry the
         * same keys and the static block can give them the same bounds in one loop.
         */
        private Mod crosshair(String shape, String color)
        {
            this.choice("shape", "Shape", shape, PrisafenCrosshair.SHAPES);
            this.choice("design", "Drawing", "1", "1", "2", "3", "4", "5", "6", "7", "8");
            this.toggle("tint", "Use the colour below for the drawing", false);
            this.choice("scale", "Scale", "100%", "25%", "50%", "75%", "100%", "125%", "150%", "200%", "300%", "400%");
            this.choice("size", "Size", "5", "2", "3", "4", "5", "6", "8", "10");
            // The default "Same as size" has no leading number, so number() gives 0 for it:
            // numberEnd returns 0, parsing "" fails, decimal turns the NaN into 0.
            this.choice("height", "Height of the lines", "Same as size", "Same as size", "2", "3", "4", "5", "6", "8", "10");
            this.choice("gap", "Gap", "2", "0", "1", "2", "3", "4", "6");
            this.choice("thick", "Thickness", "1", "1", "2", "3");
            this.choice("dot", "Dot size", "Same as thickness", "Same as thickness", "1", "2", "3", "4", "5");
            this.toggle("left", "Left line", true).toggle("right", "Right line", true)
                .toggle("up", "Upper line", true).toggle("down", "Lower line", true);
            this.choice("mode", "Colours", "One colour", "One colour", "Two colours", "Rainbow", "Rainbow wave", "Your health");
            this.color("color", "Colour", color).color("second", "Second colour", "ff55b8f5");
            this.choice("speed", "Colour speed", "100%", "25%", "50%", "100%", "150%", "200%", "300%");
            this.choice("opacity", "Opacity", "100%", "25%", "50%", "75%", "90%", "100%");
            this.toggle("outline", "Outline", true).color("outlinecolor", "Outline colour", "ff000000");
            this.choice("outlinesize", "Outline thickness", "1", "1", "2", "3");
            this.choice("outlineopacity", "Outline opacity", "70%", "25%", "50%", "70%", "85%", "100%");
            this.choice("x", "Move right", "0", "-10", "-5", "-2", "-1", "0", "1", "2", "5", "10");
            return this.choice("y", "Move down", "0", "-10", "-5", "-2", "-1", "0", "1", "2", "5", "10");
        }

        /**
         * The common text settings; most HUD mods append them last in their chain.
         */
        private Mod text()
        {
            this.color("color", "Text colour", "ffffffff");
            this.toggle("background", "Background", true);
            return this.toggle("shadow", "Text shadow", true);
        }

        private Mod add(Setting s)
        {
            this.settings.add(s);
            return this;
        }

        /**
         * Linear search by id; an unknown key throws with "modid.key" in the message, so a
         * misspelled key fails at once instead of returning null.
         */
        public Setting get(String key)
        {
            for (int i = 0; i < this.settings.size(); ++i)
            {
                if (this.settings.get(i).id.equals(key))
                {
                    return this.settings.get(i);
                }
            }

            throw new IllegalArgumentException(this.id + "." + key);
        }

        public boolean on(String key)
        {
            return this.get(key).on();
        }

        /**
         * Restores the constructor position and scale 1; enabled and settings are left alone.
         */
        public void resetPlace()
        {
            this.x = this.startX;
            this.y = this.startY;
            this.scale = 1.0F;
        }

        /**
         * Every setting goes back to its constructor default, then the place is reset; the enabled
         * flag is not changed.
         */
        public void reset()
        {
            for (Setting s : this.settings)
            {
                s.value = s.initial;
            }

            this.resetPlace();
        }
    }

    /**
     * One option whose value is always a string; its type decides what accepts lets in and what
     * cycle and enter do with it.
     */
    public static final class Setting
    {
        public final String id;
        public final String label;
        public final int type;
        /**
         * Empty for every type but choice, since those builders pass no varargs; index then always
         * returns 0.
         */
        private final String[] choices;
        private final String initial;
        /**
         * The current value in exactly the form write puts into the properties file.
         */
        private String value;
        /** A choice whose numbers may be typed for any value inside its bounds. */
        private boolean ranged;
        /**
         * ranged, whole, minimum and maximum are only set by Mod.range and only matter for
         * choices.
         */
        private boolean whole;
        private float minimum;
        private float maximum;

        private Setting(String id, String label, int type, String def, String... choices)
        {
            this.id = id;
            this.label = label;
            this.type = type;
            this.initial = def;
            this.choices = choices;
            this.value = def;
        }

        /**
         * Only the exact string "true" counts as on.
         */
        public boolean on()
        {
            return "true".equals(this.value);
        }

        public String value()
        {
            return this.value;
        }

        /**
         * Position of the value among the presets, or 0 when it is not a preset (a typed number
         * such as "7 s"), so 0 alone does not show whether the first preset is chosen.
         */
        public int index()
        {
            for (int i = 0; i < this.choices.length; ++i)
            {
                if (this.choices[i].equals(this.value))
                {
                    return i;
                }
            }

            return 0;
        }

        public int number()
        {
            // The cast drops the fraction toward zero: "2.5 blocks" gives 2, "-35°" gives -35.
            return (int) this.decimal();
        }

        /** The leading number of the value, whatever follows it: "6 items" gives 6. 0 when nothing leads. */
        public float decimal()
        {
            // parse returns NaN when no number leads, which becomes 0: "Off" gives 0, "4x" gives
            // 4.
            float parsed = parse(this.value);
            return Float.isNaN(parsed) ? 0.0F : parsed;
        }

        /** The position where the leading number ends. */
        private static int numberEnd(String text)
        {
            // Only one leading minus is allowed; after it digits and dots are taken, so "2.5
            // blocks" ends at 3 and "-45°" at 3.
            int end = text.startsWith("-") ? 1 : 0;

            while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.'))
            {
                ++end;
            }

            return end;
        }

        private static float parse(String text)
        {
            try
            {
                // An empty or bad leading part, such as "" from "Off", "-" alone or "1.2.3", makes
                // parseFloat throw, which is turned into NaN here instead of reaching callers.
                return Float.parseFloat(text.substring(0, numberEnd(text)));
            }
            catch (NumberFormatException e)
            {
                return Float.NaN;
            }
        }

        /** A choice that also takes typed ratios such as 16:10. */
        private boolean ratio()
        {
            /* Ratio choices are recognised by their default of 4:3. */
            return this.type == CHOICE && "4:3".equals(this.initial);
        }

        public boolean custom()
        {
            // Settings that accept typed input: ranged choices, colours, and the ratio choice.
            return this.ranged || this.type == COLOR || this.ratio();
        }

        public String editText()
        {
            // Colour values are eight hex digits, so "ff55b8f5" is shown as "55B8F5".
            if (this.type == COLOR)
            {
                /* The first two characters are the alpha, which is not edited here. */
                return this.value.substring(2).toUpperCase(java.util.Locale.ROOT);
            }
            else
            {
                // A ranged value loses its unit for editing: "4 blocks" becomes "4"; non-ranged
                // values are shown whole.
                return this.ranged ? this.value.substring(0, numberEnd(this.value)) : this.value;
            }
        }

        /** Takes a typed value; bad input is ignored. */
        public void enter(String text)
        {
            if (this.type == COLOR)
            {
                // Passes the typed text and the current colour to PrisafenValueInput.color and
                // formats the int it returns as eight lowercase hex digits, the only shape accepts
                // allows for a colour.
                this.value = String.format("%08x", PrisafenValueInput.color(text, this.color()));
                return;
            }

            // Decimal commas become points and one leading plus is dropped, so "+2,5" reaches
            // fitted as "2.5".
            String cleaned = text.replace(',', '.');
            cleaned = cleaned.startsWith("+") ? cleaned.substring(1) : cleaned;
            cleaned = this.fitted(cleaned);

            // fitted returns null for input it rejects, and then the old value stays.
            if (cleaned != null)
            {
                this.value = cleaned;
            }
        }

        /** Brings a typed value into the allowed range and shape, or null when it does not fit. */
        private String fitted(String typed)
        {
            if (this.ratio())
            {
                // Up to five digits on each side with an optional one to three decimals; "16:10"
                // passes, "16/10" or "-1:2" do not.
                if (!typed.matches("[0-9]{1,5}(\\.[0-9]{1,3})?:[0-9]{1,5}(\\.[0-9]{1,3})?"))
                {
                    return null;
                }

                String[] parts = typed.split(":");
                // Width over height must lie from 0.25 to 5: "16:10" gives 1.6 and is kept as
                // typed, "1:5" gives 0.2 and "3:0" gives Infinity, both rejected, as is "0:3" at
                // 0.
                float proportion = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
                return proportion >= 0.25F && proportion <= 5.0F ? typed : null;
            }
            else
            {
                float number = parse(typed);

                // Non-ranged choices never take typed numbers, and text with no leading number is
                // rejected.
                if (!this.ranged || Float.isNaN(number))
                {
                    return null;
                }

                // Clamps, then rounds: whole settings to integers ("7.6" gives 8), others to two
                // decimals ("2.345" gives round(234.5)=235, then 2.35).
                number = Math.max(this.minimum, Math.min(this.maximum, number));
                number = this.whole ? Math.round(number) : Math.round(number * 100.0F) / 100.0F;
                // The unit comes from the last preset after its number: FIGHT's "60 s" gives " s",
                // so 2.35 becomes "2.35 s"; ZOOM's "8x" gives "x".
                String unit = this.choices[this.choices.length - 1];
                // Integral results lose the ".0" Float.toString would add, so 8.0 is written "8".
                String digits = number == (int) number ? Integer.toString((int) number) : Float.toString(number);
                return digits + unit.substring(numberEnd(unit));
            }
        }

        /** Whether the name is on the list, as a whole entry and not a fragment of one. */
        public boolean contains(String name)
        {
            // Both sides are wrapped in commas so only whole entries match: "bob" is not found in
            // "bobby,ann", but is in "ann,bob". The empty name never matches.
            return !name.isEmpty() && ("," + this.value + ",").contains("," + name.toLowerCase(java.util.Locale.ROOT) + ",");
        }

        /** @return true when the name was added, false when it was removed */
        public boolean flip(String name)
        {
            // Lowercasing first makes flipping case-insensitive, matching the lowercase form
            // stored in the list.
            String clean = name.toLowerCase(java.util.Locale.ROOT);

            if (this.contains(clean))
            {
                StringBuilder next = new StringBuilder();

                // Rebuilds the list without every entry equal to the name, inserting commas only
                // between kept entries.
                for (String entry : this.value.split(","))
                {
                    if (!entry.equals(clean))
                    {
                        next.append(next.length() == 0 ? "" : ",").append(entry);
                    }
                }

                this.value = next.toString();
                return false;
            }
            else
            {
                // Adding goes through set, so the new list must still pass the LIST shape and
                // length check.
                this.set(this.value.isEmpty() ? clean : this.value + "," + clean);
                return true;
            }
        }

        /** @return how many names are on the list */
        public int entries()
        {
            // "" counts as 0 entries; "ann,bob" splits into 2.
            return this.value.isEmpty() ? 0 : this.value.split(",").length;
        }

        public int color()
        {
            // Parsed as a long because "ff..." exceeds the int range; the cast keeps the low 32
            // bits, so "ff000000" becomes a negative int with the same ARGB bits.
            return (int) Long.parseLong(this.value, 16);
        }

        /** Takes saved or hand-edited values. Ignores the rest. */
        public void set(String value)
        {
            // A null value, as from a missing property, is ignored, which is how read leaves
            // defaults in place.
            if (this.accepts(value))
            {
                this.value = value;
            }
            else if (value != null && this.type == CHOICE && this.fitted(value) != null)
            {
                /* Not a preset but a number or ratio typed into a choice: bound it into the range. */
                this.value = this.fitted(value);
            }
        }

        private boolean accepts(String value)
        {
            // null is never accepted, for any type.
            if (value == null)
            {
                return false;
            }
            else if (this.type == TOGGLE)
            {
                return "true".equals(value) || "false".equals(value);
            }
            else if (this.type == KEY)
            {
                // Any non-empty key name under 20 characters, such as "LCONTROL"; the name itself
                // is not checked here.
                return !value.isEmpty() && value.length() < 20;
            }
            else if (this.type == COLOR)
            {
                // Exactly eight lowercase hex digits; "FF000000" is rejected, while
                // String.format("%08x") output always fits.
                return value.matches("[0-9a-f]{8}");
            }
            else if (this.type == LIST)
            {
                // Lowercase letters, digits, underscores and commas only, shorter than 2000
                // characters; "" is allowed.
                return value.length() < 2000 && value.matches("[a-z0-9_,]*");
            }
            else
            {
                // Only exact preset strings pass; typed numbers and ratios fail here, so set falls
                // back to fitted for them.
                for (String choice : this.choices)
                {
                    if (choice.equals(value))
                    {
                        return true;
                    }
                }

                return false;
            }
        }

        /**
         * The sign of direction picks forward or backward; every step wraps around the ends.
         */
        public void cycle(int direction)
        {
            if (this.type == TOGGLE)
            {
                this.value = Boolean.toString(!this.on());
            }
            else if (this.type == COLOR)
            {
                // Finds the palette entry equal to the current colour; a colour outside the
                // palette leaves at as 0, so stepping starts from white.
                int at = 0;

                for (int i = 0; i < PrisafenMods.COLORS.length; ++i)
                {
                    if (PrisafenMods.COLORS[i] == this.color())
                    {
                        at = i;
                    }
                }

                // floorMod wraps both ways: from black at index 9, direction +1 gives floorMod(10,
                // 10) = 0, white; from white, -1 gives 9, black.
                this.value = String.format("%08x", PrisafenMods.COLORS[Math.floorMod(at + direction, PrisafenMods.COLORS.length)]);
            }
            else if (this.type == CHOICE && this.ranged)
            {
                if (!this.accepts(this.value))
                {
                    /* A typed value: jump to the next preset past it in the given direction. */
                    for (int i = 0; i < this.choices.length; ++i)
                    {
                        // Walks the presets from the front when moving up and from the back when
                        // moving down, which relies on presets being in ascending order.
                        String candidate = this.choices[direction > 0 ? i : this.choices.length - 1 - i];

                        // FIGHT reset typed "20 s": +1 stops at "30 s", -1 scans "60 s", "30 s",
                        // "15 s" and stops at "15 s".
                        if (direction > 0 ? parse(candidate) > this.decimal() : parse(candidate) < this.decimal())
                        {
                            this.value = candidate;
                            return;
                        }
                    }

                    // No preset lies past the typed value, so it wraps: "100 s" with +1 gives "5
                    // s".
                    this.value = this.choices[direction > 0 ? 0 : this.choices.length - 1];
                }
                else
                {
                    // A preset value steps to its neighbour with wrap-around.
                    this.value = this.choices[Math.floorMod(this.index() + direction, this.choices.length)];
                }
            }
            else if (this.type == CHOICE)
            {
                // A value that is not a preset, such as a typed ratio "16:11", jumps to the first
                // preset whichever the direction.
                this.value = this.choices[Math.floorMod(this.accepts(this.value) ? this.index() + direction : 0, this.choices.length)];
            }
            else if (this.type == LIST)
            {
                // Cycling a list clears it rather than stepping.
                this.value = "";
            }
        }
    }

    /**
     * Declared before every Mod field so it exists when their constructors add to it; its order is
     * declaration order, which read and write follow.
     */
    public static final List<Mod> ALL = new ArrayList<Mod>();

    /**
     * Category codes passed to the Mod constructor.
     */
    public static final int COMBAT = 1;
    public static final int HUD = 2;
    public static final int UTILITY = 3;

    /**
     * Type codes for Setting.type; CHOICE shares the value 1 with COMBAT, so the two sets of codes
     * must not be mixed.
     */
    public static final int TOGGLE = 0;
    public static final int CHOICE = 1;
    public static final int COLOR = 2;
    public static final int KEY = 3;
    public static final int LIST = 4;

    /**
     * The palette cycle steps through for colour settings, as ARGB ints with full alpha.
     */
    private static final int[] COLORS = new int[] {0xffffffff, 0xff8be4ff, 0xff55b8f5, 0xff25c2a0, 0xff7cfc6b, 0xffffd34d, 0xffff9d3f, 0xffef5b72, 0xffe07bff, 0xff000000};

    /**
     * Filled by the next static block, which runs before PITCH is built because static
     * initialisers run in text order.
     */
    private static final String[] ANGLES = new String[37];

    static
    {
        for (int i = 0; i < ANGLES.length; ++i)
        {
            // Steps of 5 degrees: i=0 gives "-90°", i=9 gives "-45°", i=36 gives "90°"; the sign
            // comes first so number() can read it back.
            ANGLES[i] = (i * 5 - 90) + "°";
        }
    }

    /**
     * Shared by SHIELD and RANGE_PING and declared before both so it is not null when they are
     * built.
     */
    private static final String[] SOUNDS = new String[] {"Pling", "Bell", "Orb", "Arrow hit", "Anvil", "Click"};
    /**
     * The two numbers after the description are the starting position; being non-negative they
     * make FPS a HUD mod.
     */
    public static final Mod FPS = new Mod("fps", "FPS", HUD, "Frames per second", 0.005F, 0.01F).choice("style", "Text", "FPS: 240", "FPS: 240", "240 FPS", "240").text();
    public static final Mod CPS = new Mod("cps", "CPS", COMBAT, "Clicks per second", 0.005F, 0.06F).choice("buttons", "Buttons", "Left | Right", "Left | Right", "Left", "Right").text();
    public static final Mod KEYS = new Mod("keys", "Keystrokes", COMBAT, "Shows the movement keys and mouse buttons you press", 0.995F, 0.95F)
        .toggle("mouse", "Mouse buttons", true)
        .toggle("cps", "Clicks per second on the buttons", true)
        .toggle("space", "Space bar", true)
        .color("color", "Text colour", "ffffffff")
        .color("pressed", "Pressed colour", "ff55b8f5");
    public static final Mod PING = new Mod("ping", "Ping", HUD, "Your delay to the server", 0.005F, 0.11F).text();
    public static final Mod REACH = new Mod("reach", "Reach Display", COMBAT, "Distance of your last hit", 0.005F, 0.16F).choice("digits", "Decimals", "2", "1", "2", "3").text();
    public static final Mod COMBO = new Mod("combo", "Combo Counter", COMBAT, "Hits in a row before you are hit", 0.005F, 0.21F).toggle("hide", "Hide without a combo", true).text();
    public static final Mod FIGHT = new Mod("fight", "Fight Stats", COMBAT, "PRISAFEN only: hits, accuracy and best combo of this fight", 0.005F, 0.45F)
        .choice("reset", "New fight after", "15 s", "5 s", "15 s", "30 s", "60 s")
        .toggle("accuracy", "Accuracy", true)
        .toggle("best", "Best combo", true)
        .text();
    public static final Mod ARMOR = new Mod("armor", "Armor Status", COMBAT, "Your armour and held item with durability", 0.7F, 0.99F)
        .choice("number", "Durability", "Points", "Points", "Percent", "Off")
        .choice("direction", "Layout", "Vertical", "Vertical", "Horizontal")
        .toggle("hand", "Held item", true)
        .toggle("warn", "Red below 15%", true)
        .toggle("shadow", "Text shadow", true);
    public static final Mod EFFECTS = new Mod("effects", "Potion Effects", COMBAT, "Active effects and the time left", 0.005F, 0.75F)
        .toggle("icons", "Time on the game's icons", true)
        .toggle("level", "Level on the game's icons", true)
        .toggle("hide", "Hide the game's icons", false)
        .toggle("list", "Text list on screen", true)
        .toggle("blink", "Blink in the last 5 seconds", true)
        .toggle("colored", "Effect colours", true)
        .text();
    public static final Mod POTIONS = new Mod("potions", "Potion Counter", COMBAT, "Healing potions in your inventory", 0.5F, 0.8F)
        .toggle("hide", "Hide at zero", true)
        .text();
    public static final Mod COORDS = new Mod("coords", "Coordinates", HUD, "Your position in the world", 0.005F, 0.28F).choice("layout", "Layout", "One line", "One line", "Lines").toggle("facing", "Direction", true).text();
    public static final Mod DIRECTION = new Mod("direction", "Direction HUD", HUD, "A compass strip", 0.5F, 0.01F)
        .choice("width", "Width", "160", "120", "160", "220", "300")
        .toggle("degrees", "Degrees", true)
        .color("color", "Colour", "ffffffff")
        .toggle("background", "Background", true);
    public static final Mod SPEED = new Mod("speed", "Speed", HUD, "How fast you move", 0.005F, 0.35F).text();
    public static final Mod CLOCK = new Mod("clock", "Clock", HUD, "Time on your computer", 0.995F, 0.01F).choice("format", "Format", "24 h", "24 h", "12 h").text();
    public static final Mod SESSION = new Mod("session", "Session Time", HUD, "How long you have been in this world or server", 0.995F, 0.06F).text();
    public static final Mod SERVER = new Mod("server", "Server Address", HUD, "The server you play on", 0.995F, 0.11F).text();
    public static final Mod SPRINT = new Mod("sprint", "Toggle Sprint", COMBAT, "Press once to keep sprinting", 0.005F, 0.97F).key("key", "Key", "LCONTROL").toggle("start", "On when you join", true).toggle("label", "Show on screen", true).text();
    public static final Mod SNEAK = new Mod("sneak", "Toggle Sneak", UTILITY, "Press once to keep sneaking", 0.005F, 0.92F).key("key", "Key", "LSHIFT").toggle("label", "Show on screen", true).text();
    /**
     * A -1 position makes this a non-HUD mod, which also keeps its "x", "y" and "scale" settings
     * from sharing keys with position entries in write.
     */
    public static final Mod CROSSHAIR = new Mod("crosshair", "Crosshair", COMBAT, "Pick a shape or draw your own", -1.0F, -1.0F)
        .crosshair("Cross", "ffffffff")
        .choice("dynamic", "Opens up while", "Off", "Off", "Moving", "Attacking", "Both")
        .choice("spread", "Opens up by", "4", "1", "2", "3", "4", "6", "8", "12")
        .toggle("hit", "Hit marker", false)
        .color("hitcolor", "Hit marker colour", "ffef5b72")
        .choice("cooldown", "Attack cooldown bar", "Off", "Off", "Below", "Right")
        .color("barcolor", "Cooldown bar colour", "ffffffff")
        .toggle("hideuse", "Hide while using an item", false)
        .toggle("third", "Show in third person", false);
    public static final Mod ZOOM = new Mod("zoom", "Zoom", UTILITY, "Hold a key to see further", -1.0F, -1.0F)
        .key("key", "Key", "C")
        .choice("amount", "Zoom", "4x", "2x", "3x", "4x", "6x", "8x")
        .toggle("animate", "Smooth zoom", true)
        .toggle("hand", "Hide hand", true)
        .toggle("smooth", "Smooth mouse", false);
    /**
     * A mod with no settings stores only its enabled flag.
     */
    public static final Mod FULLBRIGHT = new Mod("fullbright", "Fullbright", UTILITY, "See in the dark", -1.0F, -1.0F);
    public static final Mod SCOREBOARD = new Mod("scoreboard", "Hide Scoreboard", HUD, "Hides the list on the right side", -1.0F, -1.0F);
    public static final Mod GROUP_TAGS = new Mod("grouptags", "Group Tags", UTILITY, "Shows the [TAG] of Community groups before player names", -1.0F, -1.0F);
    public static final Mod SWING = new Mod("swing", "Swing Timer", COMBAT, "Attack cooldown bar; only with a weapon in hand", 0.5F, 0.6F)
        .modern()
        .choice("style", "Style", "Solid", "Solid", "Segmented")
        .choice("width", "Width", "100", "60", "80", "100", "140", "180")
        .toggle("flash", "Screen edge flash when ready", true)
        .toggle("hide", "Hide when ready", false);
    public static final Mod ELYTRA_SWAP = new Mod("elytraswap", "Elytra Swap", UTILITY, "One key swaps elytra and chestplate", -1.0F, -1.0F)
        .modern()
        .key("key", "Key", "GRAVE")
        .toggle("sound", "Sound", true);
    public static final Mod SWAP = new Mod("swap", "Swap Helper", COMBAT, "Optional - not allowed on many servers", -1.0F, -1.0F)
        .modern()
        .warning("Optional. Not allowed on many servers - you can get banned. Check the rules first.")
        .key("key", "On/off key", "P")
        .toggle("sword", "From sword", true)
        .toggle("axe", "From axe", true)
        .toggle("dynamic", "Breach / Wind Burst by fall height", true)
        .choice("height", "Wind Burst from fall of", "3 blocks", "1.5 blocks", "2 blocks", "3 blocks", "4 blocks", "6 blocks", "10 blocks")
        .toggle("slam", "Shield stun slam", true)
        .toggle("visible", "Visible swap", true)
        .choice("delay", "Swap back after", "2 ticks", "1 ticks", "2 ticks", "3 ticks", "4 ticks", "6 ticks")
        .choice("random", "Timing variation", "1 ticks", "0 ticks", "1 ticks", "2 ticks", "3 ticks")
        .toggle("sound", "Sound of the key", true);
    public static final Mod HITBOXES = new Mod("hitboxes", "Hitboxes", COMBAT, "Coloured boxes around players, mobs and projectiles", -1.0F, -1.0F)
        .toggle("players", "Players", true)
        .toggle("mobs", "Mobs", false)
        .toggle("projectiles", "Projectiles", false)
        .toggle("items", "Items", false)
        .color("player", "Player colour", "ffef5b72")
        .color("friend", "Friend colour", "ff7cfc6b")
        .color("mob", "Mob colour", "ffffffff")
        .color("projectile", "Projectile colour", "ffffd34d")
        .choice("width", "Thickness (1.21.11+)", "2", "1", "2", "3", "4", "6")
        .key("key", "Add/remove friend you look at", "F7")
        .list("friends", "Friends (click to clear)");
    public static final Mod ELYTRA = new Mod("elytra", "Elytra HUD", HUD, "Pitch, speed and height while gliding", 0.5F, 0.7F)
        .modern()
        .toggle("pitch", "Pitch", true)
        .toggle("speed", "Speed", true)
        .toggle("height", "Height", true)
        .toggle("durability", "Durability", true)
        .text();
    public static final Mod ELYTRA_ICON = new Mod("elytraicon", "Elytra Indicator", HUD, "Elytra and its durability under the crosshair", -1.0F, -1.0F)
        .modern()
        .choice("show", "Show", "Gliding", "Gliding", "Wearing");
    public static final Mod GAPPLE = new Mod("gapple", "Golden Apple Reminder", COMBAT, "Warns when health or food is low", 0.5F, 0.4F)
        .choice("mode", "Check", "Health", "Health", "Saturation", "Both")
        .choice("health", "Health below", "8 HP", "4 HP", "6 HP", "8 HP", "10 HP", "12 HP", "14 HP")
        .choice("food", "Saturation below", "2", "1", "2", "3", "4", "6")
        .toggle("sound", "Sound", false)
        .toggle("need", "Only with golden apples", true)
        .color("color", "Text colour", "ffffd34d")
        .toggle("background", "Background", true)
        .toggle("shadow", "Text shadow", true);
    public static final Mod ALERTS = new Mod("alerts", "Crosshair Colours", COMBAT, "Colours the crosshair when something runs low", -1.0F, -1.0F)
        .toggle("food", "Low saturation", true)
        .choice("foodat", "Saturation below", "2", "1", "2", "3", "4", "6")
        .color("foodcolor", "Saturation colour", "ffffd34d")
        .toggle("pearls", "Low ender pearls", true)
        .choice("pearlsat", "Pearls below", "3", "1", "2", "3", "5", "8", "16")
        .color("pearlscolor", "Pearl colour", "ff55b8f5")
        .toggle("wind", "Low wind charges", true)
        .choice("windat", "Wind charges below", "8", "1", "4", "8", "16", "32")
        .color("windcolor", "Wind charge colour", "ffffffff");
    /**
     * "who" comes before the crosshair settings, so the order differs from CROSSHAIR, but get
     * finds settings by key, so the shared range loop still works.
     */
    public static final Mod ENEMY = new Mod("enemy", "Enemy Crosshair", COMBAT, "Another crosshair while you look at an enemy", -1.0F, -1.0F)
        .choice("who", "Show on", "Players", "Players", "Everything alive")
        .crosshair("Cross + dot", "ffef5b72");
    public static final Mod SHIELD = new Mod("shield", "Shield Indicator", COMBAT, "Shows when the player you look at blocks", -1.0F, -1.0F)
        .modern()
        .choice("style", "Style", "Normal", "Normal", "Thick")
        .toggle("break", "Break animation", true)
        .toggle("text", "Text when you break a shield", true)
        .color("color", "Text colour", "ffef5b72")
        .toggle("sound", "Sound when you break a shield", true)
        .choice("tone", "Sound", "Anvil", SOUNDS);
    public static final Mod SHIELD_DELAY = new Mod("shielddelay", "Shield Raise Delay", COMBAT, "Hides a raised shield until it really blocks", -1.0F, -1.0F)
        .modern()
        .toggle("ping", "Add your ping", true);
    public static final Mod FIGHT_CAM = new Mod("fightcam", "Fight Cam", COMBAT, "Third person while you fight; the same view as F5", -1.0F, -1.0F)
        .key("key", "On/off key", "N")
        .choice("distance", "Distance (F5 is 4)", "4 blocks", "2 blocks", "2.5 blocks", "3 blocks", "3.5 blocks", "4 blocks")
        .choice("time", "Ends after", "5 s", "3 s", "5 s", "8 s", "15 s");
    public static final Mod JUMP_RESET = new Mod("jumpreset", "Jump Reset", COMBAT, "Rates how well you jump when you are hit", 0.5F, 0.55F)
        .toggle("bar", "Timing bar", true)
        .toggle("ms", "Milliseconds", true)
        .toggle("miss", "Show misses", true)
        .toggle("sound", "Sound", false);
    public static final Mod RANGE_PING = new Mod("rangeping", "Range Ping", COMBAT, "A sound when you hit from the chosen distance", -1.0F, -1.0F)
        .choice("from", "From", "2.5 blocks", "0 blocks", "1 blocks", "2 blocks", "2.5 blocks", "2.8 blocks")
        .choice("to", "To", "3 blocks", "2 blocks", "2.5 blocks", "3 blocks", "4 blocks", "6 blocks")
        .choice("tone", "Sound", "Arrow hit", SOUNDS);
    /**
     * The range set later lets typed angles between the 5-degree presets through, clamped to
     * -90..90.
     */
    public static final Mod PITCH = new Mod("pitch", "Pitch Angle", HUD, "How far you look up or down; for pearls", 0.55F, 0.5F)
        .choice("from", "Marked from", "-45°", ANGLES)
        .choice("to", "Marked to", "-35°", ANGLES)
        .color("marked", "Marked colour", "ff7cfc6b")
        .text();
    /**
     * Its default "4:3" is what ratio() recognises, so this is the only choice taking typed
     * ratios; any other choice defaulting to "4:3" would too.
     */
    public static final Mod RATIO = new Mod("ratio", "Visual Ratio", UTILITY, "Stretches the world to another screen shape", -1.0F, -1.0F)
        .choice("ratio", "Ratio", "4:3", "1:1", "5:4", "4:3", "16:10", "16:9", "21:9");
    public static final Mod PAUSE = new Mod("pause", "Pause Key", UTILITY, "Another key for the pause menu", -1.0F, -1.0F)
        .key("key", "Key", "PAUSE");
    /**
     * Declared before VIBRANCE so the arrays exist when it is built; both are shared by two
     * settings each.
     */
    private static final String[] PERCENT = new String[] {"-100%", "-75%", "-50%", "-25%", "0%", "25%", "50%", "75%", "100%", "125%", "150%", "175%", "200%", "250%", "300%"};
    private static final String[] SMALL_PERCENT = new String[] {"-50%", "-40%", "-30%", "-20%", "-10%", "-5%", "0%", "5%", "10%", "20%", "30%", "40%", "50%"};
    public static final Mod MOTION_BLUR = new Mod("motionblur", "Motion Blur", UTILITY, "Blurs the picture while it moves", -1.0F, -1.0F)
        .choice("type", "Type", "Classic", "Classic", "Smooth", "Both")
        .choice("strength", "Strength", "50%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "85%", "90%", "95%")
        .toggle("even", "Same look at every FPS", true)
        .toggle("screens", "Also behind menus", false);
    public static final Mod VIBRANCE = new Mod("vibrance", "Vibrance", UTILITY, "Stronger or softer colours of the world", -1.0F, -1.0F)
        .choice("vibrance", "Vibrance (pale colours first)", "50%", PERCENT)
        .choice("saturation", "Saturation (all colours)", "0%", PERCENT)
        .choice("contrast", "Contrast", "0%", SMALL_PERCENT)
        .choice("brightness", "Brightness", "0%", SMALL_PERCENT);
    public static final Mod WAYPOINTS = new Mod("waypoints", "Waypoints", UTILITY, "Marks places; the list is under Waypoints in the menu", -1.0F, -1.0F)
        .key("key", "Add a waypoint here", "B")
        .toggle("form", "The key opens the waypoint form", true)
        .choice("size", "Size", "100%", "60%", "80%", "100%", "125%", "150%", "200%")
        .choice("range", "Show up to", "Any distance", "Any distance", "100 m", "250 m", "500 m", "1000 m", "2500 m", "5000 m")
        .toggle("names", "Names", true)
        .toggle("distance", "Distance", true)
        .toggle("background", "Background", true)
        .toggle("death", "Mark your last death", true);
    /**
     * x of 1.0 places it at the right edge; zoom and view presets come from PrisafenMinimap.ZOOMS
     * and PrisafenMap.ANGLE_NAMES.
     */
    public static final Mod MINIMAP = new Mod("minimap", "Minimap", UTILITY, "A small map of the world around you; place it in Edit HUD", 1.0F, 0.1F)
        .choice("shape", "Shape", "Round", "Round", "Rounded square", "Square")
        .choice("size", "Size", "110 px", "80 px", "95 px", "110 px", "130 px", "150 px", "180 px")
        .choice("zoom", "Zoom", "1.5x", PrisafenMinimap.ZOOMS)
        .choice("angle", "View", "Angled", PrisafenMap.ANGLE_NAMES)
        .choice("facing", "Turning", "Turns with you", "Turns with you", "North at the top")
        .choice("opacity", "Opacity", "100%", "40%", "60%", "80%", "100%")
        .choice("border", "Border", "1 px", "0 px", "1 px", "2 px", "3 px")
        .color("bordercolor", "Border colour", "ffe8f3fb")
        .choice("arrow", "Arrow size", "100%", "70%", "100%", "130%", "170%")
        .color("arrowcolor", "Arrow colour", "ff55b8f5")
        .toggle("compass", "N E S W letters", true)
        .toggle("coords", "Coordinates", true)
        .toggle("biome", "Biome", false)
        .toggle("time", "Time in the world", false)
        .toggle("waypoints", "Waypoints", true)
        .toggle("edge", "Far waypoints at the edge", true)
        .toggle("players", "Players", true)
        .toggle("heads", "Player heads", true)
        .choice("headsize", "Player size", "100%", "60%", "80%", "100%", "130%", "160%", "200%")
        .toggle("playernames", "Player names", false)
        .toggle("playeredge", "Far players at the edge", false)
        .toggle("hostile", "Monsters", false)
        .toggle("passive", "Animals", false)
        .toggle("items", "Items on the ground", false)
        .toggle("caves", "Cave map underground", true)
        .toggle("night", "Darker at night", true)
        .toggle("grid", "Chunk lines", false)
        .key("key", "Bigger map", "H")
        .choice("large", "Bigger map key", "Switches", "Switches", "While held")
        .key("zoomin", "Zoom in", "ADD")
        .key("zoomout", "Zoom out", "SUBTRACT")
        .toggle("hold", "Hold to zoom", true)
        .key("holdkey", "Hold to zoom key", "Z")
        .choice("holdzoom", "Zoom while held", "3x", PrisafenMinimap.ZOOMS)
        .toggle("holdlarge", "Bigger map while held", true)
        .toggle("holdsmooth", "Smooth hold zoom", true);
    public static final Mod WORLD_MAP = new Mod("worldmap", "World Map", UTILITY, "A big map of everything you have explored", -1.0F, -1.0F)
        .key("key", "Open the map", "M")
        .choice("angle", "View", "Angled", PrisafenMap.ANGLE_NAMES)
        .choice("zoom", "Zoom when opened", "2x", "0.5x", "1x", "2x", "3x", "4x", "6x", "8x")
        .toggle("waypoints", "Waypoints", true)
        .toggle("names", "Waypoint names", true)
        .color("arrowcolor", "Arrow colour", "ff55b8f5")
        .toggle("players", "Players", true)
        .toggle("heads", "Player heads", true)
        .choice("headsize", "Player size", "100%", "60%", "80%", "100%", "130%", "160%", "200%")
        .toggle("playernames", "Player names", true)
        .toggle("hostile", "Monsters", false)
        .toggle("passive", "Animals", false)
        .toggle("items", "Items on the ground", false)
        .toggle("caves", "Cave map underground", true)
        .toggle("night", "Darker at night", false)
        .toggle("grid", "Chunk lines", false);
    public static final Mod TIME = new Mod("timechanger", "Time Changer", UTILITY, "Changes the time of day only for you, on servers too", -1.0F, -1.0F)
        .choice("time", "Time of day", "Noon", PrisafenTime.TIMES)
        .choice("hour", "Chosen hour", "12 h", "0 h", "3 h", "6 h", "9 h", "12 h", "15 h", "18 h", "21 h")
        .choice("speed", "Speed of Moving", "10x", "1x", "2x", "5x", "10x", "25x", "50x", "100x")
        .choice("moon", "Moon", "As in the world", "As in the world", "Full", "Waning gibbous", "Last quarter", "Waning crescent", "New", "Waxing crescent", "First quarter", "Waxing gibbous");
    public static final Mod OUTLINE = new Mod("blockoutline", "Block Outline", UTILITY, "How the block you look at is marked", -1.0F, -1.0F)
        .color("color", "Line colour", "ff8be4ff")
        .choice("opacity", "Line opacity", "100%", "0%", "25%", "40%", "60%", "80%", "100%")
        .choice("width", "Line thickness", "3 px", "1 px", "2 px", "3 px", "4 px", "6 px", "8 px")
        .toggle("rainbow", "Rainbow lines", false)
        .choice("speed", "Rainbow speed", "100%", "25%", "50%", "100%", "200%", "400%")
        .toggle("pulse", "Pulsing lines", false)
        .toggle("fill", "Fill the block", false)
        .color("fillcolor", "Fill colour", "ff55b8f5")
        .choice("fillopacity", "Fill opacity", "25%", "10%", "15%", "25%", "40%", "60%")
        .toggle("fillrainbow", "Rainbow fill", false);
    public static final Mod CHAT = new Mod("smoothchat", "Smooth Chat", UTILITY, "New chat messages slide in smoothly", -1.0F, -1.0F)
        .choice("speed", "Duration", "180 ms", "100 ms", "140 ms", "180 ms", "250 ms", "350 ms", "500 ms")
        .choice("distance", "Slide distance", "9 px", "3 px", "6 px", "9 px", "14 px", "20 px")
        .choice("curve", "Movement", "Soft end", "Soft end", "Soft start and end", "Even", "Bounce");

    /* Bounds for typed numbers, and the mods that are on by default. */
    static
    {
        // Runs after all Mod fields exist, since range looks up settings that must already be
        // added.
        REACH.range("digits", 0.0F, 5.0F, true);
        FIGHT.range("reset", 1.0F, 600.0F, false);
        DIRECTION.range("width", 60.0F, 800.0F, true);

        // Both crosshair mods get the same bounds because crosshair() gave them the same keys.
        for (Mod mod : new Mod[] {CROSSHAIR, ENEMY})
        {
            mod.range("size", 1.0F, 100.0F, true).range("height", 1.0F, 100.0F, true).range("gap", 0.0F, 100.0F, true)
                .range("thick", 1.0F, 20.0F, true).range("dot", 1.0F, 40.0F, true);
            mod.range("scale", 10.0F, 1000.0F, false).range("speed", 1.0F, 1000.0F, false)
                .range("opacity", 1.0F, 100.0F, false);
            mod.range("outlinesize", 1.0F, 10.0F, true).range("outlineopacity", 1.0F, 100.0F, false)
                .range("x", -500.0F, 500.0F, false).range("y", -500.0F, 500.0F, false);
        }

        CROSSHAIR.range("spread", 1.0F, 50.0F, true);
        ZOOM.range("amount", 1.0F, 100.0F, false);
        SWING.range("width", 20.0F, 400.0F, true);
        SWAP.range("height", 0.0F, 100.0F, false);
        SWAP.range("delay", 1.0F, 40.0F, true);
        SWAP.range("random", 0.0F, 20.0F, true);
        HITBOXES.range("width", 1.0F, 20.0F, true);
        GAPPLE.range("health", 0.0F, 40.0F, false);
        GAPPLE.range("food", 0.0F, 20.0F, false);
        ALERTS.range("foodat", 0.0F, 20.0F, false);
        ALERTS.range("pearlsat", 1.0F, 999.0F, true);
        ALERTS.range("windat", 1.0F, 999.0F, true);
        FIGHT_CAM.range("distance", 1.0F, 4.0F, false);
        FIGHT_CAM.range("time", 1.0F, 120.0F, false);
        RANGE_PING.range("from", 0.0F, 10.0F, false);
        RANGE_PING.range("to", 0.0F, 10.0F, false);
        PITCH.range("from", -90.0F, 90.0F, false);
        PITCH.range("to", -90.0F, 90.0F, false);
        MOTION_BLUR.range("strength", 0.0F, 100.0F, false);
        VIBRANCE.range("vibrance", -100.0F, 500.0F, false);
        VIBRANCE.range("saturation", -100.0F, 500.0F, false);
        VIBRANCE.range("contrast", -100.0F, 100.0F, false);
        VIBRANCE.range("brightness", -100.0F, 100.0F, false);
        WAYPOINTS.range("size", 10.0F, 500.0F, false);
        WAYPOINTS.range("range", 1.0F, 100000.0F, true);
        MINIMAP.range("size", 50.0F, 400.0F, true);
        MINIMAP.range("zoom", 0.25F, 12.0F, false);
        MINIMAP.range("holdzoom", 0.25F, 12.0F, false);
        MINIMAP.range("opacity", 10.0F, 100.0F, true);
        MINIMAP.range("border", 0.0F, 8.0F, true);
        MINIMAP.range("arrow", 30.0F, 400.0F, true);
        WORLD_MAP.range("zoom", 0.25F, 16.0F, false);
        TIME.range("hour", 0.0F, 24.0F, false);
        TIME.range("speed", 0.1F, 1000.0F, false);
        OUTLINE.range("opacity", 0.0F, 100.0F, true);
        OUTLINE.range("width", 0.5F, 20.0F, false);
        OUTLINE.range("speed", 5.0F, 1000.0F, true);
        OUTLINE.range("fillopacity", 1.0F, 100.0F, true);
        MINIMAP.range("headsize", 20.0F, 400.0F, true);
        WORLD_MAP.range("headsize", 20.0F, 400.0F, true);
        CHAT.range("speed", 20.0F, 2000.0F, true);
        CHAT.range("distance", 1.0F, 100.0F, true);

        // These are only defaults; read later overwrites enabled with any saved value.
        for (Mod mod : new Mod[] {CHAT, WAYPOINTS, FPS, CPS, KEYS, PING, ARMOR, EFFECTS, SPRINT, GROUP_TAGS})
        {
            mod.enabled = true;
        }
    }

    /**
     * Null until load runs; save does nothing and directory returns null while it is null.
     */
    private static File file;
    /**
     * A single worker runs saves one at a time in submission order, so writes never overlap; as a
     * daemon it does not keep the process alive on exit.
     */
    static final ExecutorService SAVER = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        public Thread newThread(Runnable task)
        {
            Thread thread = new Thread(task, "PRISAFEN mods saver");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Reads the saved settings. Missing or unreadable values keep their defaults.
     */
    public static void load(File configDirectory)
    {
        // The path is set and the other stores are loaded before the existence check, so they load
        // and later saves work even on a first run with no file.
        file = new File(configDirectory, "prisafen-mods.properties");
        PrisafenWaypoints.load(configDirectory);
        PrisafenCrosshair.load(configDirectory);
        PrisafenProfiles.load(configDirectory);

        if (!file.isFile())
        {
            return;
        }

        Properties values = new Properties();

        // Any failure while reading returns at once, leaving every mod at its defaults.
        try (FileInputStream input = new FileInputStream(file))
        {
            values.load(input);
        }
        catch (Exception e)
        {
            return;
        }

        read(values);
    }

    static void read(java.util.Map<?, ?> source)
    {
        // Copies any map into Properties to use getProperty with a fallback; getProperty only
        // returns String values, so other values count as missing.
        Properties values = new Properties();
        values.putAll(source);

        for (Mod mod : ALL)
        {
            // A missing key keeps the current flag; a present one is true only for "true" in any
            // letter case.
            mod.enabled = Boolean.parseBoolean(values.getProperty(mod.id + ".enabled", Boolean.toString(mod.enabled)));

            if (mod.hud)
            {
                // Each coordinate must parse and lie from 0 to 1, otherwise the current value
                // stays.
                mod.x = number(values, mod.id + ".x", mod.x, 0.0F, 1.0F);
                mod.y = number(values, mod.id + ".y", mod.y, 0.0F, 1.0F);
                mod.scale = number(values, mod.id + ".scale", mod.scale, 0.5F, 3.0F);
            }

            for (Setting s : mod.settings)
            {
                // A missing key yields null, which set ignores; bad values are ignored too.
                s.set(values.getProperty(mod.id + "." + s.id));
            }
        }
    }

    static File directory()
    {
        // The folder given to load, or null before load.
        return file == null ? null : file.getParentFile();
    }

    private static float number(Properties values, String key, float fallback, float minimum, float maximum)
    {
        try
        {
            // A missing key becomes "", whose parse throws and so returns the fallback; "NaN"
            // parses but fails both comparisons, so it falls back too.
            float value = Float.parseFloat(values.getProperty(key, "").trim());
            return value >= minimum && value <= maximum ? value : fallback;
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }

    /** Fills the map with every setting. */
    static void write(java.util.Map<String, String> target)
    {
        // Keys are "id.enabled", "id.x", "id.y", "id.scale" for HUD mods, and "id.settingid" for
        // every setting, the same keys read looks up.
        for (Mod mod : ALL)
        {
            target.put(mod.id + ".enabled", Boolean.toString(mod.enabled));

            if (mod.hud)
            {
                target.put(mod.id + ".x", Float.toString(mod.x));
                target.put(mod.id + ".y", Float.toString(mod.y));
                target.put(mod.id + ".scale", Float.toString(mod.scale));
            }

            for (Setting s : mod.settings)
            {
                target.put(mod.id + "." + s.id, s.value);
            }
        }
    }

    /**
     * Without a prior load there is no path and nothing is saved.
     */
    public static void save()
    {
        if (file == null)
        {
            return;
        }

        // The snapshot is built on the calling thread, so the worker writes the state at call time
        // and never reads live mods.
        Properties values = new Properties();
        java.util.Map<String, String> all = new java.util.HashMap<String, String>();
        write(all);
        values.putAll(all);

        // Copied so the queued task keeps this path even if load later changes file.
        final File target = file;
        SAVER.execute(new Runnable()
        {
            public void run()
            {
                File folder = target.getParentFile();

                // A missing folder is created; if that fails the save is skipped.
                if (folder != null && !folder.isDirectory() && !folder.mkdirs())
                {
                    return;
                }

                // Overwrites the whole file with the snapshot.
                try (FileOutputStream output = new FileOutputStream(target))
                {
                    values.store(output, "PRISAFEN mods");
                }
                catch (Exception e)
                {
                    /* A failed save is ignored; the settings stay in memory. */
                }
            }
        });
    }

    /**
     * Only static members are used, so no instance is ever made.
     */
    private PrisafenMods()
    {
    }
}
