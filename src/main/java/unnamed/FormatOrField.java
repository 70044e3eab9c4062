/*
 * Function whose kind chooses the mapping: kind 0 formats a DimensionsMessage as "(width, height)"
 * in the default locale, for example "(640, 480)", and any other kind returns the value field of a
 * LabeledValue.
 */
package unnamed;

import java.util.Locale;
import java.util.function.Function;

public final class FormatOrField implements Function {
    public final int kind;

    public FormatOrField(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        switch (this.kind) {
            default:
                return ((LabeledValue)o).value;

            case 0:
                final DimensionsMessage DimensionsMessage = (DimensionsMessage)o;
                final Object[] array = { null, null };
                final Locale default1 = Locale.getDefault();
                array[0] = DimensionsMessage.getWidth();
                array[1] = DimensionsMessage.getHeight();
                return String.format(default1, "(%d, %d)", array);
        }
    }
}
