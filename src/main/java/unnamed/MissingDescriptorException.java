/*
 * Unsupported-operation error that carries the absent Descriptor; its message is "Missing "
 * followed by that descriptor's string form.
 */
package unnamed;

public final class MissingDescriptorException extends UnsupportedOperationException {
   public final Descriptor descriptor;

   public MissingDescriptorException(Descriptor descriptor) {
      this.descriptor = descriptor;
   }

   @Override
   public final String getMessage() {
      StringBuilder builder = new StringBuilder("Missing ");
      builder.append(this.descriptor);
      return builder.toString();
   }
}
