// Stand-in of Minecraft 1.20.1's MutableText, for building and running the mod here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(String literal) { this.literal = literal; }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** Host side: how many characters are drawn bold; a part that sets no weight takes its parent's. */
    int boldChars(boolean parentBold) {
        boolean bold = style.bold() == null ? parentBold : style.bold();
        int n = bold ? literal.length() : 0;
        for (class_2561 t : siblings) if (t instanceof class_5250 m) n += m.boldChars(bold);
        return n;
    }

    @Override
    public String getString() {
        StringBuilder s = new StringBuilder(literal);
        for (class_2561 t : siblings) s.append(t.getString());
        return s.toString();
    }
}
