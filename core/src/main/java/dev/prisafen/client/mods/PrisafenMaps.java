/*
 * Finds the on-screen HUD elements of other mods by loading their classes by name and calling
 * their methods and fields through reflection. visible() probes each known layout once, builds an
 * Element wrapper per HUD part found, and then has every wrapper re-read its live position and
 * size on each call. move(), hide() and save() forward to the wrapper and swallow every failure,
 * so missing or changed classes only make elements disappear instead of throwing. Positions are
 * screen coordinates for the given width, height and scale.
 */
package dev.prisafen.client.mods;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Finds the HUD elements of loaded minimap mods through reflection so they can be moved, hidden and saved. */
public final class PrisafenMaps {

    /**
     * Adapter over one external HUD element; x, y, width and height hold the values from the last
     * successful read().
     */
    public static abstract class Element {
        public String name;
        public float x;
        public float y;
        public float width;
        public float height;

        Element() {
            name = "Minimap";
        }

        /**
         * Refreshes the fields from the mod and returns whether the element is shown with a
         * positive size.
         */
        abstract boolean read(int screenWidth, int screenHeight, double scale) throws Exception;

        /**
         * Receives a top-left position already clamped to the screen by the outer move().
         */
        abstract void move(float x, float y, int screenWidth, int screenHeight, double scale) throws Exception;

        abstract void hide() throws Exception;

        abstract void save() throws Exception;
    }

    /**
     * Filled by the probes and reused until searched is reset; neither is synchronized, so calls
     * are expected from a single thread.
     */
    private static final List<Element> ELEMENTS = new ArrayList<Element>();
    private static boolean searched;

    /**
     * Returns a fresh list of the wrappers whose read() succeeds and reports them shown, so
     * callers see current geometry.
     */
    public static List<Element> visible(int screenWidth, int screenHeight, double scale) {
        // A probe that finds its class loaded but its instance still null resets searched, so the
        // whole search, including the clear, runs again on the next call.
        if (!searched) {
            searched = true;
            ELEMENTS.clear();
            try {
                // Each probe is isolated, so a missing class (ClassNotFoundException) skips only
                // that source.
                xaero();
            } catch (Throwable ignored) {}
            try {
                oldXaero();
            } catch (Throwable ignored) {}
            try {
                journeyMap();
            } catch (Throwable ignored) {}
        }
        List<Element> out = new ArrayList<Element>();
        for (int i = 0; i < ELEMENTS.size(); i++) try {
            if (ELEMENTS.get(i).read(screenWidth, screenHeight, scale)) out.add(ELEMENTS.get(i));
        } catch (Throwable ignored) {}
        return out;
    }

    /**
     * Clamps using width and height from the last read; with a 320 wide screen and width 100, x =
     * 250 becomes 220.
     */
    static void move(Element element, float x, float y, int screenWidth, int screenHeight, double scale) {
        try {
            element.move(Math.max(0f, Math.min(screenWidth - element.width, x)),
                Math.max(0f, Math.min(screenHeight - element.height, y)),
                screenWidth,
                screenHeight,
                scale);
        } catch (Throwable ignored) {}
    }

    static void save(Element element) {
        try {
            element.save();
        } catch (Throwable ignored) {}
    }

    /**
     * Saves even if hiding failed, so whatever state the mod now has is persisted.
     */
    static void hide(Element element) {
        try {
            element.hide();
        } catch (Throwable ignored) {}
        save(element);
    }

    /**
     * Walks from the runtime class upward and invokes the first non-bridge method with the right
     * name and argument count. Parameter types are not compared, so a wrong-typed overload makes
     * invoke throw instead of trying the next match.
     */
    private static Object call(Object target, String name, Object... arguments) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
            for (Method method : type.getDeclaredMethods()) {
                if (!method.getName().equals(name)
                    || method.getParameterTypes().length != arguments.length
                    || method.isBridge())
                    continue;
                method.setAccessible(true);
                return method.invoke(target, arguments);
            }
        throw new NoSuchMethodException(name);
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = field(target.getClass(), name);
        return field.get(target);
    }

    /**
     * The nearest declaration in the class hierarchy wins, and it is made accessible before being
     * returned.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        for (Class<?> base = type; base != null; base = base.getSuperclass())
            try {
                Field found = base.getDeclaredField(name);
                found.setAccessible(true);
                return found;
            } catch (NoSuchFieldException ignored) {
            }
        throw new NoSuchFieldException(name);
    }

    /**
     * Keeps the text after the last ':' or '.', drops "gui_", turns '_' into spaces and
     * capitalizes the first letter; an empty result becomes "Map".
     */
    private static String pretty(String id) {
        String value = id.substring(Math.max(id.indexOf(':'), id.lastIndexOf('.')) + 1).replace("gui_", "").replace('_',
            ' ').trim();
        return value.isEmpty() ? "Map"
            : Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * One wrapper per module from the manager's module list; names come from each module id.
     */
    private static void xaero() throws Exception {
        Object mod = field(Class.forName("xaero.common.HudMod"), "INSTANCE").get(null);
        if (mod == null) {
            searched = false;
            return;
        }
        Object manager = call(call(mod, "getHud"), "getModuleManager");
        @SuppressWarnings("unchecked")
        Iterable<Object> modules = (Iterable<Object>) call(manager, "getModules");
        for (final Object module : modules) {
            Element element = new Element() {
                boolean read(int w, int h, double s) throws Exception {
                    Object map = call(module, "getCurrentSession");
                    // An absent or inactive session makes the element count as hidden.
                    if (map == null || !(Boolean) call(map, "isActive")) return false;
                    width = ((Number) call(map, "getWidth", s)).floatValue();
                    height = ((Number) call(map, "getHeight", s)).floatValue();
                    x = ((Number) call(map, "getEffectiveX", w, s)).floatValue();
                    y = ((Number) call(map, "getEffectiveY", h, s)).floatValue();
                    return width > 0f && height > 0f;
                }

                // Converts a top-left position into an offset from the nearest screen edges. With
                // w = 320, width = 100 and nextX = 200 the center 250 is past 160, so it anchors
                // right with x = 320 - 200 - 100 = 20. A copy of the used transform is edited and
                // then set back through setTransform.
                void move(float nextX, float nextY, int w, int h, double s) throws Exception {
                    Object copy = call(call(module, "getUsedTransform"), "copy");
                    boolean right = nextX + width / 2f > w / 2f;
                    boolean bottom = nextY + height / 2f > h / 2f;
                    field(copy.getClass(), "centered").setBoolean(copy, false);
                    field(copy.getClass(), "fromOldSystem").setBoolean(copy, false);
                    field(copy.getClass(), "fromRight").setBoolean(copy, right);
                    field(copy.getClass(), "fromBottom").setBoolean(copy, bottom);
                    field(copy.getClass(), "x").setInt(copy, Math.round(right ? w - nextX - width : nextX));
                    field(copy.getClass(), "y").setInt(copy, Math.round(bottom ? h - nextY - height : nextY));
                    call(module, "setTransform", copy);
                }

                void hide() throws Exception {
                    // Turns the module off through setActive with the client config manager, then
                    // save() persists it.
                    call(module, "setActive", call(call(mod, "getHudConfigs"), "getClientConfigManager"), false);
                }

                void save() throws Exception {
                    call(call(mod, "getSettings"), "saveSettings");
                }
            };
            element.name = "Xaero: " + pretty(String.valueOf(call(module, "getId")));
            ELEMENTS.add(element);
        }
    }

    /**
     * Probe for the older layout, which exposes parts through an iterator and keeps each part's
     * enabled flag as a settings option.
     */
    private static void oldXaero() throws Exception {
        Object mod = field(Class.forName("xaero.minimap.XaeroMinimap"), "instance").get(null);
        if (mod == null) {
            searched = false;
            return;
        }
        Object interfaces = call(mod, "getInterfaces");
        Iterator<?> iterator = (Iterator<?>) call(interfaces, "getInterfaceIterator");
        while (iterator.hasNext()) {
            final Object part = iterator.next();
            Element element = new Element() {
                boolean read(int w, int h, double s) throws Exception {
                    Object options = call(mod, "getSettings");
                    // A part counts as shown only while its option reads true.
                    if (!(Boolean) call(options, "getBooleanValue", call(part, "getOption"))) return false;
                    width = ((Number) call(part, "getW", s)).floatValue();
                    height = ((Number) call(part, "getH", s)).floatValue();
                    x = ((Number) call(part, "getX")).floatValue();
                    y = ((Number) call(part, "getY")).floatValue();
                    // Stored offsets are mirrored for right or bottom anchors, and centering
                    // overrides x before both are clamped to the screen.
                    if ((Boolean) call(part, "isFromRight")) x = w - x;
                    if ((Boolean) call(part, "isFromBottom")) y = h - y;
                    if ((Boolean) call(part, "isCentered")) x = (w - width) / 2f;
                    x = Math.max(0f, Math.min(w - width, x));
                    y = Math.max(0f, Math.min(h - height, y));
                    return width > 0f && height > 0f;
                }

                // Clears every anchor so the rounded top-left values are used as they are.
                void move(float nextX, float nextY, int w, int h, double s) throws Exception {
                    call(part, "setCentered", false);
                    call(part, "setFromRight", false);
                    call(part, "setFromBottom", false);
                    call(part, "setX", Math.round(nextX));
                    call(part, "setY", Math.round(nextY));
                }

                void hide() throws Exception {
                    // Hides by setting the part's option to 0 instead of false.
                    call(call(mod, "getSettings"), "setOptionValue", call(part, "getOption"), 0);
                }

                void save() throws Exception {
                    call(call(mod, "getSettings"), "saveSettings");
                }
            };
            element.name = "Xaero: " + pretty(String.valueOf(call(part, "getIname")));
            ELEMENTS.add(element);
        }
    }

    /**
     * Registers a single wrapper; properties are fetched fresh on every use through the static
     * getInstance method.
     */
    private static void journeyMap() throws Exception {
        final Class<?> client = Class.forName("journeymap.client.JourneymapClient");
        final Object manager = field(Class.forName("journeymap.client.ui.UIManager"), "INSTANCE").get(null);
        Element element = new Element() {
            private Object properties() throws Exception {
                Object instance = client.getMethod("getInstance").invoke(null);
                return call(instance, "getActiveMiniMapProperties");
            }

            // Calls the first public one-argument set method on the named option field; when none
            // exists it silently does nothing.
            private void set(String name, Object value) throws Exception {
                Object option = get(properties(), name);
                for (Method method : option.getClass().getMethods())
                    if (method.getName().equals("set") && method.getParameterTypes().length == 1) {
                        method.setAccessible(true);
                        method.invoke(option, value);
                        return;
                    }
            }

            boolean read(int w, int h, double s) throws Exception {
                if (!(Boolean) call(get(properties(), "enabled"), "get")) return false;
                Object map = call(call(manager, "getMiniMap"), "getDisplayVars");
                if (map == null) return false;
                // These values are divided by the scale, while the other wrappers pass the scale
                // to the mod's own getters.
                width = (float) (((Number) call(map, "getMinimapWidth")).floatValue() / s);
                height = (float) (((Number) call(map, "getMinimapHeight")).floatValue() / s);
                x = (float) (((Number) call(map, "getTextureX")).floatValue() / s);
                y = (float) (((Number) call(map, "getTextureY")).floatValue() / s);
                return width > 0f && height > 0f;
            }

            // Switches the position enum to its Custom constant and stores the position as screen
            // fractions, for example nextX = 80 on w = 320 gives 0.25. updateDisplayVars then
            // makes the minimap pick up the change.
            void move(float nextX, float nextY, int w, int h, double s) throws Exception {
                Class<?> anchor = Class.forName("journeymap.client.ui.minimap.Position");
                set("position", Enum.valueOf((Class) anchor, "Custom"));
                set("positionX", nextX / w);
                set("positionY", nextY / h);
                call(call(manager, "getMiniMap"), "updateDisplayVars", true);
            }

            void hide() throws Exception {
                set("enabled", false);
            }

            void save() throws Exception {
                call(properties(), "save");
            }
        };
        element.name = "JourneyMap";
        ELEMENTS.add(element);
    }

    private PrisafenMaps() {}
}
