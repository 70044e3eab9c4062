package unnamed;

import java.util.Arrays;

/**
 * CTOC (Table of contents) frame.
 */
public final class ChapterTocFrame extends Id3Frame {

  /**
   * Element ID for this Table of Contents.
   */
  public final String elementId;

  /**
   * True if there are no parents and {@code false} if this ToC is a child of another.
   */
  public final boolean topLevel;

  /**
   * True if the elements are ordered, {@code false} otherwise.
   */
  public final boolean ordered;

  /**
   * String array of child elements IDs.
   */
  public final String[] childIds;

  /**
   * Id3Frame array of child elements.
   */
  public final Id3Frame[] childFrames;

  /**
   * The arrays are stored as passed and are not copied. elementId must be non-null, or equals and
   * hashCode throw.
   */
  public ChapterTocFrame(
      String elementId, boolean topLevel, boolean ordered, String[] children, Id3Frame[] childFrames) {
    super("CTOC");
    this.elementId = elementId;
    this.topLevel = topLevel;
    this.ordered = ordered;
    this.childIds = children;
    this.childFrames = childFrames;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    ChapterTocFrame other = (ChapterTocFrame) obj;
    // The arrays are compared element by element, not by reference.
    return topLevel == other.topLevel
        && ordered == other.ordered
        && elementId.equals(other.elementId)
        && Arrays.equals(childIds, other.childIds)
        && Arrays.equals(childFrames, other.childFrames);
  }

  @Override
  public int hashCode() {
    // The arrays are left out of the hash. This stays consistent with equals, because equal frames
    // always have equal flags and IDs.
    int result = 17;
    result = 31 * result + (topLevel ? 1 : 0);
    result = 31 * result + (ordered ? 1 : 0);
    result = 31 * result + elementId.hashCode();
    return result;
  }
}
