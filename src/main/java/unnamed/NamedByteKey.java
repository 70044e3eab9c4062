/*
 * Pairs a string id inherited from TaggedFrame with a byte array and compares instances by both,
 * using array content and not array identity.
 */
package unnamed;

import java.util.Arrays;

public final class NamedByteKey extends TaggedFrame {
  public final byte[] data;

  public NamedByteKey(String str, byte[] data) {
    super(str);
    this.data = data;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // An exact class match is required, so a subclass instance never equals a NamedByteKey.
    if (obj == null || NamedByteKey.class != obj.getClass()) {
      return false;
    }
    NamedByteKey other = (NamedByteKey) obj;
    if (!this.id.equals(other.id) || !Arrays.equals(this.data, other.data)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Combines the array's content hash with a hash of id, so equal instances get equal hashes.
    return Arrays.hashCode(this.data) + ConcatUtils.mixHash(this.id, 527, 31);
  }
}
