/*
 * Connects Forge client events to the HUD and mod settings. Client ticks run the tab-list, chat
 * and badge hooks, advance HUD state and copy the scoreboard toggle into GuiIngameForge. Render
 * ticks swap the world time for the displayed time and put it back later in the same frame. The
 * other handlers replace the block outline, draw hitboxes after the world, pass clicks and hit
 * distances to the HUD, and apply camera distance, zoom and the custom crosshair. realTime and
 * timeWorld must change as a pair, and scoreboardHidden and cameraMoved carry state from one event
 * to the next.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.mods.PrisafenOutline;
import dev.prisafen.client.mods.PrisafenTime;
import dev.prisafen.client.ui.PrisafenOutlineBox;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;
import net.minecraftforge.client.GuiIngameForge;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.lwjgl.opengl.GL11;

public final class PrisafenModEvents {
	/**
	 * The real world time saved before a swap. It is written back on the next render tick event
	 * while timeWorld is non-null.
	 */
	private long realTime;
	/**
	 * True while the last distance written was below 4. One more write then resets the camera
	 * after the HUD distance returns to 4 or more.
	 */
	private boolean cameraMoved;
	@SubscribeEvent
	public void onTick(TickEvent.ClientTickEvent event) {
		// Only START is handled, so the hooks run once per tick rather than twice.
		if (event.phase != TickEvent.Phase.START) return;
		Minecraft client = Minecraft.getMinecraft();
		PrisafenTabList.install();
		PrisafenChatGui.install();
		PrisafenForgeBadge.tick();
		PrisafenHud.tick(client.theWorld != null && client.thePlayer != null);
		// scoreboardHidden starts false, so SCOREBOARD enabled means the objective is hidden.
		// GuiIngameForge is written only when the toggle changes, not on every tick.
		if (PrisafenMods.SCOREBOARD.enabled != scoreboardHidden) {
			scoreboardHidden = PrisafenMods.SCOREBOARD.enabled;
			GuiIngameForge.renderObjective = !scoreboardHidden;
		}
	}
	@SubscribeEvent
	public void onOutline(DrawBlockHighlightEvent event) {
		// With the outline off or a non-block target, the vanilla highlight is left to draw.
		if (!PrisafenOutline.on() || event.target.typeOfHit != MovingObjectPosition.MovingObjectType.BLOCK) return;
		// Cancelled before the air and world-border checks, so those targets get no outline of any
		// kind.
		event.setCanceled(true);
		World world = event.player.worldObj;
		BlockPos position = event.target.getBlockPos();
		Block block = world.getBlockState(position).getBlock();
		if (block.getMaterial() == Material.air || !world.getWorldBorder().contains(position)) return;
		// Refreshes the block's bounds from its current state before the selection box is read.
		block.setBlockBoundsBasedOnState(world, position);
		AxisAlignedBB box = block.getSelectedBoundingBox(world, position);
		if (box == null) return;
		// The player position is interpolated by partialTicks. For example, lastTickPosX 10, posX
		// 11 and partialTicks 0.25 give 10.25.
		double x = event.player.lastTickPosX + (event.player.posX - event.player.lastTickPosX) * event.partialTicks;
		double y = event.player.lastTickPosY + (event.player.posY - event.player.lastTickPosY) * event.partialTicks;
		double z = event.player.lastTickPosZ + (event.player.posZ - event.player.lastTickPosZ) * event.partialTicks;
		// Grows the box 0.002 on each side so the lines sit just outside the block faces. The box
		// is then shifted into coordinates relative to the camera.
		box = box.expand(0.002D, 0.002D, 0.002D).offset(-x, -y, -z);
		PrisafenOutlineBox.draw(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
	}
	/**
	 * The last SCOREBOARD value applied to GuiIngameForge.renderObjective.
	 */
	private boolean scoreboardHidden;
	/**
	 * The world whose time is currently swapped, or null when no swap is active.
	 */
	private WorldClient timeWorld;
	@SubscribeEvent
	public void onFrame(TickEvent.RenderTickEvent event) {
		// Restore the real world time swapped out for the previous frame.
		if (timeWorld != null) timeWorld.getWorldInfo().setWorldTime(realTime);
		// Cleared on every phase, so the START swap is undone by the END event of the same frame.
		// The displayed time therefore holds only during rendering.
		timeWorld = null;
		WorldClient world = Minecraft.getMinecraft().theWorld;
		if (event.phase != TickEvent.Phase.START || world == null) return;
		long real = world.getWorldInfo().getWorldTime();
		long shown = PrisafenTime.time(real);
		// When the displayed time equals the real one, nothing is swapped and timeWorld stays
		// null.
		if (shown == real) return;
		timeWorld = world;
		realTime = real;
		world.getWorldInfo().setWorldTime(shown);
	}
	@SubscribeEvent
	public void onMouse(MouseEvent event) {
		// A button of -1 means a move or wheel event, and buttonstate false means a release; both
		// are ignored.
		if (event.button < 0 || !event.buttonstate) return;
		Minecraft client = Minecraft.getMinecraft();
		// Mouse buttons are bound as key codes offset by -100.
		if (event.button - 100 == client.gameSettings.keyBindAttack.getKeyCode())
			PrisafenHud.clicked(true);
		else if (event.button - 100 == client.gameSettings.keyBindUseItem.getKeyCode())
			PrisafenHud.clicked(false);
	}
	@SubscribeEvent
	public void onAttack(AttackEntityEvent event) {
		Minecraft client = Minecraft.getMinecraft();
		MovingObjectPosition aim = client.objectMouseOver;
		// Counts only the local player's hits on a living target whose hurtTime is at most 2. The
		// distance is measured from the eye position at partial tick 1 to the aimed hit point.
		if (event.entityPlayer == client.thePlayer && aim != null && aim.hitVec != null
				&& event.target instanceof EntityLivingBase
				&& ((EntityLivingBase) event.target).hurtTime <= 2)
			PrisafenHud.hit(aim.hitVec.distanceTo(event.entityPlayer.getPositionEyes(1F)));
	}
	@SubscribeEvent
	public void onNameTag(RenderLivingEvent.Specials.Post<EntityLivingBase> event) {
		// Only players get the badge drawn after their name tag.
		if (event.entity instanceof EntityPlayer)
			PrisafenForgeBadge.nameTag((EntityPlayer) event.entity, event.x, event.y, event.z);
	}
	@SubscribeEvent
	public void onChat(ClientChatReceivedEvent event) {
		// Type 2 is the action-bar message, so it is left untouched. Other messages are rewritten
		// only once PrisafenChatGui reports it is installed.
		if (event.type != 2 && PrisafenChatGui.installed())
			event.message = PrisafenForgeBadge.chat(event.message);
	}
	@SubscribeEvent
	public void onWorld(RenderWorldLastEvent event) {
		Minecraft client = Minecraft.getMinecraft();
		// Nothing is drawn when the mod is off, there is no world, or the GUI is hidden.
		if (!PrisafenMods.HITBOXES.enabled || client.theWorld == null || client.gameSettings.hideGUI) return;
		RenderManager manager = client.getRenderManager();
		float width = PrisafenMods.HITBOXES.get("width").decimal();
		for (Object object : client.theWorld.loadedEntityList) {
			Entity entity = (Entity) object;
			// The view entity is skipped in first person, where its box would surround the camera.
			if (entity == client.getRenderViewEntity() && client.gameSettings.thirdPersonView == 0) continue;
			int color = boxColor(entity);
			if (color == 0) continue;
			// Interpolated like the outline, then made relative to the render manager's viewer
			// position.
			double x = entity.lastTickPosX + (entity.posX - entity.lastTickPosX) * event.partialTicks - manager.viewerPosX;
			double y = entity.lastTickPosY + (entity.posY - entity.lastTickPosY) * event.partialTicks - manager.viewerPosY;
			double z = entity.lastTickPosZ + (entity.posZ - entity.lastTickPosZ) * event.partialTicks - manager.viewerPosZ;
			// The box is centred on the entity's feet. A width of 0.6 and height of 1.8 give x±0.3
			// and y up to y+1.8.
			double side = entity.width / 2.0;
			PrisafenOutlineBox.lines(x - side, y, z - side, x + side, y + entity.height, z + side, color, width);
		}
	}
	/**
	 * Returns 0 for no box, so a configured color of exactly 0 also hides that category.
	 */
	private static int boxColor(Entity entity) {
		PrisafenMods.Mod mod = PrisafenMods.HITBOXES;
		if (entity.isInvisible()) return 0;
		if (entity instanceof EntityPlayer) {
			if (!mod.on("players")) return 0;
			// Friends are matched by game-profile name against the "friends" setting.
			boolean friend = mod.get("friends").contains(((EntityPlayer) entity).getGameProfile().getName());
			return mod.get(friend ? "friend" : "player").color();
		}
		if (entity instanceof IProjectile)
			return mod.on("projectiles") ? mod.get("projectile").color() : 0;
		if (entity instanceof EntityItem)
			return mod.on("items") ? mod.get("mob").color() : 0;
		// Armor stands are excluded, other living entities count as mobs, and every other entity
		// gets 0.
		if (entity instanceof EntityLivingBase
				&& !(entity instanceof EntityArmorStand))
			return mod.on("mobs") ? mod.get("mob").color() : 0;
		return 0;
	}
	@SubscribeEvent
	public void onCamera(EntityViewRenderEvent.FOVModifier event) {
		// 4 is passed as the default. The method returns early only when the distance is at
		// default and no earlier change needs undoing.
		float distance = PrisafenHud.cameraDistance(4F);
		if (distance >= 4F && !cameraMoved) return;
		cameraMoved = distance < 4F;
		try {
			EntityRenderer renderer = Minecraft.getMinecraft().entityRenderer;
			// ReflectionHelper tries each listed field name in turn. A RuntimeException is
			// ignored, leaving the camera distance as it was.
			ReflectionHelper.setPrivateValue(EntityRenderer.class, renderer, distance,
					"thirdPersonDistance", "field_78490_B");
			ReflectionHelper.setPrivateValue(EntityRenderer.class, renderer, distance,
					"thirdPersonDistanceTemp", "field_78491_C");
		} catch (RuntimeException ignored) {
		}
	}
	@SubscribeEvent
	public void onHand(RenderHandEvent event) {
		if (PrisafenHud.handHidden()) event.setCanceled(true);
	}
	@SubscribeEvent
	public void onFov(EntityViewRenderEvent.FOVModifier event) {
		float zoom = PrisafenHud.zoom();
		Minecraft client = Minecraft.getMinecraft();
		// Math.max keeps the aspect ratio finite when the window height is 0. When viewChanged
		// reports a change, the entity display lists are marked dirty to be rebuilt.
		if (PrisafenHud.viewChanged(zoom, (float) client.displayWidth / Math.max(1, client.displayHeight))
				&& client.renderGlobal != null) client.renderGlobal.setDisplayListEntitiesDirty();
		// FOV is divided by zoom, so 70 at zoom 4 becomes 17.5. Zoom values of 1 or less leave the
		// FOV as it is.
		if (zoom > 1F) event.setFOV(event.getFOV() / zoom);
	}
	@SubscribeEvent
	public void onCrosshair(RenderGameOverlayEvent.Pre event) {
		if (event.type != RenderGameOverlayEvent.ElementType.CROSSHAIRS || !PrisafenHud.customCrosshair()) return;
		Minecraft client = Minecraft.getMinecraft();
		// The vanilla crosshair stays in third person unless it is allowed there, and also while
		// the debug screen is shown.
		if (client.gameSettings.thirdPersonView != 0 && !PrisafenHud.thirdPersonCrosshair()
				|| client.gameSettings.showDebugInfo) return;
		event.setCanceled(true);
		PrisafenHud.crosshair(PrisafenCanvas.INSTANCE,
				event.resolution.getScaledWidth(), event.resolution.getScaledHeight());
		// Restores blend, white color and the icons texture for the overlay elements drawn after
		// this one. The raw GL11 bind forces the binding even if GlStateManager's cached texture
		// disagrees with GL.
		GlStateManager.enableBlend();
		GlStateManager.color(1F, 1F, 1F, 1F);
		client.getTextureManager().bindTexture(Gui.icons);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, client.getTextureManager().getTexture(Gui.icons).getGlTextureId());
	}
}
