/*
 * Static checks and a base-2 logarithm for doubles, read from the exponent and significand bits
 * rather than computed with floating-point log.
 */
package unnamed;

import java.math.RoundingMode;

public abstract class DoubleUtils {
    public static final int ZERO;

    static {
        ZERO = 0;
        Math.log(2.0d);
    }

    public static boolean isMathematicalInteger(double x) {
        // True for zero, or when 52 minus the trailing zero bits of the significand is at most the
        // exponent, so no set bit lies below the binary point; 3.0 gives 1 ≤ 1, true, while 1.5
        // gives 1 ≤ 0, false.
        return DoubleBits.isFinite(x) && (x == 0.0d || (52 - Long.numberOfTrailingZeros(DoubleBits.significand(x))) <= Math.getExponent(x));
    }

    public static boolean isPowerOfTwo(double x) {
        if (x > 0.0d && DoubleBits.isFinite(x)) {
            long significand = DoubleBits.significand(x);
            // Clearing the lowest set bit with n & (n - 1) leaves zero only when a single bit was
            // set, as for 8.0.
            if ((significand & (significand - 1L)) == 0L) {
                return true;
            }
        }
        return false;
    }

    public static int log2(double x) {
        // The mode is fixed here, so the method returns the ceiling of log2 x: 5.0 has exponent 2
        // and is not a power of two, giving 3, while 4.0 gives 2.
        RoundingMode mode = RoundingMode.CEILING;
        boolean increment = false;
        // Zero, negative numbers, infinities and NaN fail this check before any bits are read.
        Checks.checkArgumentWithMessage("x must be positive and finite", x > 0.0d && DoubleBits.isFinite(x));
        int exp = Math.getExponent(x);
        // Only normal numbers have an exponent of -1022 or more; subnormals go through the
        // rescaling below.
        if (Math.getExponent(x) >= -1022) 
        {
            boolean powerOfTwo;
            switch (mode) 
            {
                case UNNECESSARY:
                    MathChecks.checkRoundingUnnecessary(isPowerOfTwo(x));
                    break;
                case FLOOR:
                    break;
                case CEILING:
                    increment = !isPowerOfTwo(x);
                    break;
                case DOWN:
                    if (exp < 0) {
                        increment = true;
                    }
                    powerOfTwo = isPowerOfTwo(x);
                    increment &= !powerOfTwo;
                    break;
                case UP:
                    if (exp >= 0) {
                        increment = true;
                    }
                    powerOfTwo = isPowerOfTwo(x);
                    increment &= !powerOfTwo;
                    break;
                case HALF_EVEN:
                case HALF_UP:
                case HALF_DOWN:
                {
                    // mantissa scaled into [1, 2)
                    double scaled = Double.longBitsToDouble((Double.doubleToRawLongBits(x) & 0xfffffffffffffL) | 0x3ff0000000000000L);
                    if (scaled * scaled > 2.0d) {
                        increment = true;
                    }
                    break;
                }
                default:
                    throw new AssertionError();
            }
            // The result starts from the unbiased exponent, which is already the floor of log2 x.
            return increment ? exp + 1 : exp;
        }
        // subnormal: scale by 2^52 first
        return log2(x * 4.503599627370496E15d) - 52;
    }
}
