package unnamed;

public abstract class SizeStepChecks {
    /**
     * Fails when either value is 0 or negative. The message names both values unless they are
     * equal.
     */
    public static final void checkSizeAndStep(int size, int step) {
        if (size <= 0 || step <= 0) {
            Preconditions2.fail(size != step ? ConcatUtils.concat("Both size ", size, " and step ", step, " must be greater than zero.") : Registry.surround(size, "size ", " must be greater than zero."));
        }
    }
}
