// Stand-in for kotlin.collections.builders.ListBuilder as the collection whose elements are shown.
package unnamed;

import java.util.Collection;

public interface CollectionView extends Collection {
}
