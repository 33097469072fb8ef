/*
 * Each test gets a new client, world and player from join(), which loads the entrypoints once per
 * JVM, connects a sender that logs every outgoing packet into sent, and fires JOIN; leave() undoes
 * this. The helpers build server packets in the mod's wire format, a type byte followed by ints
 * and length-prefixed UTF-8 strings, and hand them straight to the registered receiver. Other
 * helpers drive ticks, clicks, HUD frames and world frames. The mod keeps its state in static
 * fields, so every test relies on the disconnect in leave() to start clean.
 */
package dev.biton.kummod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import example.HostExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1041;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

/** Plays the game's part around the mod: loads it once, joins, ticks, draws and leaves. */
abstract class ModHost {
    /**
     * IN is the channel the mod listens on and OUT the one it sends on; server fails any packet
     * sent elsewhere.
     */
    static final class_2960 IN = new class_2960("biton", "kum"), OUT = new class_2960("biton", "kumc");
    static final class_3675.class_306 LEFT_BUTTON = class_3675.class_307.field_1672.method_1447(0);
    static final String PLATFORM = "'N': 4, 'ox': 0, 'oy': 64, 'oz': 0, 'HMAX': 8";
    /**
     * This is static so the entrypoints register once for all tests; a second load would add
     * listeners that KumClientTest counts as one each.
     */
    private static boolean loaded;

    final class_634 handler = new class_634();
    /** The packets the mod sent to the server, e.g. "6 2 64 0" or "4 olustur". */
    final List<String> sent = new ArrayList<>();
    /**
     * Types 2, 4 and 20 carry one string and are logged as the type followed by the text. Every
     * other type is read as ints until the buffer ends, so a break comes out as "6 2 64 0".
     */
    final PacketSender server = (channel, buf) -> {
        assertEquals(OUT, channel);
        int type = buf.readByte();
        StringBuilder s = new StringBuilder().append(type);
        if (type == 2 || type == 4 || type == 20) s.append(' ').append(str(buf));
        else while (buf.isReadable()) s.append(' ').append(buf.readInt());
        sent.add(s.toString());
    };
    class_310 client;
    class_638 world;
    class_746 player;

    @BeforeEach
    void join() throws Exception {
        client = new class_310(new class_1041(854, 480));
        world = client.field_1687 = new class_638();
        // At the platform's north edge, eyes at y 64.62, looking south along x = 2.5
        player = client.field_1724 = new class_746(world, 2.5, 63, -2.5);
        if (!loaded) {
            loaded = true;
            HostExample.loadClientEntrypoints();
        }
        // The sender is connected before JOIN so the hello has somewhere to go, and sent is
        // cleared afterwards so a test sees only its own packets.
        ClientPlayNetworking.connect(server);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, server, client);
        sent.clear();
    }

    @AfterEach
    void leave() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, client);
        ClientPlayNetworking.connect(null);
        // Held keys would otherwise carry over into the next test, so every key the tests hold is
        // released here.
        for (int key : new int[]{GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_LEFT_SHIFT}) class_3675.hold(key, false);
    }

    /** What the mod logged while it ran. */
    static String logged(Runnable run) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UTF-8 keeps Turkish letters in the logged text comparable, and the finally block puts
        // the old stream back even if the run throws.
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            run.run();
        } finally {
            System.setErr(err);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A packet from the server on biton:kum: ints as ints, anything else as a string. */
    void receive(int type, Object... fields) {
        class_2540 b = PacketByteBufs.create();
        b.writeByte(type);
        for (Object f : fields) {
            // An Integer is written as is and anything else as its length followed by its bytes,
            // so receive(1, 65537) sends a bare length with no bytes behind it.
            if (f instanceof Integer i) b.writeInt(i);
            else {
                byte[] d = f.toString().getBytes(StandardCharsets.UTF_8);
                b.writeInt(d.length);
                b.writeBytes(d);
            }
        }
        ClientPlayNetworking.receiver(IN).receive(client, handler, b, server);
    }

    /**
     * Extra keys must start with a comma, e.g. ", 'reach': 24", since they follow PLATFORM inside
     * one object.
     */
    void config(String keys) { receive(1, "{" + PLATFORM + keys + "}"); }

    /** Cells of an N x N platform at 0 64 0 for an owner, and their sand in the world. */
    void sand(int owner, int... cells) {
        // N comes from the last config, while the origin 0 64 0 is fixed here to match PLATFORM.
        int n = KumState.N;
        Object[] f = new Object[cells.length + 2];
        f[0] = owner;
        f[1] = cells.length;
        for (int i = 0; i < cells.length; i++) {
            f[i + 2] = cells[i];
            // Cell c sits at x = c % n, y = 64 + c / n², z = c / n % n; with n 4, cell 6 is at (2,
            // 64, 1).
            world.method_8652(new class_2338(cells[i] % n, 64 + cells[i] / (n * n), cells[i] / n % n), class_2246.field_10102.method_9564(), 3);
        }
        receive(3, f);
    }

    /** The owner's photo from the jar's logo, waited for until it is a texture. */
    class_2960 photo(int owner) {
        receive(2, owner, "P" + owner, "biton:logo", "", "", 1);
        await(() -> Photos.TEXTURES.containsKey(owner));
        return Photos.TEXTURES.get(owner);
    }

    void await(BooleanSupplier done) {
        // Polls for up to 10 s, running queued client tasks on each pass and sleeping 5 ms between
        // passes.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("timed out");
            client.runTasks();
            LockSupport.parkNanos(5_000_000);
        }
    }

    void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        client.runTasks();
    }

    void click() { class_304.method_1420(LEFT_BUTTON); }

    List<String> hudTexts() { return hud().texts.stream().map(class_332.Text::text).toList(); }

    class_332 hud() {
        class_332 ctx = new class_332(client);
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, 1f);
        return ctx;
    }

    /** One world frame seen from this camera: vertices per render layer. */
    Map<class_1921, Integer> frame(double x, double y, double z, float pitch) {
        // The map is cleared and returned live, so the next frame() call overwrites a result still
        // held from this one.
        Map<class_1921, Integer> drawn = client.method_22940().method_23000().drawn;
        drawn.clear();
        HostExample.renderWorld(new class_4184(new class_243(x, y, z), pitch, 0));
        return drawn;
    }

    static int vertices(Map<class_1921, Integer> frame, class_2960 texture) {
        return frame.getOrDefault(class_1921.method_23028(texture), 0);
    }

    private static String str(class_2540 b) {
        byte[] d = new byte[b.readInt()];
        b.readBytes(d);
        return new String(d, StandardCharsets.UTF_8);
    }
}
