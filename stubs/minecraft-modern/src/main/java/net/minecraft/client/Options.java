// Stand-in for the game options (readable name); it is also its intermediary twin class_315, whose perspective the camera type is.
package net.minecraft.client;

import java.util.List;

import net.minecraft.class_315;
import net.minecraft.class_5498;

/**
 * Key bindings and options keep fixed defaults. Unlike the game's Options, nothing here loads or
 * saves options.txt, and the camera type is read from the inherited perspective field.
 */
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
    private final OptionInstance<Boolean> toggleSprint = new OptionInstance<>(false);
    private final OptionInstance<Boolean> toggleCrouch = new OptionInstance<>(false);
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5D);

    private static final List<class_5498> PERSPECTIVES = List.of(class_5498.field_26664, class_5498.field_26665, class_5498.field_26666);

    public CameraType getCameraType() { return CameraType.values()[PERSPECTIVES.indexOf(perspective)]; }
    public void setCameraType(CameraType type) { perspective = PERSPECTIVES.get(type.ordinal()); }
    public OptionInstance<Boolean> toggleSprint() { return toggleSprint; }
    public OptionInstance<Boolean> toggleCrouch() { return toggleCrouch; }
    public OptionInstance<Double> gamma() { return gamma; }
}
