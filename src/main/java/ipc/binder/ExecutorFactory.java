/*
 * Creates the thread pool used for binder work.
 */
package ipc.binder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ExecutorFactory {

    /**
     * maxTasks and size are ignored; the pool always has two threads made by the given factory.
     */
    public final ExecutorService newThreadPool(int maxTasks, ThreadFactory factory, int size) {
        // pool of 2 threads
        return Executors.newFixedThreadPool(2, factory);
    }

}
