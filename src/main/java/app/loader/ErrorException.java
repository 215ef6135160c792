package app.loader;

/**
 * Wraps an Error so it can travel through code paths that declare only checked exceptions.
 */
public class ErrorException extends Exception{
    /**
     * @return the causing {@link Error}, never null.
     */
    @Override
    public Throwable getCause() {
        return (Error) super.getCause();
    }

    /**
     * Wraps the given {@link Error} in an {@link Exception}.
     *
     * @param cause the error to wrap; must not be null.
     */
    public ErrorException(Error cause) {
        super(cause);
        // super(...) must be the first statement, so null is rejected right after it.
        if (cause == null)
            throw new NullPointerException("The causing error must not be null");
    }

}
