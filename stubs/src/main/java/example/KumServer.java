// Stand-in of the game server's side of the channels biton:kum and biton:kumc, for running the mod here.
package example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_638;

/**
 * Holds the settings and a small sand platform, all of it owned by one player, answers the
 * client's packets from what it holds and places the platform's blocks in the client's world,
 * as the game's block sync would.
 */
public final class KumServer implements PacketSender {
    static final class_2960 TO_CLIENT = new class_2960("biton", "kum");
    private static final int LAYERS = 3, OWNER = 7;
    private static final String OWNER_NAME = "Deniz";

    private final class_638 world;
    private final PacketSender toClient;
    private JsonObject settings = JsonParser.parseString("""
            {"N": 4, "ox": 0, "oy": 64, "oz": 0, "HMAX": 64, "size": 4, "platformType": "1", "reach": 24,
             "countdown": 10, "autoClean": true, "borderGuard": true, "startSand": 0, "pileShape": "tepe",
             "sandType": "renkli", "dropRate": 5, "dropHeight": 20, "tntRadius": 3, "tntLimit": 100,
             "tntFlight": 40, "tntEffect": "patlama", "namedTnt": true, "photoBlocks": true,
             "photoOptimize": true, "photoFalling": true, "hudTop": true, "photoMinCoins": 0,
             "winTarget": 20, "hudWin": true, "hudSand": true, "hudScale": 1.0, "sound": true,
             "rainbow": false, "speed": 1.0, "clicker": false, "cps": 20, "unlimited": false}
            """).getAsJsonObject();
    /** Cell index -> owner id. */
    private final Map<Integer, Integer> cells = new TreeMap<>();
    private int wins, countdown = -1, queued, tnt;

    public KumServer(class_638 world, PacketSender toClient) {
        this.world = world;
        this.toClient = toClient;
        int n = i("N");
        for (int cell = 0; cell < LAYERS * n * n; cell++) cells.put(cell, OWNER);
    }

    /** A packet from the client on biton:kumc. */
    @Override
    public void sendPacket(class_2960 channel, class_2540 buf) {
        int type = buf.readByte();
        switch (type) {
            case 1 -> {
                System.out.println("server: hello " + buf.readInt());
                hello();
            }
            case 2 -> {
                settings = JsonParser.parseString(str(buf)).getAsJsonObject();
                System.out.println("server: settings saved");
                config();
            }
            case 4 -> System.out.println("server: action " + str(buf));
            case 6 -> breakAt(buf.readInt(), buf.readInt(), buf.readInt());
            case 20 -> System.out.println("server: kapışma key " + str(buf));
            default -> System.out.println("server: unknown packet type " + type);
        }
    }

    private void hello() {
        config();
        class_2540 b = packet(3);
        b.writeInt(OWNER);
        b.writeInt(cells.size());
        cells.keySet().forEach(b::writeInt);
        toClient.sendPacket(TO_CLIENT, b);
        b = packet(2);
        b.writeInt(OWNER);
        str(b, OWNER_NAME);
        str(b, "biton:logo");
        str(b, "");
        str(b, "");
        b.writeInt(1);
        toClient.sendPacket(TO_CLIENT, b);
        b = packet(5);
        b.writeInt(1);
        b.writeInt(OWNER);
        str(b, OWNER_NAME);
        b.writeInt((int) cells.values().stream().filter(id -> id == OWNER).count());
        toClient.sendPacket(TO_CLIENT, b);
        hud();
        // Blocks are written straight into the client's world here; in the game they reach the
        // client as block updates sent by the server.
        for (int cell : cells.keySet()) world.method_8652(posOf(cell), class_2246.field_10102.method_9564(), 3);
    }

    private void breakAt(int x, int y, int z) {
        int n = i("N"), lx = x - i("ox"), ly = y - i("oy"), lz = z - i("oz");
        int cell = (ly * n + lz) * n + lx;
        boolean had = lx >= 0 && lz >= 0 && ly >= 0 && lx < n && lz < n && cells.remove(cell) != null;
        System.out.println("server: break at " + x + " " + y + " " + z + (had ? " (cell " + cell + ")" : " (no sand there)"));
        if (!had) return;
        world.method_8652(new class_2338(x, y, z), class_2246.field_10124.method_9564(), 3);
        class_2540 b = packet(4);
        b.writeInt(1);
        b.writeInt(cell);
        toClient.sendPacket(TO_CLIENT, b);
        hud();
    }

    private void config() {
        class_2540 b = packet(1);
        str(b, settings.toString());
        toClient.sendPacket(TO_CLIENT, b);
    }

    private void hud() {
        class_2540 b = packet(6);
        for (int v : new int[]{wins, i("winTarget"), cells.size(), countdown, queued, tnt}) b.writeInt(v);
        toClient.sendPacket(TO_CLIENT, b);
    }

    private class_2338 posOf(int cell) {
        int n = i("N");
        return new class_2338(i("ox") + cell % n, i("oy") + cell / (n * n), i("oz") + cell / n % n);
    }

    private int i(String key) { return settings.get(key).getAsInt(); }

    private static class_2540 packet(int type) {
        class_2540 b = PacketByteBufs.create();
        b.writeByte(type);
        return b;
    }

    private static void str(class_2540 b, String s) {
        byte[] d = s.getBytes(StandardCharsets.UTF_8);
        b.writeInt(d.length);
        b.writeBytes(d);
    }

    private static String str(class_2540 b) {
        byte[] d = new byte[b.readInt()];
        b.readBytes(d);
        return new String(d, StandardCharsets.UTF_8);
    }
}
