/*
 * JSON item holding an ordered ArrayList; equality and hash code depend only on the list contents,
 * so equal elements in the same order make lists equal, and iteration walks the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList extends JsonItem implements Iterable 
{
    public final ArrayList items = new ArrayList();

    public final boolean equals(Object obj) 
    {
        return obj == this || ((obj instanceof ItemList) && ((ItemList) obj).items.equals(this.items));
    }

    public final int hashCode() 
    {
        return this.items.hashCode();
    }

    @Override
    public final Iterator iterator() 
    {
        return this.items.iterator();
    }
}
