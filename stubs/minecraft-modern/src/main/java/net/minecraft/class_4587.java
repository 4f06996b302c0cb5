// Stand-in for the 3D pose stack (intermediary name).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<Entry> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new Entry(new Matrix4f())); }

    /**
     * Copies only the pose matrix; the game's entry also carries a normal matrix.
     */
    public void method_22903() { stack.push(new Entry(new Matrix4f(stack.peek().pose))); }
    public void method_22909() { stack.pop(); }
    public Entry method_23760() { return stack.peek(); }
    public void method_34425(Matrix4f matrix) { stack.peek().pose.mul(matrix); }

    public static class Entry {
        final Matrix4f pose;

        Entry(Matrix4f pose) { this.pose = pose; }

        public Matrix4f method_23761() { return pose; }
    }
}
