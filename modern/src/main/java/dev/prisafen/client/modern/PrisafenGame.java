/*
 * Serves the HUD mod layer with what it needs from the running client: screen switching, clipboard
 * and key queries, sounds, camera and movement-key control, and a snapshot of player state. fill
 * is the main path. On every call it copies position, movement keys, armor, health and the
 * crosshair target into an PrisafenHud.Data, and it refreshes the costlier parts (ping, effects,
 * inventory counts) only on every fourth call. fightCam and elytraSwap change the camera and the
 * inventory through the client's own option and container-click calls. Each instance keeps its own
 * effect counter and a flag recording whether fightCam changed the camera.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMods;

import java.io.InputStream;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.EntityHitResult;

/** The in-game side of the HUD mods. */
public final class PrisafenGame implements PrisafenHud.Game {
    /**
     * Shared stacks: indices 0 to 4 follow SLOTS when the armor mod is on, 5 is the worn chest
     * item and 6 is a shield stack that is created once.
     */
    static final ItemStack[] STACKS = new ItemStack[7];
    /**
     * The order matches indices 0 to 4 of the per-slot arrays in the data filled by fill.
     */
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND};
    /** Gamma option with a default of 16.0. */
    public static final OptionInstance<Double> BRIGHT =
            new OptionInstance<>("options.gamma", OptionInstance.noTooltip(),
                    (caption, value) -> caption, OptionInstance.UnitDouble.INSTANCE, 16.0D, value -> { });
    /**
     * Counts fill calls so that the slower refresh runs on every fourth one.
     */
    private int effectTimer;
    /**
     * Set only when fightCam itself switched to third person, so a release never overrides a
     * camera the user chose.
     */
    private boolean cameraChanged;

    @Override
    public void openMenu() {
        Minecraft.getInstance().setScreen(new PrisafenScreen());
    }

    @Override
    public void openMap() {
        Minecraft.getInstance().setScreen(new PrisafenMapScreen());
    }

    @Override
    public InputStream mapTexture(String name) throws Exception {
        return PrisafenMapReader.texture(name);
    }

    @Override
    public PrisafenMap.Blocks mapChunk(int x, int z) {
        return PrisafenMapReader.chunk(x, z);
    }

    @Override
    public void mapScene(PrisafenMap.Scene scene) {
        PrisafenMapReader.scene(scene);
    }

    @Override
    public String clipboard() {
        return Minecraft.getInstance().keyboardHandler.getClipboard();
    }

    @Override
    public void clipboard(String text) {
        Minecraft.getInstance().keyboardHandler.setClipboard(text);
    }

    @Override
    public void closeMenu() {
        Minecraft.getInstance().setScreen(null);
    }

    @Override
    public boolean keyDown(String name) {
        return PrisafenKeys.down(PrisafenKeys.code(name));
    }

    @Override
    public float yaw() {
        Minecraft client = Minecraft.getInstance();
        // Falls back to 0 when there is no player.
        return client.player == null ? 0.0F : client.player.getYRot();
    }

    @Override
    public boolean firstPerson() {
        return Minecraft.getInstance().options.getCameraType().isFirstPerson();
    }

    @Override
    public double guiScale() {
        return Minecraft.getInstance().getWindow().getGuiScale();
    }

    @Override
    public String keyLabel(String name) {
        return PrisafenKeys.label(name);
    }

    @Override
    public void fill(PrisafenHud.Data data) {
        // Expects a player to be present, because player is used without a null check.
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        data.fps = client.getFps();
        data.x = player.getX();
        data.y = player.getY();
        data.z = player.getZ();
        data.yaw = player.getYRot();
        // The world label is the server address in multiplayer, the level name in singleplayer,
        // and empty otherwise.
        data.world = client.getCurrentServer() != null ? client.getCurrentServer().ip
                : client.getSingleplayerServer() != null ? client.getSingleplayerServer().getWorldData().getLevelName() : "";
        data.dimension = player.level().dimension().identifier().toString();
        data.hurtTime = player.hurtTime;
        data.inScreen = client.screen != null;
        data.forward = client.options.keyUp.isDown();
        data.left = client.options.keyLeft.isDown();
        data.back = client.options.keyDown.isDown();
        data.right = client.options.keyRight.isDown();
        data.jump = client.options.keyJump.isDown();
        data.attack = client.options.keyAttack.isDown();
        data.use = client.options.keyUse.isDown();
        // Armor and main-hand stacks for the armor HUD.
        if (PrisafenMods.ARMOR.enabled) {
            for (int i = 0; i < 5; i++) {
                ItemStack stack = STACKS[i] = player.getItemBySlot(SLOTS[i]);
                data.item[i] = !stack.isEmpty();
                data.count[i] = stack.getCount();
                // Items that can't be damaged report a maximum of 0.
                data.maxDurability[i] = stack.isDamageableItem() ? stack.getMaxDamage() : 0;
                data.durability[i] = stack.getMaxDamage() - stack.getDamageValue();
            }
        }
        data.pitch = player.getXRot();
        // Absorption is added, so the figure includes all health the player can lose.
        data.health = player.getHealth() + player.getAbsorptionAmount();
        data.saturation = player.getFoodData().getSaturationLevel();
        data.food = player.getFoodData().getFoodLevel();
        data.strength = player.getAttackStrengthScale(0.0F);
        data.motionY = player.getDeltaMovement().y;
        data.onGround = player.onGround();
        data.gliding = player.isFallFlying();
        data.weapon = PrisafenSwap.weapon(player.getMainHandItem());
        data.axe = PrisafenSwap.axe(player.getMainHandItem());
        // The chest is read whether or not the armor mod is on, so the elytra data stays current
        // either way.
        ItemStack chest = STACKS[5] = player.getItemBySlot(EquipmentSlot.CHEST);
        data.elytra = chest.getItem() == Items.ELYTRA;
        data.elytraDurability = data.elytra
                ? (chest.getMaxDamage() - chest.getDamageValue()) * 100 / Math.max(1, chest.getMaxDamage()) : 0;
        if (STACKS[6] == null) {
            // Slot 6 always holds a plain shield stack.
            STACKS[6] = new ItemStack(Items.SHIELD);
        }
        // Crosshair target (per frame).
        LivingEntity aim =
                client.hitResult instanceof EntityHitResult hit
                        && hit.getEntity() instanceof LivingEntity living ? living : null;
        data.aimLiving = aim != null;
        data.aimName = aim instanceof Player other
                ? other.getGameProfile().name() : "";
        // aimBlocking is false when nothing living is targeted.
        data.aimBlocking = aim != null && aim.isBlocking();
        // Poll the swap actions.
        PrisafenSwap.tick(client);
        // The post-increment means the first call (timer 0) refreshes, then calls 4, 8 and so on.
        // The other three calls in every four return here, leaving the previous ping, effects and
        // counts in data.
        if (effectTimer++ % 4 != 0) {
            return;
        }
        PlayerInfo entry = client.getConnection() == null ? null : client.getConnection().getPlayerInfo(player.getUUID());
        // A value of -1 marks no latency: in singleplayer, or when the player list has no entry
        // for this player.
        data.ping = entry == null || client.hasSingleplayerServer() ? -1 : entry.getLatency();
        data.server = client.getCurrentServer() == null ? "" : client.getCurrentServer().ip;
        // Effects are rebuilt from scratch on each refresh; with the effects mod off, the lists
        // stay empty.
        data.clearEffects();
        if (PrisafenMods.EFFECTS.enabled) {
            for (MobEffectInstance effect : player.getActiveEffects()) {
                data.effectNames.add(effect.getEffect().value().getDisplayName().getString()
                        + PrisafenHud.level(effect.getAmplifier()));
                // Infinite effects use -1 in place of a tick count.
                data.effectTicks.add(effect.isInfiniteDuration() ? -1 : effect.getDuration());
                data.effectColors.add(effect.getEffect().value().getColor());
            }
        }
        // The counters are reset before summing so that totals from the previous refresh don't
        // accumulate.
        data.apples = 0;
        data.windCharges = 0;
        data.pearls = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.getItem() == Items.ENDER_PEARL) {
                data.pearls += stack.getCount();
            } else if (stack.getItem() == Items.WIND_CHARGE) {
                data.windCharges += stack.getCount();
            } else if (stack.getItem() == Items.GOLDEN_APPLE || stack.getItem() == Items.ENCHANTED_GOLDEN_APPLE) {
                data.apples += stack.getCount();
            }
        }
        if (PrisafenMods.POTIONS.enabled) {
            data.potions = 0;
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                // The healing-potion count the HUD shows.
                PotionContents potion = player.getInventory().getItem(slot).get(DataComponents.POTION_CONTENTS);
                if (potion != null && (potion.is(Potions.HEALING)
                        || potion.is(Potions.STRONG_HEALING))) {
                    // Adds one per matching slot, whatever the stack size.
                    data.potions++;
                }
            }
        }
    }

    @Override
    public void sprint(boolean down) {
        Minecraft client = Minecraft.getInstance();
        // Toggle-sprint holds sprint itself; only a hold-sprint setup drives the key.
        if (!client.options.toggleSprint().get()) {
            client.options.keySprint.setDown(down);
        }
    }

    @Override
    public void sneak(boolean down) {
        Minecraft client = Minecraft.getInstance();
        if (!client.options.toggleCrouch().get()) {
            // Same rule as sprint: with toggle-crouch on, the game keeps control of the sneak key.
            client.options.keyShift.setDown(down);
        }
    }

    @Override
    public void smoothMouse(boolean on) {
        Minecraft.getInstance().options.smoothCamera = on;
    }

    @Override
    public void sound(String name) {
        SoundEvent sound = switch (name) {
            case "Bell" -> SoundEvents.NOTE_BLOCK_BELL.value();
            case "Orb" -> SoundEvents.EXPERIENCE_ORB_PICKUP;
            case "Arrow hit" -> SoundEvents.ARROW_HIT_PLAYER;
            case "Anvil" -> SoundEvents.ANVIL_LAND;
            case "Click" -> SoundEvents.UI_BUTTON_CLICK.value();
            // Any name not listed falls back to the pling sound.
            default -> SoundEvents.NOTE_BLOCK_PLING.value();
        };
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(sound, 1.0F, 0.6F));
    }

    @Override
    public void pause() {
        Minecraft.getInstance().pauseGame(false);
    }

    @Override
    public void fightCam(boolean on) {
        Minecraft client = Minecraft.getInstance();
        // Third person back for combat, back to first person on release.
        if (on && client.options.getCameraType().isFirstPerson()) {
            client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            cameraChanged = true;
        } else if (!on && cameraChanged) {
            // Reverts only if the camera is still third-person back, so a view the user picked in
            // the meantime is kept; the flag clears either way.
            if (client.options.getCameraType() == CameraType.THIRD_PERSON_BACK) {
                client.options.setCameraType(CameraType.FIRST_PERSON);
            }
            cameraChanged = false;
        }
    }

    @Override
    public boolean elytraSwap() {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        // Requires no other container to be open and nothing on the cursor, since the pickup
        // clicks below assume an empty cursor.
        if (client.gameMode == null || player.containerMenu != player.inventoryMenu || !player.inventoryMenu.getCarried().isEmpty()) {
            return false;
        }
        ItemStack worn = player.getItemBySlot(EquipmentSlot.CHEST);
        // Slot 6 of the inventory menu is the chest slot; a worn item that this slot won't release
        // stops the swap.
        boolean refuse = !worn.isEmpty() && !player.inventoryMenu.getSlot(6).mayPickup(player);
        if (refuse) {
            return false;
        }
        // Wearing an elytra makes the search look for chest armor; anything else makes it look for
        // an elytra.
        boolean wantElytra = worn.getItem() != Items.ELYTRA;
        int best = -1;
        int bestValue = -1;
        // Equip the best candidate.
        for (int slot = 9; slot <= 45; slot++) {
            ItemStack stack = player.inventoryMenu.getSlot(slot).getItem();
            if (stack.isEmpty()) continue;
            boolean elytra = stack.getItem() == Items.ELYTRA;
            // Chest candidates must be damageable items that equip to the chest slot.
            if (elytra != wantElytra || !elytra && !(stack.isDamageableItem()
                    && player.getEquipmentSlotForItem(stack) == EquipmentSlot.CHEST)) {
                continue;
            }
            // Elytras by remaining durability, chest armor by maximum durability.
            int value = elytra ? stack.getMaxDamage() - stack.getDamageValue() : stack.getMaxDamage();
            // The strict comparison keeps the earliest slot when two candidates tie.
            if (value > bestValue) {
                best = slot;
                bestValue = value;
            }
        }
        if (best < 0) {
            return false;
        } else if (best >= 36) {
            // Hotbar and offhand need only one swap click: the button is the hotbar index (slot 38
            // gives 2), or 40 for the offhand.
            click(client, 6, best == 45 ? 40 : best - 36, true);
        } else {
            // Main-inventory candidates use cursor clicks: pick up the candidate, place it in the
            // chest slot, which picks up the old chest item, then put that item back in the
            // candidate's slot. With nothing worn, the cursor is already empty after the second
            // click.
            click(client, best, 0, false);
            click(client, 6, 0, false);
            if (!worn.isEmpty()) {
                click(client, best, 0, false);
            }
        }
        return true;
    }

    private static void click(Minecraft client, int slot, int button, boolean swap) {
        // Clicks go to the player's inventory menu, which matches the slot numbers used above.
        int menu = client.player.inventoryMenu.containerId;
        client.gameMode.handleContainerInput(menu, slot, button,
                swap ? ContainerInput.SWAP : ContainerInput.PICKUP, client.player);
    }
}
