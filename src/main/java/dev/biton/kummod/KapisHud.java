/*
 * Draws a contest overlay from a JSON state object and forwards G/H/J key presses to a callback.
 * set parses the state into st and stamps changedAt, which the countdown pulse and champion glow
 * use as their animation clock; clear drops the state. render picks one of four screens from the
 * "mode" field, draws it in a 200-unit-wide virtual space scaled to the screen, and adds an
 * optional toast. Small readers (s, n, d, o, a) turn missing or null JSON fields into defaults, so
 * the drawing code can read nested fields without null checks.
 */
package dev.biton.kummod;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Kapışma HUD'unu çizer. Her şey 200 birimlik sanal bir genişlikte çizilir ve
 * ekranın %82'lik güvenli bölgesine sığacak şekilde ölçeklenir.
 *
 * Animasyon (sayaç, progress bar) için geçen süreyi sunucu değil istemci ölçer.
 */
final class KapisHud {
  private KapisHud() {}

  /**
   * Last parsed state, or null when nothing should be drawn; set replaces it and clear resets it,
   * and every screen method reads it directly.
   */
  static JsonObject st;

  /** Her tuşun bir önceki tick'teki basılı olma durumu. */
  private static final boolean[] WAS = new boolean[3];
  private static final int[] KEYS = { GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_J };
  private static final String[] NAMES = { "G", "H", "J" };
  /**
   * Client time in milliseconds of the last successful set; clear leaves it alone.
   */
  private static long changedAt;

  /**
   * Keeps the previous state when the text is not valid JSON or not an object, because the parse
   * or getAsJsonObject throws and the exception is swallowed before st or changedAt change.
   */
  static void set(String json) {
    try {
      st = JsonParser.parseString(json).getAsJsonObject();
      changedAt = System.currentTimeMillis();
    } catch (Exception ignored) {}
  }

  static void clear() { st = null; }

  /**
   * G/H/J tuşlarını yakalar. Yalnızca mod aktifken, oyuncu varken ve bir
   * menü açık değilken gönderir.
   */
  static void tick(class_310 client, boolean modActive,
      Consumer<String> send) {
    // Reads the raw key state on this window handle each tick instead of using key events, so
    // presses are found by comparing with the previous tick.
    long win = client.method_22683().method_4490();
    for (int i = 0; i < KEYS.length; i++) {
      boolean down = class_3675.method_15987(win, KEYS[i]);
      // Fires only on the tick where a key goes from up to down, so holding G sends one "G". WAS
      // is updated even when the mod is off or a screen is open, so a key already held when those
      // clear does not fire.
      if (down && !WAS[i] && modActive && client.field_1755 == null && client.field_1724 != null)
        send.accept(NAMES[i]);
      WAS[i] = down;
    }
  }

  // ---- Yardımcılar ----

  private static String s(JsonObject o, String k) {
    // Returns "" for a missing object, missing key or JSON null; a present non-primitive value
    // would make getAsString throw, and nothing here catches it.
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }
  private static int n(JsonObject o, String k) {
    // Missing or null gives 0, so optional counters such as "votes" and "winner" read as zero.
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? 0 : e.getAsInt();
  }
  private static double d(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
  }
  private static JsonObject o(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    // Returns a fresh empty object instead of null, so calls like n(o(st, "who"), "id") yield 0
    // rather than failing.
    return e == null || !e.isJsonObject() ? new JsonObject() : e.getAsJsonObject();
  }
  private static JsonArray a(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    // Same fallback as o: a missing or non-array field gives an empty array, which loops over zero
    // times.
    return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
  }

  /** Sanal çizim alanının genişliği. */
  static final int VW = 200;

  // ---- Çizim ----

  static void render(class_332 ctx, boolean modActive) {
    class_310 client = class_310.method_1551();
    // Nothing is drawn when the mod is off, no state is held, or the field_1842 flag on the
    // client's field_1690 object is set.
    if (!modActive || st == null || client.field_1690.field_1842) return;
    String mode = s(st, "mode");
    if (mode.equals("NONE") || mode.isEmpty()) return;
    class_327 tr = client.field_1772;

    int sw = ctx.method_51421(), sh = ctx.method_51443();
    // %82'lik güvenli bölgeye sığacak scale + o scale'de görünür sanal yükseklik.
    float safe = Math.min(sw, sh * 9f / 16f);
    float K = safe * 0.82f / VW;
    int vh = (int) (sh / K);

    // Pushes a transform so the centering offset and scale K hold only for this HUD; the pop at
    // the end of render restores it, and the early returns come before the push. With the
    // 1920x1080 figures, the left offset is (1920 − 498.15) / 2 ≈ 711 pixels.
    ctx.method_51448().method_22903();
    ctx.method_51448().method_46416((sw - VW * K) / 2f, 0, VW);
    ctx.method_51448().method_22905(K, K, 1f);

    // An unknown mode draws no screen but still reaches the toast below.
    switch (mode) {
      case "RATE" -> rate(ctx, tr, vh);
      case "LOBBY" -> lobby(ctx, tr, vh);
      case "MATCH" -> match(ctx, tr, vh);
      case "CHAMP" -> champ(ctx, tr, vh);
    }
    // toast — en altta ortada
    String toast = s(st, "toast");
    if (!toast.isEmpty()) {
      String t = cut(tr, toast, VW - 16);
      // Width is the text plus 8 units of padding on each side, capped at VW, and cut has already
      // shortened the text to VW − 16.
      int w = Math.min(VW, tr.method_1727(t) + 16), y = vh - 70;
      panel(ctx, (VW - w) / 2, y, w, 16, 0xE0101418, 0xFF2EF5A0);
      ctx.method_25300(tr, t, VW / 2, y + 4, 0xFF2EF5A0);
    }

    ctx.method_51448().method_22909();
  }

  // ===== RATE =====
  private static void rate(class_332 ctx, class_327 tr, int vh) {
    // Reads the rating state: phase "done" shows the result card, "count" shows a countdown, and
    // any other phase shows the live timer with the running average.
    JsonObject who = o(st, "who");
    String phase = s(st, "phase");
    int id = n(who, "id");
    String name = s(who, "name");
    double avg = d(st, "avg");
    int votes = n(st, "votes");
    int cx = VW / 2;

    if (phase.equals("done")) {
      // The result card spans the full virtual width and is centered vertically in the visible
      // height vh.
      int w = VW, h = 150, x = (VW - w) / 2, y = (vh - h) / 2;
      panel(ctx, x, y, w, h, 0xF2000000, 0xFF2EF5A0);
      big(ctx, tr, "CHAT BEĞENİ ORTALAMASI", cx, y + 8, 1f, 0xFF2EF5A0, true);
      int ph = 70, px = x + 12, py = y + 26;
      photo(ctx, id, px, py, ph, 0xFFE9C46A, 2);
      ctx.method_25300(tr, cut(tr, name, ph + 10), px + ph / 2, py + ph + 6, 0xFFFFFFFF);
      // Centers the score column in the area right of the photo: px 12 and ph 70 give 12 + 70 +
      // (200 − 82) / 2 = 141.
      int cxx = px + ph + (w - px - ph) / 2;
      // With no votes the average is shown as "-", since avg then carries no result.
      String num = votes == 0 ? "-" : fmt(avg);
      big(ctx, tr, num, cxx, py + 8, 3.2f, 0xFF2EF5A0, true);
      ctx.method_25300(tr, "/ 10", cxx, py + 42, 0xFFFFFFFF);
      ctx.method_25300(tr, votes + " OY KULLANILDI", cxx, py + 58, 0xFFFFFFFF);
      big(ctx, tr, phrase(avg, votes), VW / 2, y + h - 18, 1f, 0xFFE9C46A, true);
      return;
    }

    // fotoğraf + altında ad
    int ph = 120, cw = ph + 10, top = Math.max(4, (vh - 250) / 2), x = (VW - cw) / 2;
    // üstte canlı panel
    panel(ctx, 0, top, VW, 34, 0xD0101418, 0xFF2A3340);
    if (phase.equals("count")) {
      big(ctx, tr, "OYLAMA BAŞLIYOR", cx, top + 8, 1.4f, 0xFFE9C46A, true);
      ctx.method_25300(tr, "Yoruma 1-10 arası puan yaz!", cx, top + 23, 0xFFB8C2CC);
    } else {
      // secMax is at least 1, so the bar fraction sec / secMax never divides by zero.
      int sec = n(st, "sec"), secMax = Math.max(1, n(st, "secMax"));
      big(ctx, tr, String.valueOf(sec), 22, top + 6, 2f, sec <= 3 ? 0xFFFF4D4D : 0xFFFFFFFF, true);
      small(ctx, tr, "SANİYE", 22, top + 25, 0xFFB8C2CC);
      ctx.method_25294(46, top + 5, 47, top + 29, 0x55FFFFFF);
      ctx.method_27535(tr, class_2561.method_43470("ANLIK ORTALAMA").method_27694(s -> s.method_10982(true)), 54, top + 5, 0xFFE9C46A);
      big(ctx, tr, fmt(avg), 54, top + 16, 1.6f, scoreColor(avg, votes), false);
      String ov = votes + " OY";
      // Right-aligns the vote count 6 units from the panel edge, using its measured width plus one
      // unit for bold text.
      ctx.method_27535(tr, class_2561.method_43470(ov).method_27694(s -> s.method_10982(true)), VW - 6 - tr.method_1727(ov) - 1, top + 20, 0xFFFFFFFF);
      bar(ctx, 0, top + 32, VW, 2, (float) sec / secMax, 0xFFFFFFFF);
    }

    // aday fotoğrafı (sade çerçeve)
    int y = top + 40;
    panel(ctx, x, y, cw, ph + 24, 0xD0101418, 0xFF2A3340);
    photo(ctx, id, x + 5, y + 5, ph, 0xFF2A3340, 0);
    ctx.method_27534(tr, class_2561.method_43470(cut(tr, name, cw - 8)).method_27694(s -> s.method_10982(true)), cx, y + ph + 10, 0xFFFFFFFF);

    // The countdown sits over the middle of the photo; in other phases the recent-comments list is
    // drawn under the name.
    if (phase.equals("count")) countdown(ctx, tr, cx, y + 5 + ph / 2, n(st, "n"));
    else recentList(ctx, tr, 30, y + ph + 30, 140, false);
  }

  // ===== LOBBY =====
  private static void lobby(class_332 ctx, class_327 tr, int vh) {
    JsonArray r = a(st, "roster");
    // max is at least 1, so the grid always has at least one slot.
    int max = Math.max(1, n(st, "max"));
    int cols = 4, cell = 40, gap = 8, w = VW, cx = VW / 2;
    // Ceiling division: max 6 with 4 columns gives 2 rows, and a panel height of 30 + 2 * 54 + 4 =
    // 142.
    int rows = (max + cols - 1) / cols;
    int h = 30 + rows * (cell + 14) + 4, y = Math.max(4, (vh - h) / 2 - 40);
    panel(ctx, 0, y, w, h, 0xD8101418, 0xFF2EF5A0);
    big(ctx, tr, "PROFİL KAPIŞMASI", cx, y + 5, 1.1f, 0xFF2EF5A0, true);
    small(ctx, tr, "Kapışmaya alınanlar " + r.size() + "/" + max, cx, y + 18, 0xFFB8C2CC);
    // Centers the grid: 4 cells of 40 with 3 gaps of 8 take 184 units, so x0 is 8.
    int x0 = (VW - (cols * cell + (cols - 1) * gap)) / 2;
    for (int i = 0; i < max; i++) {
      int gcx = x0 + (i % cols) * (cell + gap), gcy = y + 30 + (i / cols) * (cell + 14);
      // Slots beyond the roster size are drawn as faded squares with a "?".
      if (i < r.size()) {
        JsonObject wd = r.get(i).getAsJsonObject();
        photo(ctx, n(wd, "id"), gcx, gcy, cell, 0xFFE9C46A, 1);
        small(ctx, tr, cut(tr, s(wd, "name"), (cell + gap) * 4 / 3), gcx + cell / 2, gcy + cell + 3, 0xFFFFFFFF);
      } else {
        ctx.method_25294(gcx, gcy, gcx + cell, gcy + cell, 0x40FFFFFF);
        ctx.method_25300(tr, "?", gcx + cell / 2, gcy + cell / 2 - 4, 0x80FFFFFF);
      }
    }
    // The start hint appears only once the roster holds two or more entries.
    String hint = r.size() >= 2 ? "H: ekle • göğe bakıp H: başlat • J: iptal" : "Fotoğrafa bakıp H: ekle • J: iptal";
    small(ctx, tr, hint, VW / 2, y + h + 4, 0xFFB8C2CC);
  }

  // ===== MATCH =====
  private static void match(class_332 ctx, class_327 tr, int vh) {
    JsonObject A = o(st, "a"), B = o(st, "b");
    String phase = s(st, "phase");
    int winner = n(st, "winner"), va = n(st, "va"), vb = n(st, "vb");
    // Total votes floored at 1, so a card's share is 0 rather than a division by zero before any
    // votes.
    int tot = Math.max(1, va + vb);

    // Two equal cards with a gap of 8: cw is 96, the photo 88, and the card 128 tall.
    int gap = 8, cw = (VW - gap) / 2, ph = cw - 8, ch = ph + 40;
    // başta göster: round başlığı + kartlar, sonra altta durum bandı
    int top = Math.max(4, (vh - (ch + 90)) / 2);
    String rnd = s(st, "round") + " • MAÇ " + n(st, "match") + "/" + Math.max(1, n(st, "matches"));
    panel(ctx, 0, top, VW, 14, 0xD8101418, 0xFF2EF5A0);
    ctx.method_25300(tr, rnd, VW / 2, top + 3, 0xFF2EF5A0);

    int y = top + 20;
    // Each card is told whether it won or lost from the winner index, 0 for the left card and 1
    // for the right card.
    card(ctx, tr, 0, y, cw, ch, ph, A, "1", va, tot, phase, winner == 0, winner == 1);
    card(ctx, tr, cw + gap, y, cw, ch, ph, B, "2", vb, tot, phase, winner == 1, winner == 0);
    int cy = y + 4 + ph / 2, by = y + ch + 6;

    switch (phase) {
      case "wait" -> { vs(ctx, tr, VW / 2, cy); big(ctx, tr, "H: oylamayı başlat", VW / 2, by + 2, 1f, 0xFFFFFFFF, true); }
      case "count" -> { vs(ctx, tr, VW / 2, cy); countdown(ctx, tr, VW / 2, by + 26, n(st, "n")); }
      case "vote" -> {
        vs(ctx, tr, VW / 2, cy);
        int sec = n(st, "sec");
        panel(ctx, 0, by, VW, 22, 0xD0101418, 0xFF2A3340);
        big(ctx, tr, sec + " sn", 26, by + 5, 1.4f, sec <= 3 ? 0xFFFF4D4D : 0xFFFFFFFF, true);
        // başlıkta hangi tuşa bas
        ctx.method_27535(tr, class_2561.method_43470("Sol: 1  •  Sağ: 2 yaz").method_27694(s -> s.method_10982(true)), 58, by + 7, 0xFFE9C46A);
        bar(ctx, 0, by + 20, VW, 2, (float) sec / Math.max(1, n(st, "secMax")), 0xFFFFFFFF);
        // son yorumlar
        recentList(ctx, tr, 30, by + 28, 140, true);
      }
      case "done" -> {
        String w = s(winner == 0 ? A : B, "name");
        panel(ctx, 0, by, VW, 34, 0xE0000000, 0xFF2EF5A0);
        big(ctx, tr, "KAZANAN: " + cut(tr, w, 120), VW / 2, by + 5, 1.1f, 0xFF2EF5A0, true);
        // Reads "final" and "tie" only when present; getAsBoolean throws if such a field is not a
        // boolean.
        String nx = st.has("final") && st.get("final").getAsBoolean() ? "H: şampiyonu göster" : "H: sıradaki maç";
        if (st.has("tie") && st.get("tie").getAsBoolean()) nx = "Berabere, kura • " + nx;
        ctx.method_25300(tr, nx, VW / 2, by + 20, 0xFFFFFFFF);
      }
    }
  }

  private static void vs(class_332 ctx, class_327 tr, int cx, int cy) {
    ctx.method_25294(cx - 11, cy - 9, cx + 11, cy + 9, 0xF0000000);
    big(ctx, tr, "VS", cx, cy - 6, 1.4f, 0xFFE9C46A, true);
  }

  private static void card(class_332 ctx, class_327 tr, int x, int y, int cw, int ch,
      int ph, JsonObject who, String tag, int votes, int tot, String phase,
      boolean won, boolean lost) {
    // Border reflects the outcome: won, lost, or neutral while the match is open.
    int border = won ? 0xFF2EF5A0 : lost ? 0xFF553333 : 0xFF2A3340;
    panel(ctx, x, y, cw, ch, 0xD8101418, border);
    photo(ctx, n(who, "id"), x + 4, y + 4, ph, won ? 0xFF2EF5A0 : 0xFFE9C46A, won ? 2 : 1);
    // Darkens the losing photo with a translucent overlay before the text is drawn on top.
    if (lost) ctx.method_25294(x + 4, y + 4, x + 4 + ph, y + 4 + ph, 0xA0000000);
    ctx.method_27534(tr, class_2561.method_43470(cut(tr, s(who, "name"), cw - 6)).method_27694(s -> s.method_10982(true)), x + cw / 2, y + ph + 8, 0xFFFFFFFF);
    ctx.method_25294(x + 4, y + 4, x + 16, y + 16, 0xE0000000);
    ctx.method_27534(tr, class_2561.method_43470(tag).method_27694(s -> s.method_10982(true)), x + 10, y + 6, 0xFFE9C46A);
    // Vote bars appear only after voting starts. With 3 and 1 votes the left card shows 0.75 of
    // the bar and "3 oy • %75".
    if (!phase.equals("wait") && !phase.equals("count")) {
      float f = (float) votes / tot;
      bar(ctx, x + 4, y + ph + 20, ph, 4, f, won ? 0xFF2EF5A0 : 0xFFE9C46A);
      small(ctx, tr, votes + " oy • %" + Math.round(f * 100), x + cw / 2, y + ph + 28, 0xFFFFFFFF);
    }
    if (won) big(ctx, tr, "KAZANDI", x + cw / 2, y + 4 + ph / 2 - 6, 1.4f, 0xFF2EF5A0, true);
    if (lost) big(ctx, tr, "ELENDİ", x + cw / 2, y + 4 + ph / 2 - 6, 1.4f, 0xFFFF4D4D, true);
  }

  // ===== CHAMPION =====
  private static void champ(class_332 ctx, class_327 tr, int vh) {
    JsonObject who = o(st, "who");
    int ph = 110, w = VW, h = ph + 56, x = (VW - w) / 2, y = (vh - h) / 2, cx = VW / 2;
    panel(ctx, x, y, w, h, 0xF0000000, 0xFFE9C46A);
    big(ctx, tr, "ŞAMPİYON", cx, y + 6, 1.6f, 0xFFE9C46A, true);
    long t = System.currentTimeMillis() - changedAt;
    // A sine over time since the last state change sets the border alpha between 1 and 255, one
    // cycle about every 1.26 seconds.
    int glow = (int) (128 + 127 * Math.sin(t / 200.0));
    // Keeps the gold RGB and puts the pulsing alpha in the top byte.
    photo(ctx, n(who, "id"), (VW - ph) / 2, y + 22, ph, (glow << 24) | 0xE9C46A, 2);
    big(ctx, tr, cut(tr, s(who, "name"), 130), cx, y + 28 + ph, 1.4f, 0xFFFFFFFF, true);
    small(ctx, tr, "H: yeni kapışma • J: kapat", cx, y + h + 4, 0xFFB8C2CC);
  }

  // ---- Yardımcı çizim parçaları ----

  private static void countdown(class_332 ctx, class_327 tr, int cx, int cy, int n) {
    // Falls from 1 to 0 over each second since the last state change, so the number shrinks from
    // scale 5.0 to 3.5 and jumps back each second.
    float pulse = 1f - (System.currentTimeMillis() - changedAt) % 1000 / 1000f;
    float sc = 3.5f + pulse * 1.5f;
    ctx.method_25294(cx - 22, cy - 22, cx + 22, cy + 22, 0xA0000000);
    // Shows at least 1, and moves the text up by four times the scale to keep the scaled glyphs
    // roughly centered on cy.
    big(ctx, tr, String.valueOf(Math.max(1, n)), cx, cy - (int) (sc * 4), sc, 0xFFE9C46A, true);
  }

  /**
   * Each entry of "recent" is a two-element array of name and vote, one 11-unit row each. With
   * side set, the vote "1" reads SOL and any other value SAĞ.
   */
  private static void recentList(class_332 ctx, class_327 tr, int x, int y, int w, boolean side) {
    JsonArray r = a(st, "recent");
    if (r.size() == 0) return;
    int h = 6 + r.size() * 11;
    panel(ctx, x, y, w, h, 0xB0101418, 0xFF2A3340);
    for (int i = 0; i < r.size(); i++) {
      JsonArray e = r.get(i).getAsJsonArray();
      String nm = cut(tr, e.get(0).getAsString(), w - 40);
      String v = e.get(1).getAsString();
      if (side) v = v.equals("1") ? "SOL" : "SAĞ";
      ctx.method_25303(tr, nm, x + 5, y + 4 + i * 11, 0xFFFFFFFF);
      ctx.method_27535(tr, class_2561.method_43470(v).method_27694(s -> s.method_10982(true)), x + w - 5 - tr.method_1727(v) - 2, y + 4 + i * 11, 0xFFE9C46A);
    }
  }

  private static void photo(class_332 ctx, int id, int x, int y, int size, int border, int bw) {
    // The border is a larger rectangle, bw units wider on each side, filled first and then covered
    // by the photo.
    ctx.method_25294(x - bw, y - bw, x + size + bw, y + size + bw, border);
    // Negative ids and ids without a texture get a dark placeholder square.
    class_2960 tex = id >= 0 ? Photos.TEXTURES.get(id) : null;
    if (tex == null) { ctx.method_25294(x, y, x + size, y + size, 0xFF1E2630); return; }
    // Blending is switched on before the texture is drawn.
    RenderSystem.enableBlend();
    ctx.method_25293(tex, x, y, size, size, 0f, 0f, 1, 1, 1, 1);
  }

  private static void panel(class_332 ctx, int x, int y, int w, int h, int bg, int border) {
    // Fills a rectangle one unit larger on each side with the border color, then covers its inside
    // with the background, leaving a 1-unit frame.
    ctx.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, border);
    ctx.method_25294(x, y, x + w, y + h, bg);
  }

  private static void bar(class_332 ctx, int x, int y, int w, int h, float f, int col) {
    ctx.method_25294(x, y, x + w, y + h, 0x60FFFFFF);
    // Fill fraction is clamped to 0..1, so overtime or negative values stay inside the track.
    ctx.method_25294(x, y, x + Math.round(w * Math.max(0, Math.min(1, f))), y + h, col);
  }

  /**
   * Draws bold text scaled about (x, y); when centered, it shifts left by half the measured width
   * in scaled units, so it stays centered at any scale.
   */
  private static void big(class_332 ctx, class_327 tr, String text, int x, int y, float scale, int col, boolean center) {
    ctx.method_51448().method_22903();
    ctx.method_51448().method_46416(x, y, 0);
    ctx.method_51448().method_22905(scale, scale, 1f);
    class_2561 t = class_2561.method_43470(text).method_27694(s -> s.method_10982(true));
    int w = tr.method_27525(t);
    ctx.method_27535(tr, t, center ? -w / 2 : 0, 0, col);
    ctx.method_51448().method_22909();
  }

  private static void small(class_332 ctx, class_327 tr, String text, int x, int y, int col) {
    ctx.method_51448().method_22903();
    ctx.method_51448().method_46416(x, y, 0);
    ctx.method_51448().method_22905(0.75f, 0.75f, 1f);
    // Always centered at three-quarter size; the text is measured without bold.
    ctx.method_25303(tr, text, -tr.method_1727(text) / 2, 0, col);
    ctx.method_51448().method_22909();
  }

  /**
   * Removes one character at a time until the text plus an ellipsis fits w, but keeps at least one
   * character, so the result can still be wider than w.
   */
  private static String cut(class_327 tr, String text, int w) {
    if (tr.method_1727(text) <= w) return text;
    while (text.length() > 1 && tr.method_1727(text + "…") > w) text = text.substring(0, text.length() - 1);
    return text + "…";
  }

  /**
   * One decimal with a comma separator, for example 6.5 becomes "6,5"; Locale.ROOT keeps the
   * period until the replace.
   */
  private static String fmt(double v) { return String.format(Locale.ROOT, "%.1f", v).replace('.', ','); }
  /**
   * With no votes the color is red; otherwise 7 and above is green, 4 and above is gold, and lower
   * is red.
   */
  private static int scoreColor(double avg, int votes) {
    if (votes == 0) return 0xFFFF4D4D;
    return avg >= 7 ? 0xFF2EF5A0 : avg >= 4 ? 0xFFE9C46A : 0xFFFF4D4D;
  }
  /**
   * Thresholds are checked from the top down, so an average of 7.5 gives "Chat bayıldı!".
   */
  private static String phrase(double avg, int votes) {
    if (votes == 0) return "Kimse oy vermedi";
    if (avg >= 9) return "Tam puan havası!";
    if (avg >= 7) return "Chat bayıldı!";
    if (avg >= 5) return "Fena değil!";
    if (avg >= 3) return "Chat ikna olmadı...";
    return "Ağır eleştiri!";
  }
}
