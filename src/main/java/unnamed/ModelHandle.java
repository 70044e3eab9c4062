package unnamed;

/**
 * One open translation model in Translator's cache. refCount counts the translations using it;
 * an evicted model is closed once that count drops to zero.
 */
public final class ModelHandle {
    public final TranslatorClient translator;
    public int refCount;
    public boolean evicted;

    public ModelHandle(TranslatorClient translator) {
        this.translator = translator;
    }
}
