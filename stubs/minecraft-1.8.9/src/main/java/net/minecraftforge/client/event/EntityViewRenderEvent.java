// Stand-in for Forge 1.8.9's EntityViewRenderEvent: FOVModifier lets handlers change the field of view.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
    public static class FOVModifier extends EntityViewRenderEvent {
        private float fov;

        public FOVModifier(float fov) { this.fov = fov; }

        public float getFOV() { return fov; }

        public void setFOV(float fov) { this.fov = fov; }
    }
}
