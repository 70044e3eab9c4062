/*
 * Mutable holder for one stream's metadata, identified by its fixed id and filled in field by
 * field after construction.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public final class StreamInfoBuilder {
    /**
     * Created empty in the constructor and never replaced.
     */
    public final HashMap attributes;
    public Uri imageUri;
    public ArrayList chapters;
    public String description;
    public final String id;
    public long priorEnd;
    public long priorStart;
    public String title;
    public long duration;
    public String author;
    public long bitrate;
    public long endOffset;
    public long lastSample;
    public ArrayList subtitles;
    public ArrayList tracks;
    public long startOffset;
    public Uri thumbnailUri;
    public boolean isLive;
    public long firstSample;
    public Boolean isAudio;

    public StreamInfoBuilder(String id) {
        this.id = id;
        this.attributes = new HashMap();
        // Every long field starts at -9223372036854775807, one above Long.MIN_VALUE, and the lists
        // start empty rather than null. The text and Uri fields and the Boolean isAudio stay null,
        // and isLive stays false.
        this.startOffset = -9223372036854775807L;
        this.endOffset = -9223372036854775807L;
        this.duration = -9223372036854775807L;
        this.bitrate = -9223372036854775807L;
        this.chapters = new ArrayList();
        this.firstSample = -9223372036854775807L;
        this.lastSample = -9223372036854775807L;
        this.tracks = new ArrayList();
        this.subtitles = new ArrayList();
        this.priorStart = -9223372036854775807L;
        this.priorEnd = -9223372036854775807L;
    }
}
