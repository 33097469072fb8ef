// Stand-in of Fabric API's WorldRenderContext, for building and running the mod here.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;

public interface WorldRenderContext {
    class_4587 matrixStack();
    class_4184 camera();
    float tickDelta();

    /**
     * Empty here; Fabric API's gives the outlined block and its state.
     */
    interface BlockOutlineContext {}
}
