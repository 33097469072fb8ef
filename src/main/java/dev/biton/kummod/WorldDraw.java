/*
 * Draws textured cube faces over the cells listed in KumState.CELLS, full cubes that follow the
 * entities in KumState.FALLING, and an animated outline around KumClient.target. render is the
 * only entry point. It translates the matrix stack by the negated camera position, so every vertex
 * is given in world coordinates, then writes into one buffer per slot texture taken from
 * Photos.TEXTURES. Face lists are cached in FACES by rebuild, which render calls when
 * KumState.version, the photoOptimize value or the frame count requires it. Slots in
 * KumState.HIDDEN, slots with no texture and negative entity slots are never drawn.
 */
package dev.biton.kummod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import org.joml.Matrix4f;

final class WorldDraw {
    /**
     * Each face quad sits this far outside the block surface, so it does not share a plane with
     * the block's own face.
     */
    private static final float FACE_OFFSET = 0.003F;
    /**
     * Passed unchanged as the light value of every photo vertex, so shading comes only from the
     * grey level.
     */
    private static final int LIGHT = 15_728_880;

    /** Face sets cached per texture slot; rebuilt on a version bump, a toggle change or every few frames. */
    private static final Map<Integer, List<int[]>> FACES = new HashMap<>();
    /**
     * KumState.version at the last rebuild; render compares it with the current version.
     */
    private static long cachedVersion = -1;
    /** Frames since the last rebuild; the faces are re-meshed at least every 4 frames. */
    private static int cacheAge;

    private WorldDraw() {}

    static void render(WorldRenderContext ctx) {
        if (!KumState.active()) return;
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null) return;

        class_4587 ms = ctx.matrixStack();
        class_243 camPos = ctx.camera().method_19326();
        class_243 camLook = class_243.method_1030(ctx.camera().method_19329(), ctx.camera().method_19330());
        class_4597.class_4598 consumers = client.method_22940().method_23000();
        ms.method_22903();
        // After this step world coordinates are camera-relative, and m is read afterwards, so all
        // later vertex calls pass plain world positions.
        ms.method_22904(-camPos.field_1352, -camPos.field_1351, -camPos.field_1350);
        Matrix4f m = ms.method_23760().method_23761();

        // Read before the photoBlocks check because it feeds both the cache test and the cull
        // below.
        boolean opt = KumState.b("photoOptimize");
        if (KumState.b("photoBlocks")) {
            // The || short-circuits, so cacheAge only counts frames where the version matches.
            // After a rebuild resets it to 0, the fourth following frame reaches 4 and rebuilds
            // again.
            if (cachedVersion != KumState.version || ++cacheAge >= 4 || cachedOpt != opt) rebuild(world, opt);
            // View cone cull: faces turned away from the camera are skipped; near faces are always drawn,
            // farther ones outside the widened view cone (half FOV plus 20 degrees) are skipped.
            double halfFov = Math.toRadians(Math.min(170.0,
                client.field_1690.method_41808().method_41753() * 1.6) / 2.0);
            // Example: an option value of 70 gives 112, so half is 56 degrees, plus 20 is 76
            // degrees, with a cosine of about 0.24. A value of 110 gives 176, clamped to 170, so
            // 85 plus 20 is 105 degrees, with a cosine of about -0.26.
            double cosFov = Math.cos(halfFov + 20 * Math.PI / 180.0);
            for (Map.Entry<Integer, List<int[]>> e : FACES.entrySet()) {
                // HIDDEN is checked at draw time, so hiding a slot needs no cache rebuild.
                if (KumState.HIDDEN.contains(e.getKey())) continue;
                class_2960 tex = Photos.TEXTURES.get(e.getKey());
                if (tex == null) continue;
                class_4588 vc = consumers.getBuffer(class_1921.method_23028(tex));
                for (int[] f : e.getValue()) {
                    class_2350 d = class_2350.method_10143(f[3]);
                    if (opt) {
                        // Face centre relative to the camera is the block centre plus half the
                        // face normal; the up face of a block at y 64 has its centre at y 65.
                        double cx = f[0] + 0.5 + d.method_10148() * 0.5 - camPos.field_1352;
                        double cy = f[1] + 0.5 + d.method_10164() * 0.5 - camPos.field_1351;
                        double cz = f[2] + 0.5 + d.method_10165() * 0.5 - camPos.field_1350;
                        // A non-negative dot product means the camera is level with or behind the
                        // face plane. With the camera at y 70 that up face has cy -5 and is drawn;
                        // at y 60, cy is 5 and it is skipped.
                        if (cx * d.method_10148() + cy * d.method_10164() + cz * d.method_10165() >= 0) continue;
                        double len = Math.sqrt(cx * cx + cy * cy + cz * cz);
                        // Dividing by len turns the dot product into the cosine of the angle to
                        // camLook. Faces within 3 blocks skip this test, so nearby faces at the
                        // screen edge are kept.
                        if (len > 3 && (cx * camLook.field_1352 + cy * camLook.field_1351 + cz * camLook.field_1350) / len < cosFov) continue;
                    }
                    face(vc, m, f[0], f[1], f[2], d);
                }
            }
            if (KumState.b("photoFalling")) {
                float td = ctx.tickDelta();
                long now = System.currentTimeMillis();
                var it = KumState.FALLING.entrySet().iterator();
                while (it.hasNext()) {
                    var fe = it.next();
                    class_1297 ent = world.method_8469(fe.getKey());
                    if (ent == null || ent.method_31481()) {
                        // Unloaded client-side: keep the entry for a grace window instead of dropping it
                        // the instant the entity disappears; removed entities are dropped at once.
                        if (ent != null || now - fe.getValue()[1] > 10_000) it.remove();
                        continue;
                    }
                    // Index 0 holds the texture slot; a negative slot draws nothing but keeps the
                    // entry.
                    int ti = (int) fe.getValue()[0];
                    if (ti < 0 || KumState.HIDDEN.contains(ti)) continue;
                    class_2960 tex = Photos.TEXTURES.get(ti);
                    if (tex == null) continue;
                    class_243 p = ent.method_30950(td);
                    class_4588 vc = consumers.getBuffer(class_1921.method_23028(tex));
                    // The cube is centred on the entity horizontally and stands at its y; an
                    // entity at x 10.5 gets a cube from x 10 to 11.
                    float bx = (float) p.field_1352 - 0.5f, by = (float) p.field_1351, bz = (float) p.field_1350 - 0.5f;
                    for (class_2350 d : class_2350.values()) faceF(vc, m, bx, by, bz, d);
                }
            }
        }
        // The outline is drawn whether or not photoBlocks is on, after all photo geometry.
        class_2338 hovered = KumClient.target;
        if (hovered != null) {
            class_4588 lineVc = consumers.getBuffer(class_1921.method_49042());
            outline(lineVc, m, hovered, KumState.b("rainbow"));
        }
        // Pairs with the method_22903 call at the start; every path past the two early returns
        // reaches it.
        ms.method_22909();
        consumers.method_22993();
    }

    private static boolean cachedOpt;

    /**
     * Rebuilds FACES from scratch out of KumState.CELLS: each key is decoded by posOf, and each
     * value is the texture slot. Version, opt and age are recorded first, so render's cache test
     * sees the new state. Each face is stored as {x, y, z, direction index}, which render turns
     * back into a direction with method_10143.
     */
    private static void rebuild(class_638 world, boolean opt) {
        cachedVersion = KumState.version;
        cachedOpt = opt;
        cacheAge = 0;
        FACES.clear();
        // One mutable position is reused for every neighbour lookup.
        class_2338.class_2339 n = new class_2338.class_2339();
        for (Map.Entry<Integer, Integer> e : KumState.CELLS.entrySet()) {
            class_2338 p = KumState.posOf(e.getKey());
            // Cells whose block state tests true for method_26215 add no faces.
            if (world.method_8320(p).method_26215()) continue;
            List<int[]> faces = null;
            for (class_2350 d : class_2350.values()) {
                n.method_25505(p, d);
                // With opt on, faces covered by an opaque full neighbour are left out.
                if (opt && world.method_8320(n).method_26216(world, n)) continue;
                // The slot list is fetched lazily, so a cell with all six faces culled adds no
                // empty list.
                if (faces == null) faces = FACES.computeIfAbsent(e.getValue(), k -> new ArrayList<>());
                faces.add(new int[]{p.method_10263(), p.method_10264(), p.method_10260(), d.method_10146()});
            }
        }
    }

    /**
     * Full-bright block face, grey-shaded per side (top 255, bottom 150), so the placed photos
     * don't depend on world lighting.
     */
    private static void face(class_4588 vc, Matrix4f m, int bx, int by, int bz, class_2350 d) {
        // The integer coordinates widen to float; faceF does the work.
        faceF(vc, m, bx, by, bz, d);
    }

    /**
     * Emits one four-vertex quad for side d of the unit cube whose minimum corner is (bx, by, bz),
     * pushed FACE_OFFSET outward. The grey level is 255 on top, 150 below, 240 and 225 for the two
     * z sides, and 205 for both x sides. Texture coordinates run (0,0), (0,1), (1,1), (1,0), with
     * v 0 on the upper edge of each side face.
     */
    private static void faceF(class_4588 vc, Matrix4f m, float bx, float by, float bz, class_2350 d) {
        float o = FACE_OFFSET;
        switch (d) {
            case field_11036 -> {
                float y = by + 1 + o;
                vertex(vc, m, bx, y, bz, 0f, 0f, 255);
                vertex(vc, m, bx, y, bz + 1, 0f, 1f, 255);
                vertex(vc, m, bx + 1, y, bz + 1, 1f, 1f, 255);
                vertex(vc, m, bx + 1, y, bz, 1f, 0f, 255);
            }
            case field_11033 -> {
                float y = by - o;
                vertex(vc, m, bx, y, bz + 1, 0f, 0f, 150);
                vertex(vc, m, bx, y, bz, 0f, 1f, 150);
                vertex(vc, m, bx + 1, y, bz, 1f, 1f, 150);
                vertex(vc, m, bx + 1, y, bz + 1, 1f, 0f, 150);
            }
            case field_11035 -> {
                float z = bz + 1 + o;
                vertex(vc, m, bx, by + 1, z, 0f, 0f, 240);
                vertex(vc, m, bx, by, z, 0f, 1f, 240);
                vertex(vc, m, bx + 1, by, z, 1f, 1f, 240);
                vertex(vc, m, bx + 1, by + 1, z, 1f, 0f, 240);
            }
            case field_11043 -> {
                float z = bz - o;
                vertex(vc, m, bx + 1, by + 1, z, 0f, 0f, 225);
                vertex(vc, m, bx + 1, by, z, 0f, 1f, 225);
                vertex(vc, m, bx, by, z, 1f, 1f, 225);
                vertex(vc, m, bx, by + 1, z, 1f, 0f, 225);
            }
            case field_11034 -> {
                float x = bx + 1 + o;
                vertex(vc, m, x, by + 1, bz + 1, 0f, 0f, 205);
                vertex(vc, m, x, by, bz + 1, 0f, 1f, 205);
                vertex(vc, m, x, by, bz, 1f, 1f, 205);
                vertex(vc, m, x, by + 1, bz, 1f, 0f, 205);
            }
            case field_11039 -> {
                float x = bx - o;
                vertex(vc, m, x, by + 1, bz, 0f, 0f, 205);
                vertex(vc, m, x, by, bz, 0f, 1f, 205);
                vertex(vc, m, x, by, bz + 1, 1f, 1f, 205);
                vertex(vc, m, x, by + 1, bz + 1, 1f, 0f, 205);
            }
        }
    }

    /** Full-bright vertex with the given grey level. */
    private static void vertex(class_4588 vc, Matrix4f m, float x, float y, float z, float u, float v, int b) {
        // Alpha is always 255; only the grey level varies, from 150 to 255 as faceF passes it.
        vc.method_22918(m, x, y, z).method_1336(b, b, b, 255).method_22913(u, v).method_22916(LIGHT).method_1344();
    }

    /** Kum's targeted-block outline: 12 glowing cuboid edges (cross-section beams) + faint pulsating faces. */
    private static void outline(class_4588 vc, Matrix4f m, class_2338 p, boolean rainbow) {
        float i = 0.012f, th = 0.035f; // inflation, beam cross-section half-size
        float x0 = p.method_10263() - i, y0 = p.method_10264() - i, z0 = p.method_10260() - i;
        float x1 = p.method_10263() + 1 + i, y1 = p.method_10264() + 1 + i, z1 = p.method_10260() + 1 + i;
        // Hue runs from 0 to just under 1 over each 1,600 ms. Pulse follows a sine with one cycle
        // per 1,000 ms and ranges from 0 to 1.
        float hue = (System.currentTimeMillis() % 1600) / 1600f;
        float pulse = 0.5f + 0.5f * class_3532.method_15374((System.currentTimeMillis() % 1000) / 1000f * (float) (Math.PI * 2));

        float[][] corner = new float[8][3], col = new float[8][3];
        for (int q = 0; q < 8; q++) {
            // The index bits pick the side on each axis: bit 0 for x, bit 1 for y, bit 2 for z. q
            // 5 (binary 101) is (x1, y0, z1).
            int bx = q & 1, by = (q >> 1) & 1, bz = (q >> 2) & 1;
            corner[q] = new float[]{ bx == 0 ? x0 : x1, by == 0 ? y0 : y1, bz == 0 ? z0 : z1 };
            // The corner hue offset spans 0 to 2.5/3, so corners differ in colour; hsv wraps the
            // sum back into one turn.
            col[q] = rainbow ? hsv(hue + (bx + by * 0.5f + bz) / 3f) : new float[]{1, 1, 1};
        }
        // Each pair differs in exactly one index bit, which gives the cube's 12 edges.
        int[][] edges = {{0,1},{2,3},{4,5},{6,7},{0,2},{1,3},{4,6},{5,7},{0,4},{1,5},{2,6},{3,7}};
        for (int[] e : edges) beam(vc, m, corner[e[0]], corner[e[1]], col[e[0]], col[e[1]], th);

        // A pulse between 0 and 1 gives an alpha of 25 to 50.
        int a = 25 + (int) (25 * pulse); // faint translucent faces
        // Each entry lists one face's corners in cyclic order; the reversed replay below makes the
        // face visible from inside and outside.
        int[][] faces = {{0,1,3,2},{4,6,7,5},{0,4,5,1},{2,3,7,6},{0,2,6,4},{1,5,7,3}};
        for (int[] f : faces) {
            for (int q : f) quad(vc, m, corner[q], col[q], a);
            for (int k = 3; k >= 0; k--) quad(vc, m, corner[f[k]], col[f[k]], a); // back-facing twin
        }
    }

    private static float[] hsv(float h) {
        // Subtracting the floor wraps the hue into 0 to 1, so 1.3 becomes 0.3. Saturation is 0.85
        // and value is 1, and the packed RGB int is then split into three 0 to 1 floats.
        int rgb = class_3532.method_15369(h - (float) Math.floor(h), 0.85f, 1f);
        return new float[]{((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f};
    }

    /** One outline edge as a quad tube (gradient from the edge's start/end colours). */
    private static void beam(class_4588 vc, Matrix4f m, float[] a, float[] b, float[] ca, float[] cb, float t) {
        // axis is the one coordinate where the endpoints differ; s and w are the other two in
        // cyclic order, so an x edge is offset in y and z.
        int axis = a[0] != b[0] ? 0 : a[1] != b[1] ? 1 : 2, s = (axis + 1) % 3, w = (axis + 2) % 3;
        // Corners of the square cross-section, 2t wide, in order around it.
        float[][] off = {{-t, -t}, {t, -t}, {t, t}, {-t, t}};
        for (int k = 0; k < 4; k++) {
            // Side k spans cross-section corners k and k+1, wrapping from 3 back to 0.
            float[] o1 = off[k], o2 = off[(k + 1) % 4];
            float[] A = shift(a, s, w, o1), B = shift(a, s, w, o2), B2 = shift(b, s, w, o2), A2 = shift(b, s, w, o1);
            // Start vertices take the start colour and end vertices the end colour, so the colour
            // blends along the edge.
            quad(vc, m, A, ca, 255); quad(vc, m, B, ca, 255);
            quad(vc, m, B2, cb, 255); quad(vc, m, A2, cb, 255);
            quad(vc, m, A2, cb, 255); quad(vc, m, B2, cb, 255); // back-facing twin
            quad(vc, m, B, ca, 255); quad(vc, m, A, ca, 255);
        }
    }

    private static float[] shift(float[] p, int s, int w, float[] o) {
        // Works on a copy so the shared corner arrays stay unchanged across edges.
        float[] r = p.clone();
        r[s] += o[0]; r[w] += o[1];
        return r;
    }

    /**
     * Writes one position-and-colour vertex; four consecutive calls make one quad. Alpha a, in 0
     * to 255, is scaled to 0 to 1.
     */
    private static void quad(class_4588 vc, Matrix4f m, float[] p, float[] c, int a) {
        vc.method_22918(m, p[0], p[1], p[2]).method_22915(c[0], c[1], c[2], a / 255f).method_1344();
    }
}
