// Stand-in of Fabric API's Event, for building and running the mod here.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps its listeners in order; the invoker calls each of them. */
public abstract class Event<T> {
    /** Host side: the registered listeners. */
    public final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    public abstract T invoker();
}
