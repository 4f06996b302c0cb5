// Stand-in for the game 1.8.9's EntityRenderer: sets up the camera projection and draws the hand; a post shader is a named value.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Project;

public class EntityRenderer {
    private final Minecraft mc;
    public ItemRenderer field_78516_c;
    private float thirdPersonDistance = 4F;
    private float thirdPersonDistanceTemp = 4F;
    private ResourceLocation shader;

    public EntityRenderer(Minecraft mc, ItemRenderer itemRenderer) {
        this.mc = mc;
        this.field_78516_c = itemRenderer;
    }

    /** The projection (field of view after FOVModifier listeners) and the view from the eyes of the view entity. */
    public void func_78479_a(float partialTicks, int pass) {
        EntityViewRenderEvent.FOVModifier fov = new EntityViewRenderEvent.FOVModifier(mc.field_71474_y.field_74334_X);
        MinecraftForge.EVENT_BUS.post(fov);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        Project.gluPerspective(fov.getFOV(), (float) mc.field_71443_c / mc.field_71440_d, 0.05F, 256F);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        Entity view = mc.getRenderViewEntity();
        if (view == null) return;
        GL11.glRotatef(view.field_70125_A, 1F, 0F, 0F);
        GL11.glRotatef(view.field_70177_z + 180F, 0F, 1F, 0F);
        GL11.glTranslatef(0F, -view.func_70047_e(), 0F);
    }

    /** The first-person hand, unless a RenderHandEvent listener cancels it or the view is not first person. */
    public void func_78476_b(float partialTicks) {
        if (MinecraftForge.EVENT_BUS.post(new RenderHandEvent()) || mc.field_71474_y.field_74320_O != 0) return;
        field_78516_c.func_78440_a(partialTicks);
    }

    public boolean func_147702_a() { return shader != null; }

    public void func_175069_a(ResourceLocation location) { shader = location; }

    public void func_181022_b() { shader = null; }
}
