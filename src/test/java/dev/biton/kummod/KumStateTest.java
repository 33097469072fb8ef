/*
 * Checks the platform's cell geometry, the refusal of oversized or negative string lengths, and
 * when cell ownership is dropped.
 */
package dev.biton.kummod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class KumStateTest extends ModHost {
    @Test
    void cellIndexesMapToPositionsAndBackAndNothingOutsideHasOne() {
        receive(1, "{'N': 4, 'ox': 10, 'oy': 64, 'oz': 20, 'HMAX': 8}");
        // An index is (y * N + z) * N + x, so layer 1, row 2, column 3 is 27, found at the origin
        // 10 64 20 plus (3, 1, 2).
        class_2338 pos = KumState.posOf((1 * 4 + 2) * 4 + 3);
        assertEquals(new class_2338(13, 65, 22), pos);
        assertEquals(27, KumState.cellAt(pos));
        // Each position is one step past a bound: x covers 10 to 13, y covers 64 to 71 with 'HMAX'
        // 8, and z covers 20 to 23.
        for (class_2338 outside : List.of(new class_2338(9, 64, 20), new class_2338(14, 64, 20), new class_2338(10, 63, 20),
                new class_2338(10, 72, 20), new class_2338(10, 64, 19), new class_2338(10, 64, 24)))
            assertEquals(-1, KumState.cellAt(outside), outside.toString());
    }

    @Test
    void stringsLongerThan64KiBOrOfNegativeLengthAreRefused() {
        String log = logged(() -> {
            // The int is read as a string length: 65537 is one past 64 KiB and -1 is negative, so
            // both are logged and no config is applied.
            receive(1, 65537);
            receive(1, -1);
        });
        assertEquals(2, log.split("metin çok uzun", -1).length - 1, log);
        assertFalse(KumState.active());
    }

    @Test
    void cellsAreClearedByAMovedPlatformOrANegativeRemovalCount() {
        config("");
        sand(1, 2, 6);
        // With the same origin and only reach changed, the cells stay; moving ox or oy drops them.
        config(", 'reach': 30");
        assertEquals(Map.of(2, 1, 6, 1), KumState.CELLS);
        receive(1, "{'N': 4, 'ox': 1, 'oy': 64, 'oz': 0, 'HMAX': 8}");
        assertTrue(KumState.CELLS.isEmpty());
        sand(1, 2, 6);
        receive(1, "{'N': 4, 'ox': 1, 'oy': 65, 'oz': 0, 'HMAX': 8}");
        assertTrue(KumState.CELLS.isEmpty());
        sand(1, 2, 6);
        receive(4, -1);
        assertTrue(KumState.CELLS.isEmpty());
    }
}
