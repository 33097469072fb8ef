/*
 * Checks world drawing while a platform is active. The aimed cell gets the mod's own outline,
 * white or in several colors with 'rainbow', and the game's outline is vetoed. With photo blocks
 * on, each shown owner's cells and falling sand are drawn with that owner's photo.
 */
package dev.biton.kummod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class WorldDrawTest extends ModHost {
    @Test
    void theAimedCellIsOutlinedAndTheVanillaOutlineVetoedWhileActive() {
        WorldRenderEvents.BlockOutline vanilla = WorldRenderEvents.BLOCK_OUTLINE.invoker();
        // Before any config, the listener lets the game's outline through.
        assertTrue(vanilla.onBlockOutline(null, null));
        config("");
        sand(1, 2);
        tick();
        assertEquals(new class_2338(2, 64, 0), KumClient.target);
        assertFalse(vanilla.onBlockOutline(null, null));
        Set<Integer> colors = client.method_22940().method_23000().colors;
        assertEquals(432, frame(2.5, 64.62, -2.5, 0).get(class_1921.method_49042()));
        assertEquals(Set.of(0xFFFFFF), colors);
        config(", 'rainbow': true");
        colors.clear();
        frame(2.5, 64.62, -2.5, 0);
        assertTrue(colors.size() > 1, colors.toString());
    }

    @Test
    void photoBlocksDrawEachVisibleOwnersFacesAndFallingSand() {
        config(", 'photoBlocks': true, 'photoFalling': true");
        class_2960 one = photo(1), two = photo(2);
        // Owner 1's cells 0 and 16 are (0, 64, 0) and (0, 65, 0), one column; owner 2 is then
        // hidden by type 9 with 0.
        sand(1, 0, 16);
        sand(2, 5);
        receive(9, 2, 0);
        world.addEntity(100, new class_1297(world, 0, 5.5, 70, 5.5));
        receive(8, 100, 1);
        // Looking straight down at the column of owner 1: both cells whole, and the falling cube
        var frame = frame(0.5, 70, 0.5, 90);
        // Each whole cube is 24 vertices, so two cells plus the falling one make 72.
        assertEquals(2 * 24 + 24, vertices(frame, one));
        assertEquals(0, vertices(frame, two));
        config(", 'photoBlocks': true, 'photoFalling': true, 'photoOptimize': true");
        // Only the column's top: the lower top is covered, the sides and bottoms face away
        assertEquals(4 + 24, vertices(frame(0.5, 70, 0.5, 90), one));
    }
}
