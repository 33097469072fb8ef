// Stand-in of Fabric API's ClientTickEvents, for building and running the mod here.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    public static final Event<StartTick> START_CLIENT_TICK = new Event<>() {
        public StartTick invoker() { return client -> listeners.forEach(l -> l.onStartTick(client)); }
    };

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(class_310 client);
    }
}
