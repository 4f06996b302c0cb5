// Stand-in for Forge 1.8.9's RenderLivingEvent: Specials.Post follows a living entity's name tag.
package net.minecraftforge.client.event;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Forge's event also carries the renderer; this stub holds only the entity and position.
 */
public class RenderLivingEvent<T extends EntityLivingBase> extends Event {
    public final T entity;
    public final double x, y, z;

    public RenderLivingEvent(T entity, double x, double y, double z) {
        this.entity = entity;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static class Specials<T extends EntityLivingBase> extends RenderLivingEvent<T> {
        public Specials(T entity, double x, double y, double z) { super(entity, x, y, z); }

        public static class Post<T extends EntityLivingBase> extends Specials<T> {
            public Post(T entity, double x, double y, double z) { super(entity, x, y, z); }
        }
    }
}
