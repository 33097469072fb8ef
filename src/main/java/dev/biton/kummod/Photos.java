/*
 * Turns the three image addresses sent for a player into a mipmapped texture registered under a
 * fresh identifier in TEXTURES. request runs on the client thread and skips work when the same
 * address key already has a texture. Otherwise a pool thread downloads the first readable address
 * (or draws a placeholder), crops it to a centered square, and builds native images for each mip
 * level. Those images go back to the client's executor, where upload runs only if LOADED_FROM
 * still holds that key. clear destroys every texture, so in-flight jobs find their key gone and
 * close their images instead.
 */
package dev.biton.kummod;

import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL46;

/**
 * Fotoğraf indirme + mip kümeli doku.
 *
 * Doku fotoğrafın kendi çözünürlüğünde tutulur (bicubic örneklenmiş mip
 * kümesiyle). Yalnızca kenarı teknik üst sınırı (1080) aşan fotoğraflar
 * orantılı küçültülür; yukarı ölçekleme yapılmaz.
 */
final class Photos {
    private Photos() {}

    static final int MAX_SIDE = 1080; // teknik üst sınır

    // playerId -> mipli dinamik doku
    static final Map<Integer, class_2960> TEXTURES = new HashMap<>();
    /**
     * Keeps the last name per id; clear leaves it untouched.
     */
    static final Map<Integer, String> NAMES = new HashMap<>();
    // hangi URL'lerle yüklendiği — aynı fotoğraf tekrar gelirse yeniden yüklenmesin
    private static final Map<Integer, String> LOADED_FROM = new HashMap<>();

    /**
     * Daemon threads, so pending downloads never keep the JVM alive.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitonKum-Foto"); t.setDaemon(true); return t;
    });

    static void request(int id, String name, String[] urls) {
        NAMES.put(id, name);
        String key = String.join("|", urls);
        // Adresler değişmediyse ve doku hazırsa yeniden yükleme
        if (key.equals(LOADED_FROM.get(id)) && TEXTURES.containsKey(id)) return;
        LOADED_FROM.put(id, key);
        POOL.execute(() -> {
            BufferedImage img = null;
            String used = null;
            for (String u : urls) {
                if (u == null || u.isBlank()) continue;
                img = download(u);
                if (img != null) { used = u; break; }
            }
            if (img == null) img = placeholder(name, id);
            else KumClient.LOG.info("Foto {} ({}): {}x{} <- {}",
                    id, name, img.getWidth(), img.getHeight(), used);
            // Mip kümesi bu iş parçacığında hazırlanır; yalnız yükleme oyun iş parçacığında
            final List<class_1011> levels;
            try {
                // On any failure nothing is uploaded and TEXTURES stays without this id, so the
                // next request with the same addresses tries again.
                levels = mipLevels(square(img));
            } catch (Throwable t) {
                KumClient.LOG.warn("Foto hazırlanamadı ({}): {}", name, t.toString());
                return;
            }
            class_310.method_1551().execute(() -> {
                // Adresler bu arada değiştiyse eski indirme yeni fotoğrafın üstüne yazmasın
                if (key.equals(LOADED_FROM.get(id))) upload(id, levels);
                else levels.forEach(class_1011::close);
            });
        });
    }

    private static BufferedImage download(String u) {
        // Yerleşik logo paket içinden okunur
        if ("biton:logo".equals(u)) {
            try (InputStream in = Photos.class.getResourceAsStream("/assets/biton_kum/logo.png")) {
                return in == null ? null : ImageIO.read(in);
            } catch (Exception e) { return null; }
        }
        try {
            // Connect waits 5 s and reads wait 10 s, redirects are followed, and only 2xx
            // responses are read, at most 8 MiB of the body. A null image from ImageIO makes
            // request try the next address.
            HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestProperty("User-Agent", "Mozilla/5.0 BitonKum");
            c.setInstanceFollowRedirects(true);
            if (c.getResponseCode() / 100 != 2) return null;
            byte[] data;
            try (InputStream in = c.getInputStream()) {
                data = in.readNBytes(8 * 1024 * 1024); // 8MB tavan
            }
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null)
                KumClient.LOG.info("Foto biçimi okunamadı (webp olabilir), sıradaki adres deneniyor: {}", u);
            return img;
        } catch (Exception e) {
            KumClient.LOG.info("Foto indirilemedi: {} ({})", u, e.toString());
            return null;
        }
    }

    // Ortadan kare kırp ve tam çözünürlükte tut (yalnız teknik üst sınırı aşıyorsa
    // orantılı iner).
    private static BufferedImage square(BufferedImage src) {
        // A 3000x2000 photo gives s=2000 and x=500, and is drawn down to 1080x1080; a 600x800
        // photo keeps 600x600 with y=100.
        int s = Math.min(src.getWidth(), src.getHeight());
        int x = (src.getWidth() - s) / 2, y = (src.getHeight() - s) / 2;
        int out = Math.min(s, MAX_SIDE);
        BufferedImage dst = new BufferedImage(out, out, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dst.createGraphics();
        hq(g);
        g.drawImage(src, 0, 0, out, out, x, y, x + s, y + s, null);
        g.dispose();
        return dst;
    }

    private static void hq(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /** Mip kümesi: her seviye bir öncekinin yarısı; en çok 6 seviye,
     *  kenar 32 pikselin altına inmez. */
    private static List<class_1011> mipLevels(BufferedImage base) {
        List<class_1011> out = new ArrayList<>();
        BufferedImage cur = base;
        out.add(toNative(cur));
        // Halves with integer division until the next side would drop under 32 or six levels
        // exist. 1080 gives 1080, 540, 270, 135, 67 and 33; the 256 placeholder gives 256, 128, 64
        // and 32; 40 stays one level, which turns mipmapping off in MipTexture.
        while (cur.getWidth() / 2 >= 32 && out.size() < 6) {
            int s = cur.getWidth() / 2;
            BufferedImage half = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = half.createGraphics();
            hq(g);
            g.drawImage(cur, 0, 0, s, s, null);
            g.dispose();
            cur = half;
            out.add(toNative(cur));
        }
        return out;
    }

    private static class_1011 toNative(BufferedImage b) {
        int w = b.getWidth(), h = b.getHeight();
        class_1011 n = new class_1011(class_1011.class_1012.field_4997, w, h, false);
        int[] px = b.getRGB(0, 0, w, h, null, 0, w);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int argb = px[y * w + x];
                int a = 255; // fotoğraf opak çizilir
                // Red moves to the low byte and blue to bits 16–23, and alpha is forced to 255, so
                // transparent pixels show their stored colour.
                int r = (argb >> 16) & 0xFF, gg = (argb >> 8) & 0xFF, bb = argb & 0xFF;
                n.method_4305(x, y, (a << 24) | (bb << 16) | (gg << 8) | r);
            }
        return n;
    }

    /** Fotoğraf indirilemezse ada göre renklenmiş, baş harfli yer tutucu. */
    private static BufferedImage placeholder(String name, int id) {
        int s = 256;
        BufferedImage b = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = b.createGraphics();
        hq(g);
        // The low 16 bits of the name hash pick a hue in [0,1], so a name always gets the same
        // colour; a null name uses the id instead.
        float hue = ((name == null ? id : name.hashCode()) & 0xFFFF) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.65f, 0.85f));
        g.fillRect(0, 0, s, s);
        g.setColor(Color.getHSBColor(hue, 0.65f, 0.55f));
        g.fillRect(0, s - 40, s, 40);
        // The Turkish locale turns a leading "i" into "İ".
        String letter = name == null || name.isBlank() ? "?" : name.substring(0, 1).toUpperCase(new Locale("tr"));
        g.setColor(Color.WHITE);
        g.setFont(new Font("SansSerif", Font.BOLD, 150));
        FontMetrics fm = g.getFontMetrics();
        g.drawString(letter, (s - fm.stringWidth(letter)) / 2,
                (s - 40 + fm.getAscent() - fm.getDescent()) / 2);
        g.dispose();
        return b;
    }

    private static void upload(int id, List<class_1011> levels) {
        class_310 mc = class_310.method_1551();
        // The old texture is destroyed before the new one is registered, and the nanoTime suffix
        // gives every upload its own identifier.
        class_2960 old = TEXTURES.remove(id);
        if (old != null) mc.method_1531().method_4615(old); // güncellemede sızıntı yerine temizlik
        class_2960 tex = new class_2960("biton_kum", "foto/" + id + "_" + System.nanoTime());
        mc.method_1531().method_4616(tex, new MipTexture(levels));
        TEXTURES.put(id, tex);
    }

    static void clear() {
        class_310 mc = class_310.method_1551();
        for (class_2960 t : TEXTURES.values()) mc.method_1531().method_4615(t);
        TEXTURES.clear();
        LOADED_FROM.clear();
    }

    /** Hazırlanmış mip kümesini GL dokusuna yükler; örnekleme her zaman doğrusal. */
    static final class MipTexture extends class_1044 {
        private final List<class_1011> levels;

        MipTexture(List<class_1011> levels) {
            this.levels = levels;
        }

        @Override
        public void method_4527(boolean bilinear, boolean mipmap) {
            // The incoming flags are ignored: the first is always true, and the second is true
            // only when more than one level exists.
            super.method_4527(true, levels.size() > 1);
        }

        @Override
        public void method_4625(class_3300 manager) {
            RenderSystem.assertOnRenderThreadOrInit();
            class_1011 base = levels.get(0);
            int mips = levels.size() - 1;
            // Storage is allocated for the base size plus levels.size()-1 mip levels before each
            // level l is uploaded at its own size; assertOnRenderThreadOrInit fails on any other
            // thread.
            TextureUtil.prepareImage(method_4624(), mips, base.method_4307(), base.method_4323());
            for (int l = 0; l <= mips; l++) {
                class_1011 img = levels.get(l);
                img.method_22619(l, 0, 0, 0, 0, img.method_4307(), img.method_4323(),
                        true, true, mips > 0, true);
            }
            // Destekleniyorsa anizotropik süzme (en çok 16x)
            try {
                // Uses the driver maximum capped at 16; any error leaves the texture without
                // anisotropy.
                float an = GL11.glGetFloat(GL46.GL_MAX_TEXTURE_MAX_ANISOTROPY);
                if (an > 1f)
                    GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL46.GL_TEXTURE_MAX_ANISOTROPY,
                            Math.min(16f, an));
            } catch (Throwable ignored) {}
        }
    }
}
