// Stand-in for the game 1.8.9's I18n: there are no language files, so a key translates to itself.
package net.minecraft.client.resources;

public class I18n {
    public static String func_135052_a(String key, Object... arguments) { return key; }
}
