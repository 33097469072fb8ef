// Stand-in of Fabric API's HudRenderCallback, for building and running the mod here.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>() {
        public HudRenderCallback invoker() { return (ctx, tickDelta) -> listeners.forEach(l -> l.onHudRender(ctx, tickDelta)); }
    };

    void onHudRender(class_332 drawContext, float tickDelta);
}
