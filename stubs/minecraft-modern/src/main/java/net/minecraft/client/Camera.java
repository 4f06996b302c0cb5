// Stand-in for the camera (readable name); it is also its intermediary twin class_4184.
package net.minecraft.client;

import net.minecraft.class_4184;

public class Camera extends class_4184 {
}
