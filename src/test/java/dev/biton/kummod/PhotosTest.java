/*
 * Serves pictures from a local HTTP server and checks how photo addresses become textures. The
 * first address that answers is used, unchanged addresses are not fetched again, and new ones
 * replace the texture and destroy the old one. No answer gives a placeholder, large pictures are
 * scaled down, and a download that ends after newer addresses arrived is dropped. Sizes and mip
 * levels are read from what TextureUtil recorded.
 */
package dev.biton.kummod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import com.mojang.blaze3d.platform.TextureUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import net.minecraft.class_2960;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Photos from a local HTTP server: /ok.png answers with a picture of the asked size, anything else with 404. A request
 * ending in ?slow waits until the test lets it go.
 */
class PhotosTest extends ModHost {
    /**
     * Counts every request the server gets, the 404s included.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * The semaphore starts with no permits, so a ?slow request waits until the test releases one.
     */
    private final Semaphore slow = new Semaphore(0);
    private HttpServer http;
    private int side = 40, height = 40;

    @Test
    void photosComeFromTheFirstAddressThatAnswersOrAPlaceholderOnce() throws IOException {
        String missing = serve() + "/missing.png", ok = serve() + "/ok.png";
        receive(2, 3, "Ada", missing, ok, "", 1);
        await(() -> Photos.TEXTURES.containsKey(3));
        class_2960 first = Photos.TEXTURES.get(3);
        // Two requests were made: the missing address, answered with 404, and then ok.png.
        assertEquals(2, requests.get());
        // One level at 40 by 40, exactly as served.
        assertArrayEquals(new int[]{0, 40, 40}, prepared(first));
        // The same addresses again: nothing is loaded, as another id's load shows
        receive(2, 3, "Ada", missing, ok, "", 1);
        receive(2, 4, "Bora", ok, "", "", 1);
        await(() -> Photos.TEXTURES.containsKey(4));
        assertEquals(3, requests.get());
        // New addresses: the jar's logo replaces the photo and its old texture is destroyed
        receive(2, 3, "Ada", "biton:logo", "", "", 1);
        await(() -> !first.equals(Photos.TEXTURES.get(3)));
        assertFalse(client.method_1531().textures().containsKey(first));
        // The logo comes in at 64 by 64 with two mip levels.
        assertArrayEquals(new int[]{1, 64, 64}, prepared(Photos.TEXTURES.get(3)));
        // None answers: a 256 px placeholder
        receive(2, 5, "Ece", missing, "", "", 1);
        await(() -> Photos.TEXTURES.containsKey(5));
        assertArrayEquals(new int[]{3, 256, 256}, prepared(Photos.TEXTURES.get(5)));
    }

    @Test
    void photosOver1080AreScaledDownBeforeTheirMipChain() throws IOException {
        side = 2000;
        height = 1500;
        receive(2, 6, "Ada", serve() + "/ok.png", "", "", 1);
        await(() -> Photos.TEXTURES.containsKey(6));
        // A 2000 by 1500 picture becomes 1080 by 1080, with levels 0 to 5.
        assertArrayEquals(new int[]{5, 1080, 1080}, prepared(Photos.TEXTURES.get(6)));
    }

    @Test
    void aDownloadForEarlierAddressesThatEndsLastLeavesTheNewPhoto() throws IOException {
        receive(2, 3, "Ada", serve() + "/ok.png?slow", "", "", 1);
        class_2960 logo = photo(3);
        slow.release();
        // Waits until the slow download, now released, has posted its result to the client, then
        // runs it.
        for (long end = System.currentTimeMillis() + 10_000; client.pendingTasks() == 0; LockSupport.parkNanos(5_000_000))
            if (System.currentTimeMillis() > end) fail("timed out");
        client.runTasks();
        assertEquals(logo, Photos.TEXTURES.get(3));
    }

    @AfterEach
    void stop() { http.stop(0); }

    private String serve() throws IOException {
        if (http == null) {
            // Port 0 takes any free port, which the returned address reads back.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                requests.incrementAndGet();
                if ("slow".equals(ex.getRequestURI().getQuery())) slow.acquireUninterruptibly();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                if (ex.getRequestURI().getPath().equals("/ok.png"))
                    ImageIO.write(new BufferedImage(side, height, BufferedImage.TYPE_INT_RGB), "png", png);
                // A 404 sends -1 as its length, meaning no body; an answer carries the PNG's exact
                // size.
                ex.sendResponseHeaders(png.size() > 0 ? 200 : 404, png.size() > 0 ? png.size() : -1);
                ex.getResponseBody().write(png.toByteArray());
                ex.close();
            });
            http.start();
        }
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** {mip levels - 1, width, height} the texture was given on the GPU. */
    private int[] prepared(class_2960 texture) {
        // The texture's entry in the manager gives its GPU id, which is the key under which
        // TextureUtil stored the sizes.
        return TextureUtil.PREPARED.get(client.method_1531().textures().get(texture).method_4624());
    }
}
