package unnamed;

/**
 * Sizes for a video preview: the size a video shows at, and the size of its thumbnail.
 */
public final class VideoSizes {
    /** The longest side of a preview thumbnail, in pixels. */
    public static final int THUMBNAIL_SIDE = 640;

    private VideoSizes() {
    }

    /** The stored width and height as shown: swapped when the video is turned a quarter. */
    public static ValuePair orientedSize(int width, int height, int rotation) {
        if (rotation % 180 != 0) {
            return new ValuePair(height, width);
        }
        return new ValuePair(width, height);
    }

    /** A frame's size scaled down, keeping its shape, so the longest side is at most THUMBNAIL_SIDE. */
    public static ValuePair thumbnailSize(int width, int height) {
        int longest = Math.max(width, height);
        if (longest <= THUMBNAIL_SIDE) {
            return new ValuePair(width, height);
        }
        return new ValuePair(Math.max(1, width * THUMBNAIL_SIDE / longest), Math.max(1, height * THUMBNAIL_SIDE / longest));
    }
}
