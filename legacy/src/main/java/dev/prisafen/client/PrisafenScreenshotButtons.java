/*
 * Replaces the vanilla screenshot-saved chat line with clickable buttons and handles clicks on
 * them. At the end of each client tick, the chat's private line list is read by reflection, newest
 * line first. Lines above the one remembered from the last tick are scanned, and the first
 * screenshot message found is replaced by a message whose run-command buttons carry an id
 * registered with PrisafenScreenshots. Left clicks in the chat screen pass the command to
 * PrisafenScreenshots.handle, and the click is cancelled when handle claims it. Any runtime failure
 * in the tick path turns the feature off for the rest of the session.
 */
package dev.prisafen.client;

import dev.prisafen.client.media.PrisafenScreenshots;

import java.io.File;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ChatLine;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.event.ClickEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.lwjgl.input.Mouse;

public final class PrisafenScreenshotButtons {
	/**
	 * The line that was at index 0 after the last scan; scanning stops when it is reached.
	 */
	private ChatLine newest;
	/**
	 * Set once on failure and never cleared.
	 */
	private boolean failed;

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft minecraft = Minecraft.getMinecraft();
		if (event.phase != TickEvent.Phase.END || failed || !PrisafenScreenshots.available() || minecraft.ingameGUI == null) return;
		try {
			GuiNewChat chat = minecraft.ingameGUI.getChatGUI();
			@SuppressWarnings("unchecked")
			List<ChatLine> lines = (List<ChatLine>) ReflectionHelper.getPrivateValue(GuiNewChat.class, chat, "chatLines", "field_146252_h");
			// If previous has left the list, or is null, the loop scans every line.
			ChatLine previous = newest;
			newest = lines.isEmpty() ? null : lines.get(0);
			// Scan only lines added since the last tick.
			for (int index = 0; index < lines.size() && lines.get(index) != previous; index++) {
				IChatComponent buttons = buttons(lines.get(index).getChatComponent());
				if (buttons == null) continue;
				// The line is removed, refreshChat rebuilds the drawn lines, and the buttons are
				// printed as the new head. newest then points at that head so the next tick does
				// not rescan it.
				lines.remove(index);
				chat.refreshChat();
				chat.printChatMessage(buttons);
				newest = lines.isEmpty() ? null : lines.get(0);
				return;
			}
		} catch (RuntimeException exception) {
			failed = true;
			System.out.println("[PRISAFEN] screenshot buttons are off: " + exception);
		}
	}

	@SubscribeEvent
	public void onMouse(GuiScreenEvent.MouseInputEvent.Pre event) {
		// Only left-button presses in the chat screen are checked.
		if (!(event.gui instanceof GuiChat) || Mouse.getEventButton() != 0 || !Mouse.getEventButtonState()) return;
		Minecraft minecraft = Minecraft.getMinecraft();
		IChatComponent component = minecraft.ingameGUI.getChatGUI().getChatComponent(Mouse.getX(), Mouse.getY());
		ClickEvent click = component == null ? null : component.getChatStyle().getChatClickEvent();
		if (click == null || click.getAction() != ClickEvent.Action.RUN_COMMAND) return;
		boolean ours = PrisafenScreenshots.handle(click.getValue(), new PrisafenScreenshots.Feedback() {
			@Override
			public void show(final String message) {
				// The message is printed through addScheduledTask, so it runs on the client thread
				// whichever thread calls show.
				minecraft.addScheduledTask(new Runnable() {
					@Override
					public void run() {
						minecraft.ingameGUI.getChatGUI().printChatMessage(new ChatComponentText(message));
					}
				});
			}
		});
		if (ours) event.setCanceled(true);
	}

	private static IChatComponent buttons(IChatComponent message) {
		if (!(message instanceof ChatComponentTranslation)) return null;
		ChatComponentTranslation saved = (ChatComponentTranslation) message;
		if (!"screenshot.success".equals(saved.getKey())) return null;
		for (Object argument : saved.getFormatArgs()) {
			if (!(argument instanceof IChatComponent)) continue;
			ClickEvent event = ((IChatComponent) argument).getChatStyle().getChatClickEvent();
			if (event == null || event.getAction() != ClickEvent.Action.OPEN_FILE) continue;
			// The screenshot file comes from the OPEN_FILE link among the message arguments. Its
			// registered id goes into both button commands.
			int id = PrisafenScreenshots.register(new File(event.getValue()));
			IChatComponent buttons = new ChatComponentText("");
			buttons.appendSibling(button("[Copy Screenshot]", EnumChatFormatting.GREEN, PrisafenScreenshots.copyCommand(id)));
			buttons.appendText(" ");
			buttons.appendSibling(button("[Check in Gallery]", EnumChatFormatting.BLUE, PrisafenScreenshots.openCommand(id)));
			return buttons;
		}
		return null;
	}

	private static IChatComponent button(String label, EnumChatFormatting color, String command) {
		IChatComponent text = new ChatComponentText(label);
		text.setChatStyle(new ChatStyle().setColor(color).setChatClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command)));
		return text;
	}
}
