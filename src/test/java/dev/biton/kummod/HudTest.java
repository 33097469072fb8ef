/*
 * Renders the HUD from server packets into a recording context and checks its texts, fills and
 * textures. It covers the win, sand and countdown cards, the last-thrower and top-thrower cards,
 * how hiding the win card moves the rest, and the kapışma panel in each mode. Kapışma keys G, H
 * and J must go out as type 20 packets once per press, and only while a platform is active and no
 * screen is open. A kapışma state that cannot be read must leave the previous one in place.
 */
package dev.biton.kummod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HudTest extends ModHost {
    @Test
    void hudDrawsTheCardsFromTheServersValues() {
        config(", 'hudTop': true");
        class_2960 bora = photo(2);
        // Type 6 carries wins, target, sand, countdown, queued and TNT, so 3, 20, 40, 5, 0, 2 must
        // give "WIN 3 / 20", "KUM 40  •  TNT 2" and "5", and with a queue of 0 the "TERTEMİZ!"
        // line is expected.
        receive(6, 3, 20, 40, 5, 0, 2);
        // Type 5 fills a panel slot with id, name and count: slot 0 is the last-thrower card, and
        // slot 1 is the first row of the top list, drawn as "1. " plus the name, with the count
        // followed by " kum".
        receive(5, 0, 1, "Ada", 4);
        receive(5, 1, 2, "Bora", 7);
        class_332 ctx = hud();
        List<String> texts = ctx.texts.stream().map(class_332.Text::text).toList();
        assertTrue(texts.containsAll(List.of("WIN 3 / 20", "KUM 40  •  TNT 2", "5", "TERTEMİZ! Kum gelmezse +1 WIN",
                "SON ATAN", "A", "Ada", "EN ÇOK KUM ATANLAR", "1. Bora", "7 kum")), texts.toString());
        // Only id 2 has a photo, so id 1's card draws its initial "A" instead, and the one texture
        // drawn is id 2's.
        assertEquals(List.of(bora), ctx.textures);
        // The last thrower's card reaches past the end of its bold heading
        class_332.Text heading = ctx.texts.stream().filter(t -> t.text().equals("SON ATAN")).findFirst().orElseThrow();
        // The fill with this color is taken as the card, and index 2 of a fill is compared as its
        // right edge.
        int[] card = ctx.fills.stream().filter(f -> f[4] == 0x880B1220).findFirst().orElseThrow();
        assertTrue(card[2] >= heading.x() + client.field_1772.method_27525(class_2561.method_43470("SON ATAN").method_27694(st -> st.method_10982(true))));
        // With this options flag set the HUD draws nothing; it is reset before leaving so that the
        // last check tests leaving alone.
        client.field_1690.field_1842 = true;
        assertNothingDrawn(hud());
        client.field_1690.field_1842 = false;
        leave();
        assertNothingDrawn(hud());
    }

    @Test
    void hidingTheWinCardMovesTheKumCardUp() {
        config("");
        // With the win card shown the sand card starts at y 31, 25 px below where it sits without
        // it.
        assertEquals(31, kumCardY());
        config(", 'hudWin': false");
        assertEquals(6, kumCardY());
    }

    @Test
    void kapismaHudDrawsEachModeAndItsToast() {
        config("");
        String[][] modes = {
            {"{'mode': 'RATE', 'phase': 'vote', 'who': {'id': 1, 'name': 'Ada'}, 'avg': 6.5, 'votes': 12, 'sec': 8, 'secMax': 15, 'recent': [['Ece', '7']]}",
                "ANLIK ORTALAMA", "6,5", "12 OY", "Ada", "Ece"},
            {"{'mode': 'LOBBY', 'roster': [{'id': 1, 'name': 'Ada'}], 'max': 4, 'toast': 'Ada eklendi'}",
                "PROFİL KAPIŞMASI", "Kapışmaya alınanlar 1/4", "?", "Ada eklendi"},
            {"{'mode': 'MATCH', 'phase': 'done', 'a': {'id': 1, 'name': 'Ada'}, 'b': {'id': 2, 'name': 'Bora'}, 'winner': 1, 'va': 3, 'vb': 5, 'round': 'FİNAL', 'match': 1, 'matches': 1, 'final': true}",
                "FİNAL • MAÇ 1/1", "KAZANAN: Bora", "5 oy • %63", "H: şampiyonu göster"},
            {"{'mode': 'CHAMP', 'who': {'id': 2, 'name': 'Bora'}}", "ŞAMPİYON", "Bora"},
        };
        for (String[] mode : modes) {
            receive(20, mode[0]);
            List<String> texts = hudTexts();
            for (int i = 1; i < mode.length; i++) assertTrue(texts.contains(mode[i]), mode[i] + " in " + texts);
        }
    }

    @Test
    void kapismaKeysAreSentOncePerPressWhileActiveWithNoScreen() {
        config("");
        class_3675.hold(GLFW.GLFW_KEY_G, true);
        tick();
        tick();
        class_3675.hold(GLFW.GLFW_KEY_G, false);
        class_3675.hold(GLFW.GLFW_KEY_H, true);
        class_3675.hold(GLFW.GLFW_KEY_J, true);
        tick();
        // G held over two ticks is sent once, while H and J pressed in the same tick are both
        // sent, in G, H, J order.
        assertEquals(List.of("20 G", "20 H", "20 J"), sent);
        class_3675.hold(GLFW.GLFW_KEY_H, false);
        class_3675.hold(GLFW.GLFW_KEY_J, false);
        client.method_1507(new SettingsScreen());
        class_3675.hold(GLFW.GLFW_KEY_G, true);
        tick();
        class_3675.hold(GLFW.GLFW_KEY_G, false);
        client.method_1507(null);
        tick();
        leave();
        class_3675.hold(GLFW.GLFW_KEY_G, true);
        tick();
        assertEquals(3, sent.size());
    }

    @Test
    void aMalformedKapismaStateKeepsTheLastOne() {
        config("");
        receive(20, "{'mode': 'LOBBY'}");
        JsonObject last = KapisHud.st;
        receive(20, "{bad");
        receive(20, "[1]");
        assertSame(last, KapisHud.st);
    }

    private int kumCardY() {
        return hud().texts.stream().filter(t -> t.text().startsWith("KUM ")).findFirst().orElseThrow().y();
    }

    private static void assertNothingDrawn(class_332 ctx) {
        assertTrue(ctx.texts.isEmpty() && ctx.fills.isEmpty() && ctx.textures.isEmpty());
    }
}
