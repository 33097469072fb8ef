/*
 * Draws a scaled settings panel with tabs, rows of toggles, steppers, dropdowns and buttons, and
 * edits a JSON draft in `edit`. `rows()` rebuilds the current tab's rows on every call. The layout
 * code, the drawing code and the click handler each recompute the same row positions from `px`,
 * `py`, `pw`, `ph` and `scroll`, so all three must change together. Drawing and hit-testing both
 * work in virtual coordinates, which are real coordinates divided by `K`. The draft goes to
 * `KumClient.sendSave` only from the save button and the platform buttons.
 */
package dev.biton.kummod;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** Custom-drawn settings GUI: one compact panel with tabs, bordered rows;
 *  toggles, +/- number steppers and dropdowns. All changes apply to a
 *  draft copy and are sent to the server on "Kaydet ve Kapat". */
final class SettingsScreen extends class_437 {
    // palette (ARGB)
    static final int BG = 0xF2161616;      // dark translucent panel
    static final int ROW = 0xFF1B1B1B;     // dark row
    static final int CYAN = 0xFF35D0DC;    // accent
    static final int CYAN_DIM = 0xFF1E7F87;
    static final int WHITE = 0xFFFFFFFF;
    static final int GRAY = 0xFFA0A0A0;
    static final int DARK = 0xFF3A3A3A;
    static final int KNOB = 0xFFF2F2F2;

    static final String[] TABS = {"Platform", "Kum & TNT", "Resim", "Gösterme", "Ayarlar", "Test"};
    /**
     * Static, so a new screen opens on the tab last picked while the game runs.
     */
    static int tab = 0;                       // remembered while the game runs
    /**
     * Every control reads and writes this object, and the screen never touches `KumState.config`
     * directly.
     */
    final JsonObject edit;                    // draft copy of server config

    enum Kind { TOGGLE, STEP, DROPDOWN, BUTTON }

    /**
     * One record covers every kind of row. `min`/`max`/`step`/`suffix` are used only by STEP rows,
     * `options`/`labels` only by DROPDOWN rows, and `action`/`button` only by BUTTON rows. For a
     * dropdown, `options` holds the stored values and `labels` the text shown at the same index.
     */
    record Row(Kind kind, String key, String title, String sub,
               double min, double max, double step, String suffix,
               String[] options, String[] labels,
               Runnable action, String button) {}

    // layout (scaled panel)
    private int px, py, pw, ph, scroll, maxScroll;
    /**
     * The flash message shows for 2000 ms after `flashAt`.
     */
    private String flash; private long flashAt;
    /**
     * A non-null `popup` means a dropdown is open. `popX`/`popY`/`popW` are its virtual position
     * and width, and `popScroll` is the index of its first visible option.
     */
    private Row popup; private int popX, popY, popW, popScroll;

    /**
     * The popup shows at most 10 options of 14 virtual px each, and scrolls past that.
     */
    private static final int POP_ITEM = 14, POP_MAX = 10;

    /**
     * Rows are laid out on a 35 px pitch (30 row plus 5 gap), so row i starts at `contentTop() +
     * 35*i - scroll`.
     */
    private static final int ROW_H = 30, GAP = 5;
    // everything drawn at this scale; mouse coordinates are divided by it
    static final float K = 0.72f;

    /**
     * `deepCopy` gives the draft its own JSON tree, so edits stay out of `KumState.config` until
     * they are sent.
     */
    SettingsScreen() { this(KumState.config.deepCopy()); }

    /** Opens with an existing draft. */
    SettingsScreen(JsonObject edit) {
        super(class_2561.method_43470("Zefir Kum Ayarları"));
        this.edit = edit;
    }

    @Override public boolean method_25421() { return false; }

    /**
     * Rebuilt on each layout, draw and click, so button labels and the gifter list always reflect
     * current state.
     */
    private List<Row> rows() {
        List<Row> r = new ArrayList<>();
        switch (tab) {
            case 0 -> { // PLATFORM
                r.add(step("size", "Platform boyutu", "1-128 blok (kum alanının kenarı)", 1, 128, 1, ""));
                // The draft is sent before the action, so the edited size goes out ahead of the
                // request.
                r.add(button("Yeni platform oluştur", "Kumları siler, seçili boyutta tertemiz kurar", "Oluştur", () -> {
                    KumClient.sendSave(edit.toString());
                    KumClient.sendAction("olustur");
                    flash("Platform oluşturuluyor: " + (int) num("size") + "x" + (int) num("size"));
                }));
                r.add(button("Platform boyutunu değiştir", "Kayıtlı: " + KumState.N + " blok · kumlar yerinde kalır", "Uygula", () -> {
                    KumClient.sendSave(edit.toString());
                    KumClient.sendAction("uygula");
                    flash("Boyut uygulandı");
                }));
                // Stored values are "1" to "10", and the dropdown shows the matching label.
                r.add(new Row(Kind.DROPDOWN, "platformType", "Platform tipi", "1-10 zemin görünümü", 0, 0, 0, null,
                        new String[]{"1","2","3","4","5","6","7","8","9","10"},
                        new String[]{"1 · Taş Tuğla","2 · Kuvars","3 · Karataş","4 · Prizmarin","5 · Beyaz Beton",
                                "6 · Siyah Beton","7 · Meşe","8 · Yosun","9 · Purpur","10 · Derin Kayrak"}, null, null));
                r.add(step("reach", "Longhand mesafesi", "5-64 blok (uzun el ile kum kırma)", 5, 64, 1, ""));
                r.add(step("countdown", "Geri sayım süresi", "1-300 saniye · platform temizlenince", 1, 300, 1, " sn"));
                r.add(toggle("autoClean", "Otomatik çerçeve temizliği", "Platform dışındaki blokları temizler"));
                r.add(toggle("borderGuard", "Platform sınır koruması", "Dışarı çıkınca güvenli çerçeveye döndürür"));
                r.add(button("Kumlara ışınlan", "Platformdaki en yüksek kuma git", "Işınlan", () -> {
                    KumClient.sendAction("isinlan");
                    method_25419();
                }));
            }
            case 1 -> { // KUM & TNT
                r.add(step("startSand", "Başlangıç kumu", "Her tur başında yağan kum (0 = yok)", 0, 3000, 5, ""));
                r.add(new Row(Kind.DROPDOWN, "pileShape", "Kum dizilişi", "Kumlar platforma nasıl yığılsın", 0, 0, 0, null,
                        new String[]{"tepe","kule","rastgele"},
                        new String[]{"Tepe (ortada yığın)","Kule (ince ve yüksek)","Rastgele (her yere)"}, null, null));
                r.add(new Row(Kind.DROPDOWN, "sandType", "Kum rengi", "Fotoğraf gizliyken görünen kum", 0, 0, 0, null,
                        new String[]{"renkli","kum","kirmizi","beyaz"},
                        new String[]{"Renkli (kişiye özel)","Kum","Kızıl kum","Beyaz"}, null, null));
                r.add(step("dropRate", "Yağış hızı", "Tick başına düşen kum (1-30)", 1, 30, 1, ""));
                r.add(step("dropHeight", "Düşme yüksekliği", "Kum yığınının kaç blok üstünden düşsün", 4, 60, 1, ""));
                r.add(step("tntRadius", "TNT patlama yarıçapı", "Kulenin en altında kaç blok kırar", 1, 8, 1, ""));
                r.add(step("tntLimit", "TNT kırma limiti", "Bir TNT'nin kırabileceği en çok kum", 1, 500, 1, ""));
                r.add(step("tntFlight", "TNT uçuş süresi", "Havadan alta inme süresi (tick, 20 = 1 sn)", 10, 80, 1, ""));
                r.add(new Row(Kind.DROPDOWN, "tntEffect", "TNT efekti", "Patlayınca görülen efekt", 0, 0, 0, null,
                        new String[]{"patlama","havaifisek","yok"},
                        new String[]{"Patlama","Patlama + Havai Fişek","Yok"}, null, null));
                r.add(toggle("namedTnt", "İsimli TNT", "Uçan TNT'nin üstünde atanın adı"));
            }
            case 2 -> { // RESIM
                r.add(toggle("photoBlocks", "Resimli bloklar", "Kumların üzerinde URL resimlerini gösterir"));
                r.add(toggle("photoOptimize", "Resim optimizasyonu", "Görüş dışındaki ve kapalı kum yüzlerini çizmez"));
                r.add(toggle("photoFalling", "Düşen kumda resim", "Kum havadayken de fotoğraf görünür"));
                r.add(toggle("hudTop", "Atanlar kartı", "Sol üstte son atan + en çok atan 3 kişi"));
                r.add(button("Resimleri sıfırla", "Kumlardaki ve kartlardaki resimleri kaldırır", "Sıfırla", () -> {
                    KumClient.sendAction("resimsifirla");
                    flash("Resimler temizlendi");
                }));
            }
            case 3 -> { // GOSTERME
                r.add(step("photoMinCoins", "Resim için gereken jeton", "Ulaşmayanın kumu resimsiz düşer, 0 = kapalı", 0, 1000000, 1, ""));
                r.add(button("Hediye verenleri sıfırla", "Jetonları siler, muaflar korunur", "Sıfırla", () -> {
                    KumClient.sendAction("jetonsifirla");
                    flash("Jetonlar sıfırlandı");
                }));
                // The gifter list is read from `KumState.config`, not the draft, and an absent
                // "gifters" key counts as an empty list.
                JsonArray arr = KumState.config.has("gifters") ? KumState.config.getAsJsonArray("gifters") : new JsonArray();
                // This placeholder is a BUTTON row with a null button and a null action, so it
                // draws as plain text and ignores clicks.
                if (arr.isEmpty()) r.add(new Row(Kind.BUTTON, null, "Henüz hediye veren yok", "Hediye gelince burada listelenir", 0, 0, 0, null, null, null, null, null));
                for (JsonElement el : arr) {
                    JsonObject g = el.getAsJsonObject();
                    int id = g.get("id").getAsInt();
                    boolean ex = g.get("exempt").getAsBoolean();
                    boolean shown = g.get("shown").getAsBoolean();
                    String sub = g.get("coins").getAsLong() + " jeton · " + (shown ? "resim gösteriliyor" : "resim gizli");
                    // Exempt gifters get a star and the "Muaf ✓" label. Each click sends "muaf:"
                    // plus the captured id.
                    r.add(button(g.get("name").getAsString() + (ex ? "  ★" : ""), sub,
                            ex ? "Muaf ✓" : "Muaf tut", () -> KumClient.sendAction("muaf:" + id)));
                }
            }
            case 4 -> { // AYARLAR
                r.add(step("winTarget", "Hedef WIN", "Ulaşınca kutlama yapılır, WIN sıfırlanır", 1, 10000, 1, ""));
                r.add(toggle("hudWin", "WIN sayacı", "Üstteki WIN sayacını gösterir / gizler"));
                r.add(toggle("hudSand", "Kum sayacı", "Kaç kum olduğunu gösteren yazıyı gösterir / gizler"));
                r.add(step("hudScale", "WIN sayacı boyutu", "Üstteki WIN sayacının büyüklüğü", 0.2, 3.0, 0.1, "x"));
                r.add(toggle("sound", "Ses efekti", "Kum, kırma ve patlama sesleri"));
                r.add(toggle("rainbow", "Rainbow çerçeve", "Hedeflenen kumu gökkuşağı renkleriyle çevreler"));
                r.add(step("speed", "Karakter hızı", "Yürüme / uçma hızı çarpanı (1x-3x)", 1, 3, 0.1, "x"));
                r.add(toggle("clicker", "Auto clicker", "Sol tıkı basılı tutunca hızlı kırar"));
                r.add(step("cps", "Tıklama hızı", "Saniyede kırma (CPS)", 1, 100, 1, ""));
                r.add(toggle("unlimited", "Sınırsız hız", "En yüksek kırma hızı"));
            }
            default -> { // TEST
                r.add(test("20 Kum", "Zefir logolu 20 kum yağdırır", "kum"));
                r.add(test("100 Kum", "Zefir logolu 100 kum", "kum100"));
                r.add(test("Kum Yağmuru", "Bütün platforma 200 kum", "kumyagmuru"));
                r.add(test("Kule", "40 kum tek noktaya, yüksek kule", "kule"));
                r.add(test("1 TNT", "Havadan uçar, en altta patlar", "tnt"));
                r.add(test("10 TNT", "Art arda 10 TNT", "tnt10"));
                r.add(test("Temizle", "En üstteki 30 kumu uçurur", "temizle"));
                r.add(test("Platformu Sıfırla", "Bütün kumları siler", "sifirla"));
                r.add(test("+1 WIN", "WIN ekler", "win"));
                r.add(test("-1 WIN", "WIN düşürür", "windus"));
                r.add(test("WIN Sıfırla", "WIN sayacını 0 yapar", "winsifirla"));
                r.add(test("Havai Fişek", "Kutlama", "havaifisek"));
            }
        }
        return r;
    }

    // row constructors
    private static Row toggle(String key, String title, String sub) {
        return new Row(Kind.TOGGLE, key, title, sub, 0, 0, 0, null, null, null, null, null);
    }
    private static Row step(String key, String title, String sub, double min, double max, double step, String suffix) {
        return new Row(Kind.STEP, key, title, sub, min, max, step, suffix, null, null, null, null);
    }
    private static Row button(String title, String sub, String button, Runnable action) {
        return new Row(Kind.BUTTON, null, title, sub, 0, 0, 0, null, null, null, action, button);
    }
    /**
     * Test rows send their action string and flash the row title with " gönderildi".
     */
    private Row test(String title, String sub, String action) {
        return button(title, sub, "Test", () -> {
            KumClient.sendAction(action);
            flash(title + " gönderildi");
        });
    }
    /**
     * Stamps the time so that drawing can expire the message after two seconds.
     */
    private void flash(String text) { this.flash = text; this.flashAt = System.currentTimeMillis(); }

    // virtual screen dimensions at scale K
    private int vw() { return (int) (this.field_22789 / K); }
    /**
     * Both virtual dimensions divide the real size by K. For example, 854 real px gives 854/0.72 =
     * 1186 virtual px.
     */
    private int vh() { return (int) (this.field_22790 / K); }

    @Override
    protected void method_25426() {
        // At 1186 virtual width, `pw` = min(440, 1166) = 440. The Platform tab's 9 rows give
        // `contentRows` = min(5, max(2, 9)) = 5.
        int vw = vw(), vh = vh();
        pw = Math.min(440, vw - 20);
        // height follows a short row window; tall tabs scroll inside
        int contentRows = Math.min(5, Math.max(2, rows().size()));
        // With 5 rows the height is 24+20+5*35+8+22+14 = 263, less if the virtual height is under
        // 283. The row window between `contentTop` and `contentBottom` is then 263-86 = 177.
        ph = Math.min(vh - 20, 24 + 20 + contentRows * (ROW_H + GAP) + 8 + 22 + 14);
        px = (vw - pw) / 2;
        py = (vh - ph) / 2;
        clampScroll();
    }

    private int contentTop() { return py + 46; }
    private int contentBottom() { return py + ph - 40; }
    /** Rows only scroll if they overflow. */
    private void clampScroll() {
        // Platform tab: 9*35-5 = 310 px of rows in a 177 px window gives `maxScroll` = 133.
        // `scroll` is then pulled into 0..133. A tab whose rows fit gets 0.
        int total = rows().size() * (ROW_H + GAP) - GAP;
        maxScroll = Math.max(0, total - (contentBottom() - contentTop()));
        scroll = Math.max(0, Math.min(maxScroll, scroll));
    }

    @Override
    public void method_25394(class_332 ctx, int rmx, int rmy, float delta) {
        method_25420(ctx);
        // The mouse position is divided by K to match the scaled drawing below, so every hover
        // test uses virtual coordinates.
        int mx = (int) (rmx / K), my = (int) (rmy / K); // hover in virtual space
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(K, K, 1.0f);
        // panel
        ctx.method_25294(px, py, px + pw, py + ph, BG);
        border(ctx, px, py, pw, ph, CYAN);
        // title
        ctx.method_27534(field_22793, class_2561.method_43470("Zefir Kum Ayarları").method_27694(s -> s.method_10982(true)), px + pw / 2, py + 9, WHITE);
        ctx.method_51433(field_22793, "×", px + pw - 14, py + 8, hover(mx, my, px + pw - 18, py + 4, 14, 14) ? WHITE : GRAY, false);
        // tabs (spaced into a segmented row)
        int tw = (pw - 20) / TABS.length;
        // With `pw` = 440, each of the 6 tabs is (440-20)/6 = 70 px wide.
        for (int i = 0; i < TABS.length; i++) {
            int tx = px + 10 + i * tw;
            boolean sel = i == tab;
            int c = sel ? WHITE : (hover(mx, my, tx, py + 24, tw, 16) ? 0xFFD0D0D0 : GRAY);
            ctx.method_27534(field_22793, class_2561.method_43470(TABS[i]), tx + tw / 2, py + 28, c);
            if (sel) ctx.method_25294(tx + 2, py + 39, tx + tw - 2, py + 41, CYAN);
        }
        ctx.method_25294(px + 10, py + 41, px + pw - 10, py + 42, DARK);
        // rows (scrollable clipped window)
        clampScroll();
        int top = contentTop(), bottom = contentBottom();
        // The clip box is given in unscaled coordinates, so its virtual edges are multiplied back
        // by K.
        ctx.method_44379((int) ((px + 1) * K), (int) (top * K), (int) ((px + pw - 1) * K), (int) (bottom * K));
        List<Row> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            int ry = top + i * (ROW_H + GAP) - scroll;
            // Rows wholly above or below the window are skipped. Partly visible rows are drawn and
            // cut by the clip box.
            if (ry + ROW_H < top || ry > bottom) continue;
            // Rows narrow by 6 px when a scrollbar shows. The click handler applies the same width
            // so that hit areas match.
            drawRow(ctx, rows.get(i), px + 10, ry, pw - 20 - (maxScroll > 0 ? 6 : 0), mx, my);
        }
        ctx.method_44380();
        if (maxScroll > 0) {
            // For a 177 px track and `maxScroll` 133, the thumb is max(20, 177*177/310) = 101 px.
            // It travels the remaining 76 px in proportion to `scroll`/`maxScroll`.
            int track = bottom - top, thumb = Math.max(20, track * track / (track + maxScroll));
            int ty = top + (track - thumb) * scroll / maxScroll;
            ctx.method_25294(px + pw - 12, top, px + pw - 10, bottom, DARK);
            ctx.method_25294(px + pw - 12, ty, px + pw - 10, ty + thumb, CYAN);
        }
        // dropdown popup over everything
        if (popup != null) drawPopup(ctx, mx, my);
        // buttons
        int bw = (pw - 30) / 2;
        // Two equal buttons of (pw-30)/2 px sit 32 px above the panel bottom, with a 10 px gap
        // between them. The click handler reuses this geometry.
        int by = py + ph - 32;
        ctx.method_25294(px + 10, by, px + 10 + bw, by + 22, hover(mx, my, px + 10, by, bw, 22) ? 0xFF222222 : 0xFF161616);
        border(ctx, px + 10, by, bw, 22, CYAN);
        ctx.method_27534(field_22793, class_2561.method_43470("Kapat"), px + 10 + bw / 2, by + 7, WHITE);
        int sx = px + 20 + bw;
        ctx.method_25294(sx, by, sx + bw, by + 22, hover(mx, my, sx, by, bw, 22) ? 0xFF5BE3EC : CYAN);
        ctx.method_51433(field_22793, "Kaydet ve Kapat", sx + (bw - field_22793.method_1727("Kaydet ve Kapat")) / 2, by + 7, 0xFF0D2B2E, false);
        // flash
        if (flash != null && System.currentTimeMillis() - flashAt < 2000)
            ctx.method_27534(field_22793, class_2561.method_43470(flash), px + pw / 2, py + ph + 6, 0xFF7CFF7C);
        // Pops the K scaling before the super call, so anything it draws is at real scale.
        ctx.method_51448().method_22909();
        super.method_25394(ctx, rmx, rmy, delta); // widgets (none)
    }

    private void drawRow(class_332 ctx, Row r, int x, int y, int w, int mx, int my) {
        ctx.method_25294(x, y, x + w, y + ROW_H, ROW);
        border(ctx, x, y, w, ROW_H, CYAN);
        // Rows without a subtitle centre the title at y+11, and rows with one move it up to y+5.
        ctx.method_51439(field_22793, class_2561.method_43470(r.title()).method_27694(s -> s.method_10982(true)), x + 8, r.sub() != null ? y + 5 : y + 11, WHITE, false);
        if (r.sub() != null) ctx.method_51433(field_22793, r.sub(), x + 8, y + 17, GRAY, false);
        int right = x + w - 8;
        switch (r.kind()) {
            case TOGGLE -> {
                // The knob sits at the right end of the 28 px track when on (tx+15) and at the
                // left when off (tx+1).
                boolean on = bool(r.key());
                int tx = right - 28, ty = y + 8;
                ctx.method_25294(tx, ty, tx + 28, ty + 14, on ? CYAN : DARK);
                int kx = on ? tx + 15 : tx + 1;
                ctx.method_25294(kx, ty + 1, kx + 12, ty + 13, KNOB);
            }
            case STEP -> {
                // The minus and plus boxes are 56 px apart. The value text is centred in the gap
                // between them.
                int bx2 = right - 14, bx1 = right - 70, ty = y + 8;
                stepBtn(ctx, bx1, ty, "-", hover(mx, my, bx1, ty, 14, 14));
                stepBtn(ctx, bx2, ty, "+", hover(mx, my, bx2, ty, 14, 14));
                ctx.method_27534(field_22793, class_2561.method_43470(fmt(r)), (bx1 + 14 + bx2) / 2, ty + 3, WHITE);
            }
            case DROPDOWN -> {
                String cur = str(r.key());
                // If the stored value matches no option, or the key is absent (read as ""), the
                // first label is shown.
                String label = r.labels()[0];
                for (int i = 0; i < r.options().length; i++) if (r.options()[i].equals(cur)) label = r.labels()[i];
                String t = label + "  ▼";
                int tw = field_22793.method_1727(t);
                ctx.method_51433(field_22793, t, right - tw, y + 11,
                        hover(mx, my, right - tw, y + 6, tw, 18) ? 0xFF7FF0F7 : CYAN, false);
            }
            case BUTTON -> {
                if (r.button() != null) drawWhiteButton(ctx, right - 66, y + 7, 66, r.button(), mx, my);
            }
        }
    }

    private void drawPopup(class_332 ctx, int mx, int my) {
        String[] o = popup.options();
        String[] l = popup.labels();
        // Only up to POP_MAX rows are drawn. For 10 options the height is 10*14+4 = 144.
        int n = Math.min(POP_MAX, o.length);
        int h = n * POP_ITEM + 4;
        // The popup is pushed up so that it ends 8 px above the panel bottom, for example when
        // opened from a low row.
        int y = Math.min(popY, py + ph - 8 - h);
        ctx.method_51448().method_22903();
        // Drawn 400 units forward on the depth axis so it sits over the rows and bottom buttons
        // drawn around it.
        ctx.method_51448().method_46416(0.0f, 0.0f, 400.0f);
        ctx.method_25294(popX, y, popX + popW, y + h, 0xF5101418);
        border(ctx, popX, y, popW, h, CYAN);
        String cur = str(popup.key());
        for (int i = 0; i < n; i++) {
            // `popScroll` shifts which options fill the visible slots, and the loop stops early at
            // the last option.
            int k = i + popScroll;
            if (k >= o.length) break;
            int iy = y + 2 + i * POP_ITEM;
            boolean sel = o[k].equals(cur);
            boolean hv = hover(mx, my, popX + 1, iy, popW - 2, POP_ITEM);
            if (hv) ctx.method_25294(popX + 1, iy, popX + popW - 1, iy + POP_ITEM, 0x5535D0DC);
            ctx.method_51433(field_22793, (sel ? "▶ " : "  ") + l[k], popX + 6, iy + 3, sel ? CYAN : WHITE, false);
        }
        if (o.length > POP_MAX) {
            // The thumb is only drawn when the options overflow. Its size is the visible fraction
            // of the track, with a floor of 8 px.
            int track = h - 4, thumb = Math.max(8, track * POP_MAX / o.length);
            int ty = y + 2 + (track - thumb) * popScroll / Math.max(1, o.length - POP_MAX);
            ctx.method_25294(popX + popW - 4, ty, popX + popW - 2, ty + thumb, CYAN);
        }
        ctx.method_51448().method_22909();
    }
    /**
     * Repeats the clamp in `drawPopup` so that clicks hit the same y as the drawn popup. Both must
     * change together.
     */
    private int popupY() {
        int h = Math.min(POP_MAX, popup.options().length) * POP_ITEM + 4;
        return Math.min(popY, py + ph - 8 - h);
    }

    private void drawWhiteButton(class_332 ctx, int x, int y, int w, String label, int mx, int my) {
        ctx.method_25294(x, y, x + w, y + 16, hover(mx, my, x, y, w, 16) ? 0xFFDDF8FA : 0xFFF5F5F5);
        ctx.method_51433(field_22793, label, x + (w - field_22793.method_1727(label)) / 2, y + 4, 0xFF101010, false);
    }

    private void stepBtn(class_332 ctx, int x, int y, String label, boolean hovered) {
        ctx.method_25294(x, y, x + 14, y + 14, hovered ? CYAN_DIM : 0xFF161616);
        border(ctx, x, y, 14, 14, CYAN);
        ctx.method_27534(field_22793, class_2561.method_43470(label), x + 7, y + 3, CYAN);
    }

    static void border(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Half-open bounds, so a box of width w covers x up to x+w-1.
     */
    static boolean hover(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    // draft values
    private boolean bool(String key) { return edit.has(key) && edit.get(key).getAsBoolean(); }
    /**
     * Absent keys read as false, "" or 0. A wrong JSON type would throw from the Gson getters.
     */
    private String str(String key) { return edit.has(key) ? edit.get(key).getAsString() : ""; }
    private double num(String key) { return edit.has(key) ? edit.get(key).getAsDouble() : 0; }
    private String fmt(Row r) {
        double v = num(r.key());
        // Fractional steps show one decimal (1.5 becomes "1.5x"), and whole steps show a rounded
        // integer followed by the suffix.
        String s = r.step() < 1 ? String.format(Locale.ROOT, "%.1f", v) : String.valueOf((int) Math.round(v));
        return s + r.suffix();
    }

    @Override
    public boolean method_25402(double rmx, double rmy, int button) {
        // Clicks are converted to the same virtual space that drawing uses.
        double mx = rmx / K, my = rmy / K; // virtual coords
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.method_25402(rmx, rmy, button);
        // While the popup is open, any left click closes it. A click inside it also stores the
        // chosen option first.
        if (popup != null) {
            int y = popupY();
            int n = Math.min(POP_MAX, popup.options().length);
            if (hover(mx, my, popX, y + 2, popW, n * POP_ITEM)) {
                // A click 30 px below the popup's first slot gives (30)/14 = 2, plus `popScroll`.
                // Because the cast to int truncates toward zero, a click in the 2 px top margin
                // also lands on slot 0.
                int k = (int) ((my - y - 2) / POP_ITEM) + popScroll;
                if (k >= 0 && k < popup.options().length) edit.addProperty(popup.key(), popup.options()[k]);
            }
            popup = null;
            return true;
        }
        // The close hit box matches the box the × hover colour is drawn for.
        if (hover(mx, my, px + pw - 18, py + 4, 14, 14)) { method_25419(); return true; } // ×
        // tabs
        int tw = (pw - 20) / TABS.length;
        for (int i = 0; i < TABS.length; i++) {
            if (hover(mx, my, px + 10 + i * tw, py + 24, tw, 18))
            {
                tab = i;
                scroll = 0;
                // The new tab can have a different row count, so the panel height and centre are
                // recomputed. `scroll` was reset first so that the clamp starts from the top.
                method_25426(); // recompute centered height for the new tab
                return true;
            }
        }
        // bottom buttons
        int bw = (pw - 30) / 2;
        int by = py + ph - 32;
        if (hover(mx, my, px + 10, by, bw, 22)) { method_25419(); return true; }
        // The draft is sent as a JSON string, then the screen closes. "Kapat" closes without
        // sending.
        if (hover(mx, my, px + 20 + bw, by, bw, 22)) { KumClient.sendSave(edit.toString()); method_25419(); return true; }
        // rows
        int top = contentTop(), bottom = contentBottom();
        // Clicks in the panel but outside the row window, such as the margins, go to the super
        // handler.
        if (my < top || my > bottom) return super.method_25402(rmx, rmy, button);
        List<Row> rows = rows();
        // Must match the width `drawRow` received, including the 6 px taken by the scrollbar.
        int w = pw - 20 - (maxScroll > 0 ? 6 : 0);
        int x = px + 10;
        int right = x + w - 8;
        for (int i = 0; i < rows.size(); i++) {
            int ry = top + i * (ROW_H + GAP) - scroll;
            Row r = rows.get(i);
            // The first row under the cursor handles the click and returns true, even when the
            // click misses its control.
            if (!hover(mx, my, x, ry, w, ROW_H)) continue;
            switch (r.kind()) {
                // A click anywhere on a toggle row flips it, not just on the switch.
                case TOGGLE -> edit.addProperty(r.key(), !bool(r.key()));
                case STEP -> {
                    int bx1 = right - 70, bx2 = right - 14, ty = ry + 8;
                    // The hit boxes reach 3 px past each side of the drawn 14 px boxes. Clicks
                    // between them (dir 0) change nothing.
                    int dir = hover(mx, my, bx1 - 3, ty - 3, 20, 20) ? -1
                            : (hover(mx, my, bx2 - 3, ty - 3, 20, 20) ? 1 : 0);
                    if (dir != 0) {
                        // The step is ten times larger when `method_25442()` is true. For example,
                        // "countdown" at 295 +10 clamps to 300.
                        double st = r.step() * (method_25442() ? 10 : 1);
                        double v = Math.max(r.min(), Math.min(r.max(), num(r.key()) + dir * st));
                        // Fractional steps round to one decimal, so 1.0+0.1 is stored as 1.1
                        // rather than a binary tail. Whole steps are stored as int.
                        if (r.step() < 1) edit.addProperty(r.key(), Math.round(v * 10) / 10.0);
                        else edit.addProperty(r.key(), (int) Math.round(v));
                    }
                }
                case DROPDOWN -> {
                    popup = r;
                    // The popup is up to 200 px wide, right-aligned inside the row, and opens just
                    // below it.
                    popW = Math.min(200, w - 20);
                    popX = x + w - popW - 4;
                    popY = ry + ROW_H - 2;
                    String cur = str(r.key());
                    int at = 0;
                    for (int k = 0; k < r.options().length; k++) if (r.options()[k].equals(cur)) at = k;
                    // The view centres on the current option where possible. With 10 options and
                    // POP_MAX 10, min(at-5, 0) and max(0, …) give 0. With 14 options and at = 12,
                    // it gives min(7, 4) = 4.
                    popScroll = Math.max(0, Math.min(at - POP_MAX / 2, r.options().length - POP_MAX));
                }
                case BUTTON -> {
                    // Only the drawn 66x16 button fires the action, not the rest of the row.
                    if (r.action() != null && hover(mx, my, right - 66, ry + 7, 66, 16)) r.action().run();
                }
            }
            return true;
        }
        return super.method_25402(rmx, rmy, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double amount) {
        if (popup != null) {
            // Each wheel tick moves one option. Lists with no more than POP_MAX options stay at 0
            // because the outer max wins.
            popScroll = Math.max(0, Math.min(popup.options().length - POP_MAX, popScroll - (int) Math.signum(amount)));
            return true;
        }
        // With no popup, one wheel unit scrolls 20 virtual px, clamped to 0..maxScroll.
        scroll -= (int) (amount * 20);
        clampScroll();
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only Escape closes the popup; other keys fall through.
        if (popup != null && keyCode == GLFW.GLFW_KEY_ESCAPE) { popup = null; return true; }
        // The menu key closes the screen and sets `KumClient.menuWasDown` before closing.
        if (KumClient.menuKey.method_1417(keyCode, scanCode)) { KumClient.menuWasDown = true; method_25419(); return true; }
        // Escape without an open popup, and any other key, goes to the super handler.
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
