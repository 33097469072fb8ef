// Stand-in of Minecraft 1.20.1's Screen, for building and running the mod here.
package net.minecraft;

public abstract class class_437 {
    private final class_2561 title;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;

    protected class_437(class_2561 title) { this.title = title; }

    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_25426();
    }

    protected void method_25426() {}

    public boolean method_25421() { return true; }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {}

    /**
     * Always a flat fill; Screen draws a gradient in a world, else dirt.
     */
    public void method_25420(class_332 ctx) { ctx.method_25294(0, 0, field_22789, field_22790, 0xC0101010); }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes even if method_25421 returns false, which Screen checks first.
        if (keyCode != 256) return false;
        method_25419();
        return true;
    }

    public static boolean method_25442() {
        long window = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(window, 340) || class_3675.method_15987(window, 344);
    }
}
