package unnamed;

/** The update server answered 404: there is no update service there. reportFailure shows it as "notServing". */
public final class NotServingException extends Exception {
    public NotServingException(String message) {
        super(message);
    }
}
