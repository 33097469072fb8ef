// Stand-in of Minecraft 1.20.1's MinecraftClient, for building and running the mod here.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;

    public class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window;
    private final class_1060 textureManager = new class_1060();
    private final class_4599 bufferBuilders = new class_4599();
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Host side: the game makes one client; the thread that makes it is the client thread. */
    public class_310(class_1041 window) {
        this.window = window;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    /**
     * Here the old screen's removed() is never called and null stays null; the game calls
     * removed() first and, with no world, opens the title screen.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public class_1041 method_22683() { return window; }
    public class_1060 method_1531() { return textureManager; }
    public class_4599 method_22940() { return bufferBuilders; }

    @Override
    public void execute(Runnable task) {
        if (isOnThread()) task.run();
        else tasks.add(task);
    }

    /** Host side: runs the work queued from other threads, as the game does once a tick. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** Host side: how many tasks from other threads wait for the next run. */
    public int pendingTasks() { return tasks.size(); }

    /** Host side: whether the caller is on the client thread. */
    public boolean isOnThread() { return Thread.currentThread() == thread; }
}
