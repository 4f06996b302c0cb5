/*
 * Keeps the client settings in static fields, read from a properties file by load and written by
 * save. load sets each field from the file or its default, checking the menu key and clamping the
 * numbers. save copies the fields into a Properties object on the calling thread, then passes the
 * write to a single daemon thread, so writes happen in call order away from the caller. The path
 * comes from the prisafen.config system property, or else config/prisafen-client.properties under
 * the game directory.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenLegacyKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;

public final class PrisafenSettings {
	/**
	 * One thread keeps saves in the order they were called. As a daemon, it does not keep the JVM
	 * alive, so a queued save may not finish at exit.
	 */
	private static final ExecutorService CONFIG_SAVER = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "PRISAFEN config saver");
		thread.setDaemon(true);
		return thread;
	});

	public static boolean clientMenuEnabled = true;
	public static String menuKey = "RSHIFT";
	/**
	 * ARGB with full alpha; save keeps only the low 24 bits.
	 */
	public static int accentColor = 0xFF385CFF;
	public static boolean menuAnimation = true;
	public static boolean handPositionsEnabled = true;
	/**
	 * Hand offsets, which load clamps to the range -1 to 1.
	 */
	public static float rightX;
	public static float rightY;
	public static float rightZ;
	public static float leftX;
	public static float leftY;
	public static float leftZ;
	public static boolean lyricsEnabled = true;
	public static String lyricsPath = "";
	public static float lyricsHeightOffset = 0.65F;
	public static float lyricsScale = 1.0F;

	private PrisafenSettings() {
	}

	private static File configFile() {
		String configuredPath = System.getProperty("prisafen.config");
		return configuredPath == null || configuredPath.trim().isEmpty()
				? new File(Minecraft.getMinecraft().mcDataDir, "config/prisafen-client.properties")
				: new File(configuredPath);
	}

	public static void load() {
		Properties values = new Properties();
		File file = configFile();
		if (file.isFile()) {
			try (FileInputStream input = new FileInputStream(file)) {
				values.load(input);
			} catch (Exception ignored) {
				// A failed read returns with every field unchanged. A missing file instead applies
				// all the defaults below.
				return;
			}
		}
		clientMenuEnabled = Boolean.parseBoolean(values.getProperty("clientMenuEnabled", "true"));
		menuKey = values.getProperty("menuKey", "RSHIFT").trim().toUpperCase();
		// A key name for which PrisafenLegacyKeys.code returns 0 falls back to RSHIFT.
		if (PrisafenLegacyKeys.code(menuKey) == 0) menuKey = "RSHIFT";
		// "#385CFF" parses to 0x385CFF and gains alpha 0xFF000000. Eight digits with a high first
		// digit, such as 80FF0000, overflow int and fall back to the default.
		accentColor = color(values.getProperty("accentColor", "#385CFF"), 0xFF385CFF);
		menuAnimation = Boolean.parseBoolean(values.getProperty("menuAnimation", "true"));
		handPositionsEnabled = Boolean.parseBoolean(values.getProperty("handPositionsEnabled", "true"));
		rightX = number(values, "rightX", 0F);
		rightY = number(values, "rightY", 0F);
		rightZ = number(values, "rightZ", 0F);
		leftX = number(values, "leftX", 0F);
		leftY = number(values, "leftY", 0F);
		leftZ = number(values, "leftZ", 0F);
		lyricsEnabled = Boolean.parseBoolean(values.getProperty("lyricsEnabled", "true"));
		lyricsPath = values.getProperty("lyricsPath", "");
		lyricsHeightOffset = boundedNumber(values, "lyricsHeightOffset", 0.65F, 0F, 3F);
		lyricsScale = boundedNumber(values, "lyricsScale", 1F, 0.5F, 2F);
	}

	public static void save() {
		Properties values = new Properties();
		values.setProperty("clientMenuEnabled", Boolean.toString(clientMenuEnabled));
		values.setProperty("menuKey", menuKey);
		// Writes six uppercase hex digits without alpha, so 0xFF385CFF is stored as "#385CFF".
		values.setProperty("accentColor", String.format("#%06X", accentColor & 0xFFFFFF));
		values.setProperty("menuAnimation", Boolean.toString(menuAnimation));
		values.setProperty("handPositionsEnabled", Boolean.toString(handPositionsEnabled));
		values.setProperty("rightX", Float.toString(rightX));
		values.setProperty("rightY", Float.toString(rightY));
		values.setProperty("rightZ", Float.toString(rightZ));
		values.setProperty("leftX", Float.toString(leftX));
		values.setProperty("leftY", Float.toString(leftY));
		values.setProperty("leftZ", Float.toString(leftZ));
		values.setProperty("lyricsEnabled", Boolean.toString(lyricsEnabled));
		values.setProperty("lyricsPath", lyricsPath);
		values.setProperty("lyricsHeightOffset", Float.toString(lyricsHeightOffset));
		values.setProperty("lyricsScale", Float.toString(lyricsScale));
		File file = configFile();
		// The values and the file are captured before queuing, so field changes made later do not
		// affect this write.
		CONFIG_SAVER.execute(() -> {
			File parent = file.getParentFile();
			// A missing parent directory is created. If that fails, the save is dropped silently,
			// as is any write error.
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return;
			try (FileOutputStream output = new FileOutputStream(file)) {
				values.store(output, "PRISAFEN client settings");
			} catch (Exception ignored) {
			}
		});
	}

	private static float number(Properties values, String name, float fallback) {
		try {
			float value = Float.parseFloat(values.getProperty(name, Float.toString(fallback)));
			// Clamps to the range -1 to 1, so "2.5" loads as 1. Unparsable text gives the
			// fallback.
			return Math.max(-1F, Math.min(1F, value));
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private static float boundedNumber(Properties values, String name, float fallback, float minimum, float maximum) {
		try {
			float value = Float.parseFloat(values.getProperty(name, Float.toString(fallback)));
			// For lyricsScale, 3 loads as 2 and 0.1 loads as 0.5.
			return Math.max(minimum, Math.min(maximum, value));
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private static int color(String value, int fallback) {
		try {
			return 0xFF000000 | Integer.parseInt(value.replace("#", ""), 16);
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}
}
