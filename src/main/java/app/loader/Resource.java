package app.loader;

/**
 * Z is the type of the wrapped data. Callers release it through recycle.
 */
public interface Resource<Z> {

    /**
     * @return the size of the resource.
     */
    int getSize();

    /**
     * Releases the resource.
     */
    void recycle();

    /**
     * @return the wrapped data.
     */
    Z get();
}
