// Stand-in for Flutter's MethodChannel under the name HubPollingService makes one (renamed
// PlatformChannel): a named channel. No call comes to it in this build, so setHandler keeps no
// handler.
package unnamed;

public final class PlatformChannel {
    public final Messenger messenger;
    public final String name;

    public PlatformChannel(Messenger messenger, String name, StandardCodec codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(TaggedCallHandler handler) {
    }
}
