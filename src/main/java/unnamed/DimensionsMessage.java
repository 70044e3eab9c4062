/*
 * A message type holding flags, width and height, with one shared default instance created and
 * registered when the class loads. dispatch answers the message runtime by code: code 1 returns
 * the byte 1, 3 returns a RawMessageInfo, 4 a new empty message, 5 a DefaultWrapper and 6 the
 * shared default.
 */
package unnamed;

public final class DimensionsMessage extends GeneratedMessage {
    private static final DimensionsMessage DEFAULT_INSTANCE;
    private int flags;
    private int width;
    private int height;

    static {
        DEFAULT_INSTANCE = new DimensionsMessage();
        GeneratedMessage.registerDefaultInstance(DimensionsMessage.class, DEFAULT_INSTANCE);
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public final Object dispatch(int code) {
        // Shifts the code down by one, so code 3 lands on case 2; code 2 and any code outside 1 to
        // 6 reach the default, where throw null raises NullPointerException.
        switch (code - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] o = {"", "", ""};
                DimensionsMessage reference = DEFAULT_INSTANCE;
                return new RawMessageInfo(reference, "", o);
            case 3:
                return new DimensionsMessage();
            case 4:
                return new DefaultWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
