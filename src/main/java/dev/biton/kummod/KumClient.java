/*
 * Wires the sand mode into the client: packets from the server on biton:kum go to KumState.read,
 * and every outgoing packet is sent on biton:kumc, starting with a type byte. Whether KumState has
 * a config (KumState.active) decides whether tick does more than let KapisHud run. When it does,
 * and a player and world exist and no screen is open, tick breaks aimed sand and republishes
 * target. Strings go out as an int byte length followed by UTF-8 bytes, the layout KumState.str
 * reads.
 */
package dev.biton.kummod;

import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1268;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3965;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** İstemci giriş noktası: durum, girdi ve HUD'un birleşim noktası. */
public final class KumClient implements ClientModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("Biton Kum");
    /**
     * IN feeds KumState.read; OUT carries types 1 (join), 2 (save), 4 (action), 6 (break) and 20
     * (KapisHud job).
     */
    static final class_2960 IN = new class_2960("biton", "kum");
    static final class_2960 OUT = new class_2960("biton", "kumc");

    static class_304 menuKey;
    /**
     * Block the cursor should mark; it is nulled at the start of every tick and on disconnect, and
     * is filled only at the end of a tick that reached breakSand.
     */
    static class_2338 target;
    /**
     * Fractional carry of the clicker rate between ticks; breakSand keeps it below 1, and it is
     * zeroed when the attack key is up, the clicker is off or a screen is open.
     */
    private static double breakBudget;

    @Override
    public void onInitializeClient() {
        // KumState.read reads the whole payload before deferring any change to client.execute, so
        // a malformed packet throws before anything is applied and is only logged.
        ClientPlayNetworking.registerGlobalReceiver(IN, (client, h, buf, s) -> {
            // Okunamayan paket bağlantıyı düşürmez; yalnızca günlüğe yazılır
            try {
                KumState.read(client, buf);
            } catch (Exception e) {
                LOG.warn("Kum paketi okunamadı: {}", e.toString());
            }
        });

        // Oyuna katılınca sunucuya tanıtım paketi gönder
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> {
            class_2540 b = PacketByteBufs.create();
            b.writeByte(1);
            b.writeInt(1);
            s.sendPacket(OUT, b);
        });
        // Ayrılırken istemci durumunu ve fotoğrafları temizle
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> c.execute(() -> {
            KumState.clear();
            Photos.clear();
            KapisHud.clear();
            target = null;
        }));
        menuKey = KeyBindingHelper.registerKeyBinding(new class_304("key.biton_kum.menu",
                class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, "category.biton_kum"));
        ClientTickEvents.START_CLIENT_TICK.register(KumClient::tick);
        WorldRenderEvents.AFTER_ENTITIES.register(WorldDraw::render);
        HudRenderCallback.EVENT.register(Hud::render);
        HudRenderCallback.EVENT.register((ctx, td) -> KapisHud.render(ctx, KumState.active()));
        // Kum modunda vanilla blok çerçevesi çizilmez
        WorldRenderEvents.BLOCK_OUTLINE.register((ctx, outline) -> !KumState.active());
        LOG.info("Biton Kum yüklendi (kanal biton:kum)");
    }

    /** Menü tuşunun bir önceki tikteki basılı durumu. */
    static boolean menuWasDown;

    /**
     * Counts a press if the binding queued one, or if polling the bound keyboard key (positive key
     * code only) sees it go from up to down while field_1755 is null; holding the key for three
     * ticks counts once.
     */
    private static boolean menuPressed(class_310 c) {
        boolean pressed = false;
        while (menuKey.method_1436()) pressed = true;
        // Bağlı tuş ayrıca doğrudan yoklanır; yalnız klavye tuşlarında
        class_3675.class_306 key = KeyBindingHelper.getBoundKeyOf(menuKey);
        boolean down = key.method_1442() == class_3675.class_307.field_1668
                && key.method_1444() > 0
                && class_3675.method_15987(c.method_22683().method_4490(), key.method_1444());
        if (down && !menuWasDown && c.field_1755 == null) pressed = true;
        // Updated even when the edge is ignored, so a key already held when field_1755 becomes
        // null is not a fresh press.
        menuWasDown = down;
        return pressed;
    }

    /**
     * menuPressed runs before the active check, so queued presses are drained while the mode is
     * off and cannot open the settings on the first active tick.
     */
    private static void tick(class_310 c) {
        KapisHud.tick(c, KumState.active(), job -> {
            class_2540 b = PacketByteBufs.create();
            b.writeByte(20);
            str(b, job);
            ClientPlayNetworking.send(OUT, b);
        });

        boolean menu = menuPressed(c);
        target = null;
        if (!KumState.active()) return;
        if (c.field_1724 == null || c.field_1687 == null) return;

        if (menu && c.field_1755 == null) {
            c.method_1507(new SettingsScreen());
            return;
        }

        // Bu tikte biriken sol tıklar
        int hits = 0;
        while (c.field_1690.field_1886.method_1436()) hits++;
        if (c.field_1755 != null) {
            // Ekran açıkken kırma bütçesi birikmesin
            breakBudget = 0;
            return;
        }

        breakSand(c, hits);

        // İmleç hep vurulacak bloğu göstersin
        target = aim(c);
    }

    /** Sol tıkla nişan alınan kum bloklarını kırar; "clicker" açıkken tuş
     *  basılı tutuldukça ayarlı hızda ek kırma yapılır. */
    private static void breakSand(class_310 c, int hits) {
        // Breaks max(clicks, clicker quota). With cps 30 each tick adds 1.5: a budget of 1.5 gives
        // 1 and keeps 0.5, then 2.0 gives 2, so the quota alternates 1 and 2. The default of 20
        // gives 1 per tick, and unlimited gives 8.
        int n = hits;
        if (c.field_1690.field_1886.method_1434() && KumState.b("clicker")) {
            double cps = KumState.b("unlimited") ? 8.0 : KumState.n("cps", 20) / 20.0;
            breakBudget += cps;
            int extra = (int) breakBudget;
            breakBudget -= extra;
            n = Math.max(n, extra);
        } else {
            breakBudget = 0;
        }
        // Re-aims for each block because the previous one was removed locally, letting the ray
        // reach the next; stops at the first position aim rejects.
        for (int i = 0; i < n; i++) {
            class_2338 pos = aim(c);
            if (pos == null) break;
            // Kırmayı sunucuya bildir
            class_2540 b = PacketByteBufs.create();
            b.writeByte(6);
            b.writeInt(pos.method_10263());
            b.writeInt(pos.method_10264());
            b.writeInt(pos.method_10260());
            ClientPlayNetworking.send(OUT, b);
            // İstemcide blok hemen kalksın
            c.field_1687.method_8652(pos, class_2246.field_10124.method_9564(), 0);
            if (i == 0) {
                c.field_1724.method_6104(class_1268.field_5808);
            }
        }
    }

    /** Kum modunda vurulacak yerin blok konumu ya da null. */
    static class_2338 aim(class_310 c) {
        // Reach defaults to 24 and is never below 5 (a configured 2 becomes 5). The result is null
        // unless the ray hits a block of type field_1332 that lies inside the arena box and is not
        // already empty.
        double reach = Math.max(5, KumState.n("reach", 24));
        class_239 hit = c.field_1724.method_5745(reach, 1f, false);
        if (!(hit instanceof class_3965 bh) || hit.method_17783() != class_239.class_240.field_1332) return null;
        class_2338 pos = bh.method_17777();
        if (KumState.cellAt(pos) < 0) return null;
        if (c.field_1687.method_8320(pos).method_26215()) return null; // zaten boş
        return pos;
    }

    static void sendSave(String json) {
        class_2540 b = PacketByteBufs.create();
        b.writeByte(2);
        str(b, json);
        ClientPlayNetworking.send(OUT, b);
    }

    static void sendAction(String action) {
        class_2540 b = PacketByteBufs.create();
        b.writeByte(4);
        str(b, action);
        ClientPlayNetworking.send(OUT, b);
    }

    private static void str(class_2540 b, String s) {
        byte[] d = s.getBytes(StandardCharsets.UTF_8);
        b.writeInt(d.length);
        b.writeBytes(d);
    }
}
