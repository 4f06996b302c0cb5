// Stand-in for the render type factory.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.class_1921;
import net.minecraft.resources.Identifier;

public class RenderTypes {
    public static class_1921 entityTranslucent(Identifier texture) {
        // The setup and clear steps are empty here, so this type sets no render state, unlike the
        // game's.
        return new class_1921("entity_translucent:" + texture, 1536, true, true, () -> { }, () -> { });
    }
}
