/*
 * Editable.Factory that wraps text in a ClassBasedEditable once the static originalInstance class
 * is set, and otherwise builds the platform's default Editable.
 */
package unnamed;

import android.text.Editable;

public final class EditableFactory extends Editable.Factory {
	public static volatile EditableFactory instance;
	public static Class originalInstance;
	public static final Object LOCK = new Object();

	@Override
	public final Editable newEditable(CharSequence chars) {
		// Reads the static field once, so the null check and the constructor call see the same
		// class.
		final Class clazz = EditableFactory.originalInstance;
		if (clazz != null) {
			return new ClassBasedEditable(clazz, chars);
		}
		return super.newEditable(chars);
	}
}
