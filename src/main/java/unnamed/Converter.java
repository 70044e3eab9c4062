/*
 * Converts an arbitrary object to a ConvertedResult, or fails with ConversionException.
 */
package unnamed;

public interface Converter {
    ConvertedResult convert(Object data) throws ConversionException;
}
