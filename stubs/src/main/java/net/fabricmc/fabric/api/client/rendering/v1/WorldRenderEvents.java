// Stand-in of Fabric API's WorldRenderEvents, for building and running the mod here.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>() {
        public AfterEntities invoker() { return context -> listeners.forEach(l -> l.afterEntities(context)); }
    };

    /** False from any listener: the game draws no outline of its own. */
    public static final Event<BlockOutline> BLOCK_OUTLINE = new Event<>() {
        public BlockOutline invoker() { return (context, outline) -> listeners.stream().allMatch(l -> l.onBlockOutline(context, outline)); }
    };

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface BlockOutline {
        boolean onBlockOutline(WorldRenderContext context, WorldRenderContext.BlockOutlineContext outline);
    }
}
