/*
 * Lazily yields the elements of an iterator that pass a test. In mode 0 the test is a Predicate2,
 * and in mode 1 it is membership in an ItemGroup's second collection while walking its first.
 * hasNext looks one element ahead, stores it in nextValue and records the outcome in state. next
 * takes that element and resets state so the following hasNext fetches again, and because next
 * calls hasNext itself, callers need not call hasNext first.
 */
package unnamed;

import java.util.Iterator;

public final class FilteredIterator extends AbstractListBase {

   /**
    * The code sets 2 at construction and after each next, 4 while a lookahead runs, 1 once a match
    * is stored, and 3 once the source is exhausted.
    */
   public int state = 2;
   public Object nextValue;
   public int mode;
   public Iterator iterator;
   public Object source;

   public FilteredIterator(Iterator iterator, Predicate2 predicate) {
      this();
      this.mode = 0;
      this.iterator = iterator;
      this.source = predicate;
   }

   public FilteredIterator(ItemGroup group) {
      this();
      this.mode = 1;
      this.source = group;
      this.iterator = group.first.iterator();
   }

   public FilteredIterator() {
      super(0);
   }

   public final boolean hasNext() {
      // State 4 lasts for the whole lookahead, so a hasNext re-entered from inside the test fails
      // this check.
      Preconditions.checkState(this.state != 4);
      switch(Strings.ordinalOf(this.state)) {
      case 0:
         return true;
      case 2:
         return false;
      default:
         this.state = 4;
         int currentMode = this.mode;
         Object filter = this.source;
         Object items = this.iterator;
         Object found;
         switch(currentMode) {
         case 0:
            while(true) {
               if(!((Iterator)items).hasNext()) {
                  // On exhaustion, found is cleared along with the state change, so nextValue
                  // never keeps an element from an earlier match.
                  this.state = 3;
                  found = null;
                  break;
               }

               found = ((Iterator)items).next();
               if(((Predicate2)filter).apply(found)) {
                  break;
               }
            }
            break;
         default:
            while(true) {
               if(!((Iterator)items).hasNext()) {
                  this.state = 3;
                  found = null;
                  break;
               }

               found = ((Iterator)items).next();
               if(((ItemGroup)filter).second.contains(found)) {
                  break;
               }
            }
            break;
         }

         this.nextValue = found;
         if(this.state != 3) {
            this.state = 1;
            return true;
         } else {
            return false;
         }
      }
   }

   public final Object next() {
      if(this.hasNext()) {
         // Going back to state 2 makes the following hasNext fetch a new element rather than
         // report this one again.
         this.state = 2;
         Object value = this.nextValue;
         this.nextValue = null;
         return value;
      } else {
         // With nothing left, noMoreElements is called, and null is returned if that call comes
         // back.
         Log2.noMoreElements();
         return null;
      }
   }
}
