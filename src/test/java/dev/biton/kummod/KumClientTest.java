/*
 * Loads the mod through ModHost and checks its client wiring: one listener per event, two HUD
 * renderers and the menu key on B. It then checks how each server packet lands in KumState, Photos
 * and KapisHud, and that a packet which cannot be read is logged and skipped. Left clicks and the
 * auto-clicker are checked through the type 6 packets they send for sand cells along the look ray.
 * Aiming is checked against reach and blocking, and leaving against what it clears.
 */
package dev.biton.kummod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KumClientTest extends ModHost {
    @Test
    void loadingRegistersTheReceiverHandlersKeyAndCallbacks() {
        assertNotNull(ClientPlayNetworking.receiver(IN));
        for (Event<?> e : List.of(ClientPlayConnectionEvents.JOIN, ClientPlayConnectionEvents.DISCONNECT,
                ClientTickEvents.START_CLIENT_TICK, WorldRenderEvents.AFTER_ENTITIES, WorldRenderEvents.BLOCK_OUTLINE))
            assertEquals(1, e.listeners.size());
        assertEquals(2, HudRenderCallback.EVENT.listeners.size());
        class_304 menu = KeyBindingHelper.REGISTERED.stream()
                .filter(k -> k.translationKey.equals("key.biton_kum.menu")).findFirst().orElseThrow();
        assertSame(class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_B), KeyBindingHelper.getBoundKeyOf(menu));
    }

    @Test
    void joiningSendsTheHello() {
        // join() already fired JOIN once and cleared sent, so a second JOIN must send the hello,
        // type 1 with the int 1, again.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, server, client);
        assertEquals(List.of("1 1"), sent);
    }

    @Test
    void serverPacketsUpdateTheClientAndAnUnreadableOneIsSkipped() {
        config(", 'hudTop': true");
        // Type 2 is id, name, three photo addresses and a shown flag; a flag of 0 puts the id in
        // HIDDEN, and type 9 with 1 takes it out.
        receive(2, 5, "Ada", "biton:logo", "", "", 0);
        assertTrue(KumState.HIDDEN.contains(5));
        assertEquals("Ada", Photos.NAMES.get(5));
        receive(9, 5, 1);
        assertFalse(KumState.HIDDEN.contains(5));
        // Type 3 is owner, count and cells, and type 4 is a count and the cells to remove, so
        // cells 0, 1, 2 of owner 5 minus cell 1 leave 0 and 2.
        receive(3, 5, 3, 0, 1, 2);
        receive(4, 1, 1);
        assertEquals(Map.of(0, 5, 2, 5), KumState.CELLS);
        receive(5, 2, 5, "Ada", 9);
        assertEquals(List.of(5, "Ada", 9), List.of(KumState.PANEL[2], KumState.PANEL_NAME[2], KumState.PANEL_COUNT[2]));
        // One int where six are read makes the read fail; the packet is logged and dropped, and
        // the next full one still applies.
        String log = logged(() -> receive(6, 1));
        assertTrue(log.contains("Kum paketi okunamadı"), log);
        receive(6, 3, 20, 40, 5, 2, 1);
        assertEquals(List.of(3, 20, 40, 5, 2, 1),
                List.of(KumState.wins, KumState.winTarget, KumState.sand, KumState.countdown, KumState.queued, KumState.tnt));
        receive(8, 100, 5);
        assertEquals(5, KumState.FALLING.get(100)[0]);
        receive(20, "{'mode': 'RATE'}");
        assertEquals("RATE", KapisHud.st.get("mode").getAsString());
        // The photo load started by the type 2 packet above finishes later, so the test polls
        // until its texture is registered.
        await(() -> Photos.TEXTURES.containsKey(5));
    }

    @Test
    void leftClicksBreakTheAimedSandAndTheNextAlongTheRay() {
        config("");
        // With N 4, cells 2, 6 and 10 are (2, 64, 0), (2, 64, 1) and (2, 64, 2), one behind
        // another on the player's line of sight.
        sand(1, 2, 6, 10);
        click();
        tick();
        assertEquals(List.of("6 2 64 0"), sent);
        assertTrue(world.method_8320(new class_2338(2, 64, 0)).method_26215());
        assertEquals(1, player.swings);
        // Two clicks in one tick break the next two cells along the ray, yet the arm swings only
        // once more.
        click();
        click();
        tick();
        assertEquals(List.of("6 2 64 0", "6 2 64 1", "6 2 64 2"), sent);
        assertEquals(2, player.swings);
    }

    @Test
    void theAutoClickerBreaksAtItsRateWhileHeld() {
        receive(1, "{'N': 16, 'ox': 0, 'oy': 64, 'oz': 0, 'HMAX': 8, 'clicker': true, 'cps': 10}");
        int[] row = new int[16];
        // With N 16, cell z * 16 + 2 lies at x 2, y 64 and that z, giving a row of 16 cells ahead
        // of the player.
        for (int z = 0; z < 16; z++) row[z] = z * 16 + 2;
        sand(1, row);
        class_304.method_1416(LEFT_BUTTON, true);
        // At 'cps' 10 a held button sends nothing on the first tick and one break on the second;
        // 'unlimited' then takes the count from 1 to 9 in a single tick.
        tick();
        assertEquals(0, sent.size());
        tick();
        assertEquals(List.of("6 2 64 0"), sent);
        receive(1, "{'N': 16, 'ox': 0, 'oy': 64, 'oz': 0, 'HMAX': 8, 'clicker': true, 'cps': 10, 'unlimited': true}");
        tick();
        assertEquals(9, sent.size());
        class_304.method_1416(LEFT_BUTTON, false);
        tick();
        assertEquals(9, sent.size());
    }

    @Test
    void aimNeedsPlatformSandWithinReachOfAtLeastFive() {
        // A reach of 1 still finds cell 2, whose face is 2.5 blocks from the eyes, because reach
        // is taken as at least 5; from z -8.5 the cell is 8.5 away, and nothing is aimed until
        // reach is 24.
        config(", 'reach': 1");
        sand(1, 2);
        assertEquals(new class_2338(2, 64, 0), KumClient.aim(client));
        client.field_1724 = new class_746(world, 2.5, 63, -8.5);
        assertNull(KumClient.aim(client));
        config(", 'reach': 24");
        assertNotNull(KumClient.aim(client));
        // Sand at z -1 lies outside the platform and in front of the cell, so it blocks the aim;
        // looking straight up also aims at nothing.
        world.method_8652(new class_2338(2, 64, -1), class_2246.field_10102.method_9564(), 3);
        assertNull(KumClient.aim(client));
        client.field_1724.pitch = -90;
        assertNull(KumClient.aim(client));
    }

    @Test
    void leavingClearsStateTexturesKapismaAndTarget() {
        config("");
        class_2960 tex = photo(1);
        sand(1, 2);
        receive(20, "{'mode': 'CHAMP'}");
        tick();
        assertNotNull(KumClient.target);
        assertTrue(client.method_1531().textures().containsKey(tex));
        leave();
        assertFalse(KumState.active());
        assertTrue(KumState.CELLS.isEmpty());
        assertTrue(Photos.TEXTURES.isEmpty());
        assertTrue(client.method_1531().textures().isEmpty());
        assertNull(KapisHud.st);
        assertNull(KumClient.target);
    }
}
