/*
 * Client copy of the arena state, filled from biton:kum packets. read dispatches on the leading
 * type byte and reads every field on the receiving thread. It then defers the change to
 * client.execute, so maps and arrays change only on the client thread. A non-null config switches
 * the mode on, and its ox/oy/oz/N/HMAX define the box that cellAt and posOf map to flat indices
 * owned by player ids in CELLS. version rises on config changes, cell changes and clear, but not
 * on panel or HUD updates.
 */
package dev.biton.kummod;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_310;

/** Sunucudan gelen paketlerle beslenen istemci tarafı durumu.
 *  <p>
 *  Serbest düşenler için düşme başlangıç zamanı da saklanır.
 */
public final class KumState {
    private KumState() {}

    static JsonObject config;
    static int ox, oy, oz;
    /**
     * setConfig keeps both at least 1, so posOf never divides by zero.
     */
    static int N = 1, HMAX = 240;
    // idx -> playerId (alan hücreleri)
    static final Map<Integer, Integer> CELLS = new HashMap<>();
    // entityId -> [id, tStart] (serbest düşen hücreler)
    static final Map<Integer, long[]> FALLING = new HashMap<>();
    static final Set<Integer> HIDDEN = new HashSet<>();

    // 4 pano yuvası: yuva -> oyuncu id, ad, sayı
    static final int[] PANEL = {-1, -1, -1, -1};
    static final String[] PANEL_NAME = {"", "", "", ""};
    static final int[] PANEL_COUNT = new int[4];

    // HUD verisi
    static int wins, winTarget = 20, sand, countdown = -1, queued, tnt;

    /** Durum her değiştiğinde artan sayaç. */
    static long version;

    static boolean active() { return config != null; }

    /**
     * readByte is signed; unknown types, including 7, are ignored and their remaining bytes are
     * left unread.
     */
    static void read(class_310 client, class_2540 buf) {
        int type = buf.readByte();
        switch (type) {
            case 1 -> {
                String json = str(buf);
                client.execute(() -> setConfig(JsonParser.parseString(json).getAsJsonObject()));
            }
            case 2 -> {
                int id = buf.readInt();
                String name = str(buf);
                String[] urls = {str(buf), str(buf), str(buf)};
                boolean vis = buf.readInt() != 0;
                client.execute(() -> {
                    if (vis) HIDDEN.remove(id); else HIDDEN.add(id);
                    Photos.request(id, name, urls);
                });
            }
            case 3 -> {
                int id = buf.readInt();
                int n = buf.readInt();
                // Counts outside 0 to 4,000,000 drop the packet before any allocation. A cell
                // listed again simply gets the new owner, since the last put wins.
                if (n < 0 || n > 4_000_000) return;
                int[] cells = new int[n];
                for (int i = 0; i < n; i++) cells[i] = buf.readInt();
                client.execute(() -> {
                    for (int c : cells) CELLS.put(c, id);
                    version++;
                });
            }
            case 4 -> {
                int n = buf.readInt();
                // A negative count is the signal to clear all cells; no cell list follows it.
                if (n < 0) {
                    client.execute(() -> {
                        CELLS.clear();
                        version++;
                    });
                    return;
                }
                if (n > 4_000_000) return;
                int[] cells = new int[n];
                for (int i = 0; i < n; i++) cells[i] = buf.readInt();
                client.execute(() -> {
                    for (int c : cells) CELLS.remove(c);
                    version++;
                });
            }
            case 5 -> {
                int slot = buf.readInt();
                int id = buf.readInt();
                String name = str(buf);
                int count = buf.readInt();
                // The slot is checked only after all fields are read, so the buffer is consumed
                // either way.
                if (slot < 0 || slot > 3) return;
                client.execute(() -> {
                    PANEL[slot] = id;
                    PANEL_NAME[slot] = name;
                    PANEL_COUNT[slot] = count;
                });
            }
            case 6 -> {
                int w = buf.readInt(), t = buf.readInt(), s = buf.readInt(),
                    cd = buf.readInt(), q = buf.readInt(), tn = buf.readInt();
                client.execute(() -> {
                    wins = w; winTarget = t; sand = s; countdown = cd; queued = q; tnt = tn;
                });
            }
            case 8 -> {
                int eid = buf.readInt();
                int id = buf.readInt();
                client.execute(() ->
                        FALLING.put(eid, new long[]{id, System.currentTimeMillis()}));
            }
            case 9 -> {
                int id = buf.readInt();
                boolean vis = buf.readInt() != 0;
                client.execute(() -> {
                    if (vis) HIDDEN.remove(id); else HIDDEN.add(id);
                });
            }
            case 20 -> {
                String kj = str(buf);
                client.execute(() -> KapisHud.set(kj));
            }
            default -> {}
        }
    }

    /**
     * moved compares the incoming values (missing keys read as 0) with the old ones before
     * overwriting them, and CELLS is dropped only then, because cell indices depend on origin and
     * N. HMAX is not in that formula, so changing HMAX alone keeps the cells.
     */
    static void setConfig(JsonObject o) {
        boolean moved = config == null || i(o, "N") != N || i(o, "ox") != ox || i(o, "oy") != oy || i(o, "oz") != oz;
        config = o;
        ox = i(o, "ox"); oy = i(o, "oy"); oz = i(o, "oz");
        N = Math.max(1, i(o, "N"));
        HMAX = Math.max(1, i(o, "HMAX"));
        if (moved) CELLS.clear();
        version++;
    }

    static void clear() {
        config = null;
        CELLS.clear();
        FALLING.clear();
        HIDDEN.clear();
        for (int i = 0; i < 4; i++) { PANEL[i] = -1; PANEL_NAME[i] = ""; }
        version++;
    }

    /** Gerçek konumu hücre dizinine çevirir; alan dışıysa -1. */
    static int cellAt(class_2338 p) {
        // Index layout is x fastest, then z, then y. With origin (100,64,200) and N=16,
        // (103,66,205) gives lx=3, ly=2, lz=5 and (2*16+5)*16+3 = 595.
        int lx = p.method_10263() - ox, ly = p.method_10264() - oy, lz = p.method_10260() - oz;
        if (lx < 0 || lz < 0 || ly < 0 || lx >= N || lz >= N || ly >= HMAX) return -1;
        return (ly * N + lz) * N + lx;
    }

    /** Hücre dizininin dünya konumu. */
    static class_2338 posOf(int cell) {
        // Inverse of cellAt: 595 % 16 = 3, (595 / 16) % 16 = 5 and 595 / 256 = 2 give back
        // (103,66,205).
        int lx = cell % N, lz = (cell / N) % N, ly = cell / (N * N);
        return new class_2338(ox + lx, oy + ly, oz + lz);
    }

    static boolean b(String k) { return config != null && config.has(k) && config.get(k).getAsBoolean(); }
    static int n(String k, int def) { return config != null && config.has(k) ? config.get(k).getAsInt() : def; }
    static double d(String k, double def) { return config != null && config.has(k) ? config.get(k).getAsDouble() : def; }
    private static int i(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }

    /**
     * Lengths above 65536 throw before allocating, and the receiver's catch logs the packet
     * instead of applying it.
     */
    static String str(class_2540 b) {
        int len = b.readInt();
        // Ön-uzunlukta üst sınır: kötü huylu/uyumsuz paket rastgele devasa diziye
        // yol açıp bellek taşırmasın
        if (len < 0 || len > 65536) throw new IllegalArgumentException("metin çok uzun");
        byte[] bb = new byte[len];
        b.readBytes(bb);
        return new String(bb, StandardCharsets.UTF_8);
    }
}
