/*
 * Interface with next, getTimeUs and getPosition, plus a shared EMPTY MessageSender constant.
 */
package unnamed;

public interface SampleReader {
    
    MessageSender EMPTY = new MessageSender(12);
    
    boolean next();

    long getTimeUs();
    
    long getPosition();
}
