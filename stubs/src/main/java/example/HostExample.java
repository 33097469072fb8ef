// Example host: does Fabric Loader's and the game's part around the mod, against the stand-ins and KumServer.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class HostExample {
    public static void main(String[] args) throws Exception {
        // The client, a world and a player at the platform's north edge, looking down at it
        class_310 client = new class_310(new class_1041(854, 480));
        class_638 world = new class_638();
        class_746 player = new class_746(world, 2.5, 66, -2.5);
        player.pitch = 20;
        client.field_1687 = world;
        client.field_1724 = player;

        loadClientEntrypoints();

        // Joining the server: its packets go to the receiver registered for their channel
        class_634 handler = new class_634();
        KumServer[] server = new KumServer[1];
        // The mod's receiver runs at once on the sending thread, with the server as its response
        // sender; in the game, receivers run on a network thread.
        server[0] = new KumServer(world, (channel, buf) -> ClientPlayNetworking.receiver(channel).receive(client, handler, buf, server[0]));
        ClientPlayNetworking.connect(server[0]);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, server[0], client);

        // Ticks, 50 ms apart, with one left click; on until the owner's photo is a texture
        for (int tick = 0; tick < 5 || tick < 100 && client.method_1531().textures().isEmpty(); tick++) {
            if (tick == 1) class_304.method_1420(class_3675.class_307.field_1672.method_1447(0));
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
            client.runTasks();
            Thread.sleep(50);
        }

        class_332 hud = new class_332(client);
        HudRenderCallback.EVENT.invoker().onHudRender(hud, 1f);
        hud.texts.forEach(t -> System.out.println("HUD text: " + t.text()));
        System.out.println("HUD: " + hud.fills.size() + " fills, " + hud.textures.size() + " textures");

        renderWorld(new class_4184(new class_243(2.5, 66 + 1.62, -2.5), player.pitch, player.yaw));
        client.method_22940().method_23000().drawn.forEach((layer, n) -> System.out.println("world: " + n + " vertices in " + layer));

        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, client);
        ClientPlayNetworking.connect(null);
        System.out.println("disconnected: " + client.method_1531().textures().size() + " textures left");
    }

    /** Fabric Loader's part: creates each client entrypoint named in fabric.mod.json and starts it. */
    public static void loadClientEntrypoints() throws Exception {
        JsonObject mod;
        try (Reader r = new InputStreamReader(HostExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        // Only string entries under client are started here; Fabric Loader runs the main
        // entrypoints first and also accepts object entries that name an adapter.
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    /** The game's part of one world frame: the world render events after the entities, seen from this camera. */
    public static void renderWorld(class_4184 camera) {
        class_4587 matrices = new class_4587();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
            public class_4587 matrixStack() { return matrices; }
            public class_4184 camera() { return camera; }
            public float tickDelta() { return 1f; }
        });
    }
}
