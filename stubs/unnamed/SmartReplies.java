// Stand-in for ML Kit's SmartReply.getClient(): a smart-reply client with the default options, the
// bundled language identifier, ML Kit's logging client and its worker thread.
package unnamed;

public final class SmartReplies {
    private SmartReplies() {
    }

    public static SmartReplyClient create() {
        // The version lookup never answers here, so the client reads the library's version itself.
        return new SmartReplyClient(new AppSettings(new Object()),
                LanguageIdFactory.getClient(new LanguageIdOptions(null, null)),
                new DataService("smart-reply", new Task()), ThreadHolder.worker);
    }
}
