/*
 * Holds one shared ExecutorFactory, created when the class loads.
 */
package ipc.binder;

public final class ExecutorHolder {

    /**
     * Volatile, so every thread sees a replaced factory.
     */
    public static volatile ExecutorFactory instance;

    static {
        instance = new ExecutorFactory();
    }

}
