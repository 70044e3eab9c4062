package unnamed;

/** The time now, in milliseconds: CommandDispatcher's clock for ageing uploads. */
public final class WallClock implements Producer {
    public static final WallClock INSTANCE = new WallClock();

    private WallClock() {
    }

    @Override
    public Object produce() {
        return System.currentTimeMillis();
    }
}
