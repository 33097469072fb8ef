/*
 * find() renders one frame into a recording context and looks up a label by its exact text.
 * press() clicks 2 px inside the label's top-left corner, scaled by SettingsScreen.K. A save
 * reaches sent as a type 2 packet carrying the config as JSON, and saved(n) reads it back in the
 * order sent; actions go out as type 4 strings. The tests cover editing and saving, the three ways
 * to close, stepper limits and rounding, the dropdown, and tab scrolling.
 */
package dev.biton.kummod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The screen is driven as the player does: B, then clicks on what it drew. */
class SettingsScreenTest extends ModHost {
    @Test
    void theScreenEditsADraftAndSendsItAndItsActions() {
        config(", 'reach': 24, 'platformType': '1', 'gifters': [{'id': 42, 'name': 'Ece', 'exempt': false, 'shown': true, 'coins': 150}]");
        open();
        press("Platform");
        pressIn("Longhand mesafesi", "+");
        pressIn("Platform tipi", "1 · Taş Tuğla  ▼");
        press("  3 · Karataş");
        press("Resim");
        press("Resimli bloklar");
        press("Kaydet ve Kapat");
        assertNull(client.field_1755);
        JsonObject saved = saved(0);
        // Reach 24 plus one step gives 25, type 1 becomes 3 and photoBlocks is turned on, and the
        // save is the only packet sent.
        assertEquals(List.of(25, "3", true), List.of(saved.get("reach").getAsInt(),
                saved.get("platformType").getAsString(), saved.get("photoBlocks").getAsBoolean()));
        assertEquals(1, sent.size());
        open();
        press("Platform");
        pressIn("Yeni platform oluştur", "Oluştur");
        press("Gösterme");
        pressIn("Ece", "Muaf tut");
        press("Test");
        pressIn("20 Kum", "Test");
        assertEquals(List.of("4 olustur", "4 muaf:42", "4 kum"), sent.subList(2, 5));
        // The second saved JSON matches the config the client now holds.
        assertEquals(KumState.config, saved(1));
    }

    @Test
    void bCrossAndKapatCloseTheScreen() {
        config("");
        open().method_25404(GLFW.GLFW_KEY_B, 0, 0);
        tick();
        assertNull(client.field_1755);
        open();
        press("×");
        assertNull(client.field_1755);
        open();
        press("Kapat");
        assertNull(client.field_1755);
        // Closing without saving sends nothing.
        assertTrue(sent.isEmpty());
    }

    @Test
    void steppersClampTakeTenStepsWithShiftAndRoundToOneDecimal() {
        config(", 'size': 1, 'hudScale': 0.2");
        open();
        press("Platform");
        // Size 1 stays at 1 on minus, and Shift makes plus add 10, so the save holds 11, written
        // as an integer.
        pressIn("Platform boyutu", "-");
        class_3675.hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        pressIn("Platform boyutu", "+");
        class_3675.hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        press("Ayarlar");
        pressIn("WIN sayacı boyutu", "+");
        press("Kaydet ve Kapat");
        assertEquals("11", saved(0).get("size").toString());
        // 0.2 + 0.1 is 0.30000000000000004 as a double; rounding to one decimal saves 0.3.
        assertEquals(0.3, saved(0).get("hudScale").getAsDouble());
        open();
        class_3675.hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        for (int i = 0; i < 3; i++) pressIn("WIN sayacı boyutu", "+");
        press("Kaydet ve Kapat");
        // With Shift each plus adds 1.0, so 0.3 would pass 3 on the third press, and the value
        // stops at 3.0.
        assertEquals(3.0, saved(1).get("hudScale").getAsDouble());
    }

    @Test
    void dropdownPicksTakesTheWheelAndClosesOnEscape() {
        config(", 'platformType': '1'");
        open();
        press("Platform");
        int rowY = find("Platform tipi").y();
        pressIn("Platform tipi", "1 · Taş Tuğla  ▼");
        assertNotNull(find("▶ 1 · Taş Tuğla"));
        // Scrolling while the list is open must not move the rows under it.
        client.field_1755.method_25401(0, 0, -1);
        assertEquals(rowY, find("Platform tipi").y());
        // 256 is Escape; it closes the list while the screen stays open.
        client.field_1755.method_25404(256, 0, 0);
        assertNotNull(client.field_1755);
        assertTrue(texts().stream().noneMatch(t -> t.text().equals("▶ 1 · Taş Tuğla")));
        pressIn("Platform tipi", "1 · Taş Tuğla  ▼");
        press("  4 · Prizmarin");
        assertNotNull(find("4 · Prizmarin  ▼"));
    }

    @Test
    void switchingTabsResetsTheScroll() {
        config("");
        open();
        press("Test");
        int top = find("20 Kum").y();
        client.field_1755.method_25401(0, 0, -1);
        // One wheel notch scrolls the content by 20.
        assertEquals(top - 20, find("20 Kum").y());
        press("Test");
        assertEquals(top, find("20 Kum").y());
    }

    private SettingsScreen open() {
        class_304.method_1420(class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_B));
        tick();
        return assertInstanceOf(SettingsScreen.class, client.field_1755);
    }

    private List<class_332.Text> texts() {
        class_332 ctx = new class_332(client);
        client.field_1755.method_25394(ctx, 0, 0, 0);
        return ctx.texts;
    }

    private class_332.Text find(String text) {
        return texts().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text));
    }

    private void press(String label) { press(find(label)); }

    /** Presses a label drawn in the row with this title. */
    private void pressIn(String title, String label) {
        int y = find(title).y();
        // A row is taken as the 25 px below its title's y, so the same label in another row is not
        // picked.
        press(texts().stream().filter(t -> t.text().equals(label) && t.y() >= y && t.y() < y + 25).findFirst().orElseThrow());
    }

    private void press(class_332.Text t) {
        // Clicks land 2 px inside the label, in the coordinates the screen receives, which are the
        // drawn ones times K.
        client.field_1755.method_25402((t.x() + 2) * (double) SettingsScreen.K, (t.y() + 2) * (double) SettingsScreen.K, 0);
    }

    private JsonObject saved(int save) {
        // Only type 2 packets are counted, and the "2 " prefix is cut off before parsing.
        return JsonParser.parseString(sent.stream().filter(p -> p.startsWith("2 ")).toList().get(save).substring(2)).getAsJsonObject();
    }
}
