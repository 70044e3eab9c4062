// Stand-in for Flutter's MethodChannel under the name HubPollingService makes one (renamed
// PlatformChannel): a named channel with its codec and handler.
package unnamed;

public final class PlatformChannel {
    public final Messenger messenger;
    public final String name;
    public final StandardCodec codec;
    public TaggedCallHandler handler;

    public PlatformChannel(Messenger messenger, String name, StandardCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setHandler(TaggedCallHandler handler) {
        this.handler = handler;
    }
}
