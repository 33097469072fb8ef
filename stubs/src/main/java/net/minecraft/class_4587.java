// Stand-in of Minecraft 1.20.1's MatrixStack, for building and running the mod here.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.add(new class_4665(new Matrix4f())); }

    public void method_22903() { stack.addLast(new class_4665(new Matrix4f(method_23760().position))); }

    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("pop with nothing pushed");
        stack.removeLast();
    }

    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }
    public void method_46416(float x, float y, float z) { method_23760().position.translate(x, y, z); }
    public void method_22905(float x, float y, float z) { method_23760().position.scale(x, y, z); }
    public class_4665 method_23760() { return stack.getLast(); }

    /**
     * Entries hold only the position matrix; MatrixStack entries also carry a normal matrix that
     * scaling updates.
     */
    public static final class class_4665 {
        private final Matrix4f position;

        private class_4665(Matrix4f position) { this.position = position; }

        public Matrix4f method_23761() { return position; }
    }
}
