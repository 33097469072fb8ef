// Stand-in of Fabric API's ClientPlayNetworking, for building and running the mod here.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();
    private static volatile PacketSender server;

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_2960 channel, class_2540 buf) {
        PacketSender to = server;
        if (to == null) throw new IllegalStateException("Cannot send packets when not in game!");
        to.sendPacket(channel, buf);
    }

    /** Host side: the receiver registered for a channel, or null. */
    public static PlayChannelHandler receiver(class_2960 channel) { return RECEIVERS.get(channel); }

    /** Host side: the current connection's way to the server; null when there is none. */
    public static void connect(PacketSender toServer) { server = toServer; }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
