/*
 * Draws the mod's on-screen overlay each frame from KumState's static counters and config: a
 * centered WIN card, a sand/TNT line under it, a pulsing countdown while countdown is
 * non-negative, and a top-left panel of photo cards for the last thrower and top three. Nothing is
 * drawn unless KumState is active, field_1842 is false and a player (field_1724) exists. render is
 * the entry point and calls card for each panel entry.
 */
package dev.biton.kummod;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

final class Hud {
    private Hud() {}

    /**
     * Full-alpha ARGB colours; CYAN marks the last-thrower card.
     */
    static final int CYAN = 0xFF35D0DC, PURPLE = 0xFFB84CFF;

    static void render(class_332 ctx, float tickDelta) {
        class_310 mc = class_310.method_1551();
        if (!KumState.active() || mc.field_1690.field_1842 || mc.field_1724 == null) return;
        class_327 tr = mc.field_1772;
        int sw = ctx.method_51421(), sh = ctx.method_51443();
        // hudScale is clamped to 0.2..3.0, then multiplied by 1.6, so the default 1.0 gives s =
        // 1.6 and a hudScale of 5 gives 4.8.
        float s = 1.6F * (float) Math.max(0.2, Math.min(3.0, KumState.d("hudScale", 1.0)));

        // WIN kartı
        class_2561 wt = class_2561.method_43470("WIN ").method_27694(st -> st.method_36139(0xFFC83D).method_10982(true))
                .method_10852(class_2561.method_43470(KumState.wins + "").method_27694(st -> st.method_36139(0xFFFFFF).method_10982(true)))
                .method_10852(class_2561.method_43470(" / " + KumState.winTarget).method_27694(st -> st.method_36139(0xB8C7D6).method_10982(true)));
        // Text width is measured unscaled, then scaled by hand. With s = 1.6: pad = 9, bh = 14 + 9
        // = 23, bw = w*1.6 + 18.
        int w = tr.method_27525(wt);
        int pad = Math.max(3, (int) (6 * s));
        int bw = (int) (w * s) + pad * 2, bh = (int) (9 * s) + pad;
        int bx = (sw - bw) / 2, by = 4;
        // A missing hudWin key means shown, so the card appears on a fresh config.
        boolean vWin = !KumState.config.has("hudWin") || KumState.b("hudWin");
        if (vWin) {
            ctx.method_25294(bx, by, bx + bw, by + bh, 0x550B1220);
            ctx.method_25294(bx + bw / 4, by + bh - 1, bx + bw * 3 / 4, by + bh, 0xAA35D0DC);
            // Push, translate, scale, draw at the origin, then pop, so the scale stays within this
            // text. The translate centres the scaled width on the screen.
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(sw / 2F - w * s / 2F, by + pad / 2F + 1, 0);
            ctx.method_51448().method_22905(s, s, 1);
            ctx.method_51439(tr, wt, 0, 0, 0xFFFFFFFF, true);
            ctx.method_51448().method_22909();
        }

        // KUM kartı
        if (!KumState.config.has("hudSand") || KumState.b("hudSand")) {
            // The sand line sits 4 px below the WIN card, or at y = 6 when that card is hidden.
            int ky = vWin ? by + bh + 4 : 6;
            String ks = "KUM " + KumState.sand + (KumState.tnt > 0 ? "  •  TNT " + KumState.tnt : "");
            class_2561 km = class_2561.method_43470(ks)
                    .method_27694(st -> st.method_36139(KumState.sand == 0 ? 0x7CFF8C : 0xF2D16B).method_10982(true));
            int mw = tr.method_27525(km);
            ctx.method_25294(sw / 2 - mw / 2 - 5, ky - 2, sw / 2 + mw / 2 + 5, ky + 10, 0x440B1220);
            ctx.method_51439(tr, km, sw / 2 - mw / 2, ky, 0xFFFFFFFF, true);
        }

        // Geri sayım
        if (KumState.countdown >= 0) {
            // pulse swings between 0.92 and 1.08, one cycle about every 754 ms.
            float pulse = 1.0F + 0.08F * (float) Math.sin(System.currentTimeMillis() / 120.0);
            float cs = 4.2F * pulse;
            String cstr = String.valueOf(KumState.countdown);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(sw / 2F, sh * 0.3F, 0);
            ctx.method_51448().method_22905(cs, cs, 1);
            // After translating to the screen centre, shifting by minus half the width centres the
            // digits in scaled space.
            ctx.method_51439(tr, class_2561.method_43470(cstr).method_27694(st -> st.method_10982(true)), -tr.method_1727(cstr) / 2, -4, 0xFF7CFF8C, true);
            ctx.method_51448().method_22909();
            class_2561 tt = class_2561.method_43470("TERTEMİZ! Kum gelmezse +1 WIN").method_27694(st -> st.method_36139(0xE8FFE8).method_10982(true));
            // The subtitle offset also scales with pulse, so it keeps its distance from the
            // growing number.
            ctx.method_27534(tr, tt, sw / 2, (int) (sh * 0.3F + 22 * pulse), 0xFFFFFFFF);
        }

        // Pano — sol üst (son atan + ilk üç)
        if (!KumState.b("hudTop")) return;
        int px = 6, py = 6;
        // A negative PANEL entry marks an empty slot. This card is 38 px tall, so stepping by 40
        // leaves a 2 px gap.
        if (KumState.PANEL[0] >= 0) {
            card(ctx, tr, px, py, 34, KumState.PANEL[0], "SON ATAN", KumState.PANEL_NAME[0], CYAN);
            py += 40;
        }
        boolean anyTop = false;
        // The header is drawn only if at least one of slots 1 to 3 is filled.
        for (int r = 1; r <= 3; r++) if (KumState.PANEL[r] >= 0) anyTop = true;
        if (anyTop) {
            ctx.method_51439(tr, class_2561.method_43470("EN ÇOK KUM ATANLAR").method_27694(st -> st.method_10982(true)), px, py + 2, 0xFFF2D16B, true);
            py += 13;
            int[] bar = {0xFFFFC83D, 0xFFD8E0E8, 0xFFE0955A};
            for (int r = 1; r <= 3; r++) if (KumState.PANEL[r] >= 0) {
                card(ctx, tr, px, py, 22, KumState.PANEL[r], r + ". " + KumState.PANEL_NAME[r], KumState.PANEL_COUNT[r] + " kum", bar[r - 1]);
                // Ranking cards are 22 + 4 = 26 px tall, so a step of 26 stacks them with no gap.
                py += 26;
            }
        }
    }

    // kart: küçük, arka + renkli çizgi + konu fotoğrafı + iki satır metin
    private static void card(class_332 ctx, class_327 tr, int px, int py, int photoSize, int topic, String l1, String l2, int bar) {
        class_2561 t1 = class_2561.method_43470(l1).method_27694(st -> st.method_10982(true));
        // The text column takes the width of the wider line: bold l1 or plain l2.
        int tw = Math.max(tr.method_27525(t1), tr.method_1727(l2));
        // Width is 2 px bar, 2 px gap, the photo, 5 px gap, the text and 3 px margin.
        ctx.method_25294(px, py, px + photoSize + tw + 12, py + photoSize + 4, 0x880B1220);
        ctx.method_25294(px, py, px + 2, py + photoSize + 4, bar);
        class_2960 tx = Photos.TEXTURES.get(topic);
        int ax = px + 4, ay = py + 2;
        // The placeholder shows the first character of l2, or "?" when l2 is empty. On ranking
        // cards l2 is the count text, so this is a digit.
        if (tx == null || KumState.HIDDEN.contains(topic)) {
            ctx.method_25294(ax, ay, ax + photoSize, ay + photoSize, 0xFF2A2F3A);
            ctx.method_25300(tr, l2.isEmpty() ? "?" : l2.substring(0, 1), ax + photoSize / 2, ay + photoSize / 2 - 4, 0xFFFFFFFF);
        } else {
            // Resets the tint to opaque white so an earlier shader colour does not stain the
            // photo.
            RenderSystem.setShaderColor(1, 1, 1, 1);
            ctx.method_25293(tx, ax, ay, photoSize, photoSize, 0, 0, 1, 1, 1, 1);
        }
        SettingsScreen.border(ctx, ax - 1, ay - 1, photoSize + 2, photoSize + 2, bar);
        // This centers the two 10 px text lines on the card. With photoSize = 34 the text starts
        // at py + 10.
        int cy = py + (photoSize + 4) / 2 - 9;
        // With photoSize = 22, cy works out to py + 4.
        ctx.method_51439(tr, t1, ax + photoSize + 5, cy, bar, true);
        ctx.method_51433(tr, l2, ax + photoSize + 5, cy + 10, 0xFFFFFFFF, true);
    }
}
