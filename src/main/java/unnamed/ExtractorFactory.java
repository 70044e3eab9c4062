/*
 * Builds the ordered list of container extractors to try on a media stream. The type derived from
 * the Content-Type header comes first, the type derived from the URI comes second, and every
 * remaining type follows in the fixed ORDER. addExtractor maps one numeric type to its extractor
 * instances, and all of them share bufferPool and the lazily set cachedSource across calls. Both
 * createExtractors methods are synchronized, so concurrent calls on one instance take turns on
 * cachedSource.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExtractorFactory implements ExtractorSource {
    /**
     * Fallback probe order. Its 21 entries match the loop bound in createExtractors, so changing
     * its length means changing that bound too.
     */
    public static final int[] ORDER = {5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7, 16, 15, 14, 17, 18, 19, 20, 21};
    /**
     * The create calls on these entries may return null. On null, type 4 falls back to
     * FlacExtractor, while type 15 adds nothing.
     */
    public static final NativeLibEntry ENTRY_A = new NativeLibEntry(new LoaderSpec(12));
    public static final NativeLibEntry ENTRY_B = new NativeLibEntry(new LoaderSpec(13));
    public ArraySeq cachedSource;
    public int frameWidth;
    public int frameHeight;
    public SubtitleParserFactory bufferPool = new SubtitleParserFactory(9);

    /**
     * Appends the extractor or extractors for one type to list. Most types add one, type 8 adds
     * two (fragmented, then plain MP4), type 15 may add none, and types with no case, such as 13,
     * add nothing.
     */
    public final void addExtractor(int type, ArrayList list) {
        switch (type) {
            case 0:
                list.add(new Ac3Extractor());
                return;
            case 1:
                list.add(new Ac4Extractor());
                return;
            case 2:
                list.add(new AdtsExtractor(0));
                return;
            case 3:
                list.add(new AmrExtractor());
                return;
            case 4:
                ContainerExtractor loaded = ENTRY_A.create(0);
                if (loaded != null) {
                    list.add(loaded);
                    return;
                } else {
                    list.add(new FlacExtractor());
                    return;
                }
            case 5:
                list.add(new FlvExtractor());
                return;
            case 6: {
                Object factory = MatroskaExtractor.FACTORY;
                list.add(new MatroskaExtractor(this.bufferPool, 0));
                return;
            }
            case 7:
                list.add(new Mp3Extractor(0));
                return;
            case 8: {
                Object factory = FragmentedMp4Extractor.FACTORY;
                SeqIterator emptyIterator = ImmutableSeq.EMPTY_ITERATOR;
                ArraySeq empty = ArraySeq.EMPTY;
                list.add(new FragmentedMp4Extractor(this.bufferPool, 0, null, null, empty, null));
                list.add(new Mp4Extractor(this.bufferPool, 0));
                return;
            }
            case 9:
                list.add(new OggExtractor());
                return;
            case 10:
                list.add(new PsExtractor());
                return;
            case 11:
                // cachedSource is set once and then reused by every later TsExtractor this
                // instance builds.
                if (this.cachedSource == null) {
                    SeqIterator emptyIterator = ImmutableSeq.EMPTY_ITERATOR;
                    this.cachedSource = ArraySeq.EMPTY;
                }
                list.add(new TsExtractor(1, 0, this.bufferPool, new TimestampAdjuster(0L), new PayloadReaderFactory(0, this.cachedSource, 0)));
                return;
            case 12:
                list.add(new WavExtractor());
                return;
            case 14:
                list.add(new SingleImageExtractor(this.frameWidth));
                return;
            case 15:
                ContainerExtractor loaded2 = ENTRY_B.create();
                if (loaded2 != null) {
                    list.add(loaded2);
                    return;
                }
                return;
            case 16:
                list.add(new AviExtractor(0, this.bufferPool));
                return;
            case 17:
                list.add(new SingleImageExtractor(1, (byte) 0));
                return;
            case 18:
                list.add(new ImageContainerExtractor(1));
                return;
            case 19:
                list.add(new SingleImageExtractor(0, (byte) 0));
                return;
            case 20:
                list.add(new HeifExtractor(this.frameHeight));
                return;
            case 21:
                list.add(new ImageContainerExtractor(0));
                return;
            default:
                return;
        }
    }

    @Override
    public final synchronized ContainerExtractor[] createExtractors() {
        return createExtractors(Uri.EMPTY, new HashMap<>());
    }

    @Override
    public final synchronized ContainerExtractor[] createExtractors(Uri uri, Map map) {
        int[] order = ORDER;
        ArrayList arrayList = new ArrayList(21);
        // Only the first Content-Type value is used, and a missing or empty list passes null to
        // fromMimeType. A result of -1 means no type was found.
        List contentTypes = (List) map.get("Content-Type");
        int b = FileTypes.fromMimeType(contentTypes != null && !contentTypes.isEmpty() ? (String) contentTypes.get(0) : null);
        if (b != -1) {
            addExtractor(b, arrayList);
        }
        int b2 = FileTypes.fromUri(uri);
        // Skipping b2 when it equals b keeps the same extractor from being added twice. For
        // example, if both resolve to 7, the list starts with one Mp3Extractor, and the ORDER loop
        // then adds the other types and skips 7 again.
        if (b2 != -1 && b2 != b) {
            addExtractor(b2, arrayList);
        }
        for (int i = 0; i < 21; i++) {
            int i2 = order[i];
            if (i2 != b && i2 != b2) {
                addExtractor(i2, arrayList);
            }
        }
        return (ContainerExtractor[]) arrayList.toArray(new ContainerExtractor[0]);
    }
}
