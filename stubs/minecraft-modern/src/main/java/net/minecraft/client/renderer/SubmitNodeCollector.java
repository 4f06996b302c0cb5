// Stand-in for the render submit collector: the items submitted this frame, each where its pose put it, and the name tags.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public final List<Item> items = new ArrayList<>();
    public final List<String> nameTags = new ArrayList<>();

    public void submitItem(ItemStack item, String where, Matrix4f pose) { items.add(new Item(item, where, new Matrix4f(pose))); }

    public void submitNameTag(Component name) { nameTags.add(name.getString()); }

    public record Item(ItemStack item, String where, Matrix4f pose) {
    }
}
