// Stand-in for the game options (readable name); it is also its intermediary twin class_315.
package net.minecraft.client;

import net.minecraft.class_315;

public class Options extends class_315 {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", "key.mouse.left");
    public final KeyMapping keyUse = new KeyMapping("key.use", "key.mouse.right");
    public final KeyMapping keyUp = new KeyMapping("key.forward", "key.keyboard.w");
    public final KeyMapping keyLeft = new KeyMapping("key.left", "key.keyboard.a");
    public final KeyMapping keyDown = new KeyMapping("key.back", "key.keyboard.s");
    public final KeyMapping keyRight = new KeyMapping("key.right", "key.keyboard.d");
    public final KeyMapping keyJump = new KeyMapping("key.jump", "key.keyboard.space");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", "key.keyboard.left.control");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", "key.keyboard.left.shift");
    public boolean smoothCamera;
    public CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Boolean> toggleSprint = new OptionInstance<>(false);
    private final OptionInstance<Boolean> toggleCrouch = new OptionInstance<>(false);
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5D);

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }
    public OptionInstance<Boolean> toggleSprint() { return toggleSprint; }
    public OptionInstance<Boolean> toggleCrouch() { return toggleCrouch; }
    public OptionInstance<Double> gamma() { return gamma; }
}
