// Stand-in of Minecraft 1.20.1's TextRenderer, for building and running the mod here: 6 px per character, 7 when bold.
package net.minecraft;

public class class_327 {
    public int method_27525(class_5348 text) { return method_1727(text.getString()) + (text instanceof class_5250 t ? t.boldChars(false) : 0); }
    public int method_1727(String text) { return text.length() * 6; }
}
