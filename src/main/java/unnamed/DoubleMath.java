/*
 * Tests doubles for being a power of two or an integer, and computes a base-2 logarithm rounded
 * up. log2 and isInteger both read the exponent and significand bit patterns, and log2 uses
 * isPowerOfTwo to decide whether to round up.
 */
package unnamed;

import java.math.RoundingMode;

public abstract class DoubleMath {
    public static boolean isPowerOfTwo(double x) {
        if (x > 0 && DoubleBits.isFinite(x)) {
            long significand = DoubleBits.significand(x);
            // Clearing the lowest set bit leaves zero only when the significand has a single bit,
            // so 8.0 passes but 3.0 fails.
            return (significand & (significand - 1)) == 0;
        } else {
            return false;
        }
    }

    static {
        Math.log(2.0D);
    }

    public static int log2(double x) {
        Checks.checkArgument("x must be positive and finite", x > 0.0D && DoubleBits.isFinite(x));
        int exponent = Math.getExponent(x);
        // Subnormal values are scaled up by 2^52 first.
        if (Math.getExponent(x) < -1022) {
            // Subtracting 52 undoes the scaling.
            return log2(x * 4.503599627370496E15D) - 52;
        }
        // The mode is fixed, so only the CEILING branch runs: 5.0 has exponent 2 and gives 3,
        // while 4.0 gives 2.
        RoundingMode mode = RoundingMode.CEILING;
        boolean increment;
        switch (mode) {
            case UNNECESSARY:
                MathChecks.checkRoundingUnnecessary(isPowerOfTwo(x));
            case FLOOR:
                increment = false;
                break;
            case CEILING:
                increment = !isPowerOfTwo(x);
                break;
            case DOWN:
                increment = exponent < 0 & !isPowerOfTwo(x);
                break;
            case UP:
                increment = exponent >= 0 & !isPowerOfTwo(x);
                break;
            case HALF_EVEN:
            case HALF_UP:
            case HALF_DOWN:
                double xScaled = Double.longBitsToDouble((Double.doubleToRawLongBits(x) & 4503599627370495L)
                        | 4607182418800017408L);
                increment = xScaled * xScaled > 2.0D;
                break;
            default:
                throw new AssertionError();
        }
        return increment ? exponent + 1 : exponent;
    }

    public static boolean isInteger(double x) {
        // 52 minus the trailing zeros counts the fraction bits in use, and the value is whole when
        // these fit within the exponent: 6.0 needs 1 ≤ 2 (true), 2.5 needs 2 ≤ 1 (false).
        return DoubleBits.isFinite(x)
                && (x == 0.0D || (52 - Long.numberOfTrailingZeros(DoubleBits.significand(x)) <= Math.getExponent(x)));
    }

    public static final int zero = 0;
}
