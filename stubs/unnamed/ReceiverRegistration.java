// Stand-in for media3's AudioBecomingNoisyManager (renamed ReceiverRegistration): the context the
// receiver is registered with, the receiver, and whether it is registered.
package unnamed;

public class ReceiverRegistration {
    public Object context;
    public Object receiver;
    public boolean registered;
}
