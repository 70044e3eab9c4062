/*
 * A ValueConsumer whose type field picks what onValue sends to the BooleanReceiver it is given:
 * type 0 passes only index, and any other type passes value as a PlaylistItem together with index.
 */
package unnamed;

public final class DelegatingConsumer implements ValueConsumer {
    public final int index;
    public final int type;
    public final Object value;

    public DelegatingConsumer(Object obj, int i, int i2) {
        this.type = i2;
        this.value = obj;
        this.index = i;
    }

    @Override
    public final void onValue(Object obj) {
        switch (this.type) {
            case 0:
                // For type 0 the constructor must have been given a ValueHolder; any other object
                // fails this cast.
                ValueHolder valueHolder = (ValueHolder) this.value;
                BooleanReceiver booleanReceiver = (BooleanReceiver) obj;
                LocalValue localValue = valueHolder.value;
                booleanReceiver.receive(this.index);
                break;
            default:
                PlaylistItem mp4TrackRun = (PlaylistItem) this.value;
                int i = this.index;
                ((BooleanReceiver) obj).receiveItem(mp4TrackRun, i);
                break;
        }
    }
}
