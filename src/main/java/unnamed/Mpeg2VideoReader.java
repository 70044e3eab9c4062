/*
 * Reads an MPEG-2 video elementary stream: consume passes every byte to the output track and scans
 * the same bytes for start codes. Bytes from a sequence header (code 179) and an optional
 * extension (code 181) are gathered into sequenceHeader and turned once into the track format and
 * frame duration, after which right stays set. Picture (code 0) and sequence header codes end one
 * sample and begin the next, a group code (184) sets the flag written with the sample, and user
 * data (178) goes to userDataReader with the current timestamp. createTracks must run before
 * consume or finish, which both need output.
 */
package unnamed;

import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;

public final class Mpeg2VideoReader implements VideoStreamReader {
    /**
     * Indexed by the low four bits of header byte 7 minus one; codes outside 1 to 8 leave the
     * frame duration at 0.
     */
    public static final double[] FRAME_RATES = {23.976023976023978d, 24.0d, 25.0d, 29.97002997002997d, 30.0d, 50.0d, 59.94005994005994d, 60.0d};
    public long bytesRead;
    public long currentPts;
    public long frameDurationUs;
    public String formatId;
    public boolean gopSeen;
    public boolean pendingPicture;
    public long pendingPts;
    public boolean outputStarted;
    public boolean right;
    public Handle output;
    public final String mimeType;
    public final UserDataConsumer userDataReader;
    public final AmfInput scratch;
    public final HeaderBuffer sequenceHeader;
    public final NalBuffer seiBuffer;
    public final boolean[] startCodeFlags;
    public long lastPictureStart;

    public Mpeg2VideoReader(UserDataConsumer userDataConsumer, String str) {
        this.userDataReader = userDataConsumer;
        this.mimeType = str;
        this.startCodeFlags = new boolean[4];
        HeaderBuffer headerBuffer = new HeaderBuffer();
        headerBuffer.data = new byte[128];
        this.sequenceHeader = headerBuffer;
        if (userDataConsumer != null) {
            this.seiBuffer = new NalBuffer(178);
            this.scratch = new AmfInput();
        } else {
            this.seiBuffer = null;
            this.scratch = null;
        }
        // -9223372036854775807L marks an unset timestamp, and later code compares against it
        // before using a value.
        this.pendingPts = -9223372036854775807L;
        this.currentPts = -9223372036854775807L;
    }

    @Override
    public final void reset() {
        // right and frameDurationUs are left as they are, so a format already sent is kept after
        // reset.
        NalUnits.clearFlags(this.startCodeFlags);
        HeaderBuffer headerBuffer = this.sequenceHeader;
        headerBuffer.filling = false;
        headerBuffer.length = 0;
        headerBuffer.extensionPosition = 0;
        NalBuffer nalBuffer = this.seiBuffer;
        if (nalBuffer != null) {
            nalBuffer.reset();
        }
        this.bytesRead = 0;
        this.outputStarted = false;
        this.pendingPts = -9223372036854775807L;
        this.currentPts = -9223372036854775807L;
    }

    @Override
    public final void consume(AmfInput input) {
        this.output.getClass();
        int i = input.position;
        int i2 = input.limit;
        byte[] bArr = input.data;
        // bytesRead counts the whole chunk up front, so the sample sizes below subtract the bytes
        // that follow a start code.
        this.bytesRead += (long) input.bytesLeft();
        this.output.writeData(input.bytesLeft(), input);
        while (true) {
            // findStartCode returns the limit when no start code is left; the remaining bytes then
            // go to the buffers and the call waits for more data.
            int b = NalUnits.findStartCode(bArr, i, i2, this.startCodeFlags);
            HeaderBuffer header = this.sequenceHeader;
            NalBuffer seiBuf = this.seiBuffer;
            if (b == i2) {
                if (!this.right) {
                    header.append(bArr, i, i2);
                }
                if (seiBuf != null) {
                    seiBuf.append(bArr, i, i2);
                }
                return;
            }
            byte[] bArr2 = input.data;
            // i3 indexes the byte after the three-byte prefix, which holds the start code value
            // i4. i5 is negative when the prefix began in an earlier chunk, and those already
            // appended bytes are then trimmed from the buffers.
            int i3 = b + 3;
            int i4 = bArr2[i3] & 255;
            int i5 = b - i;
            if (!this.right) {
                if (i5 > 0) {
                    header.append(bArr, i, b);
                }
                int bytesToRemove = i5 < 0 ? -i5 : 0;
                if (header.filling) {
                    int i6 = header.length -= bytesToRemove;
                    // The header is complete at the first code that is not an extension right
                    // after it, or at any code once an extension has been recorded.
                    if (header.extensionPosition != 0 || i4 != 181) {
                        header.filling = false;
                        String str = this.formatId;
                        str.getClass();
                        byte[] headerBytes = Arrays.copyOf((byte[]) header.data, header.length);
                        int i7 = headerBytes[4] & 255;
                        byte b2 = headerBytes[5];
                        int i8 = headerBytes[6] & 255;
                        // Width and height are 12 bits each, taken from bytes 4 to 6: bytes 2D 02
                        // 40 give width 2D0 = 720 and height 240 = 576.
                        int width = (b2 & 255) >> 4 | i7 << 4;
                        int height = i8 | (b2 & 15) << 8;
                        int aspectRatioCode = (headerBytes[7] & 240) >> 4;
                        float f = 1.0f;
                        // Pixel ratio comes from the aspect code: code 2 at 720x576 gives 576*4 /
                        // (720*3) = 1.067, and other codes keep 1.
                        if (aspectRatioCode == 2) {
                            f = (float) (height * 4) / (width * 3);
                        } else if (aspectRatioCode == 3) {
                            f = (float) (height * 16) / (width * 9);
                        } else if (aspectRatioCode == 4) {
                            f = (float) (height * 121) / (width * 100);
                        }
                        FormatBuilder builder = new FormatBuilder();
                        builder.id = str;
                        builder.containerMimeType = MimeHelper.normalize(this.mimeType);
                        builder.sampleMimeType = MimeHelper.normalize("video/mpeg2");
                        builder.width = width;
                        builder.height = height;
                        builder.pixelRatio = f;
                        builder.initData = Collections.singletonList(headerBytes);
                        TrackFormat format = new TrackFormat(builder);
                        int i11 = (headerBytes[7] & 15) - 1;
                        long j = 0;
                        if (i11 >= 0) {
                            double[] dArr = FRAME_RATES;
                            if (i11 < dArr.length) {
                                double d = dArr[i11];
                                // Bits 5-6 and 0-4 of this byte scale the rate by (n+1)/(d+1) when
                                // they differ. At 25 fps with no scaling the duration is
                                // 1000000/25 = 40000 us.
                                byte b3 = headerBytes[header.extensionPosition + 9];
                                int i12 = (b3 & 96) >> 5;
                                int i13 = b3 & 31;
                                if (i12 != i13) {
                                    d *= ((double) (i12 + 1)) / ((double) (i13 + 1));
                                }
                                j = (long) (1000000.0d / d);
                            }
                        }
                        Pair pair = Pair.create(format, j);
                        this.output.setFormat((TrackFormat) pair.first);
                        this.frameDurationUs = (Long) pair.second;
                        this.right = true;
                    } else {
                        // Records where the extension starts, so the frame rate bits can later be
                        // read at extensionPosition + 9.
                        header.extensionPosition = i6;
                        header.append(HeaderBuffer.START_CODE, 0, 3);
                    }
                } else {
                    if (i4 == 179) {
                        header.filling = true;
                    }
                    header.append(HeaderBuffer.START_CODE, 0, 3);
                }
            }
            if (seiBuf != null) {
                int discard;
                if (i5 > 0) {
                    seiBuf.append(bArr, i, b);
                    discard = 0;
                } else {
                    discard = -i5;
                }
                // end(discard) reports a finished user data unit; its bytes are unescaped in place
                // and passed to userDataReader at currentPts.
                if (seiBuf.end(discard)) {
                    byte[] bArr3 = (byte[]) seiBuf.data;
                    int m = NalUnits.unescape(seiBuf.length, bArr3);
                    String str2 = ConstUtils.LABEL;
                    byte[] bArr4 = (byte[]) seiBuf.data;
                    AmfInput scratchInput = this.scratch;
                    scratchInput.reset(m, bArr4);
                    this.userDataReader.consume(this.currentPts, scratchInput);
                }
                // A new unit starts only for code 178 whose third prefix byte is 1.
                if (i4 == 178 && input.data[b + 2] == 1) {
                    seiBuf.start(i4);
                }
            }
            if (i4 == 0 || i4 == 179) {
                // i16 is the count of chunk bytes from the start code on, and they belong to the
                // next sample. With lastPictureStart 1000, bytesRead 5000 and i16 300, the written
                // sample is 3700 bytes, with 300 given as the next argument.
                int i16 = i2 - b;
                if (this.pendingPicture && this.right) {
                    long j2 = this.currentPts;
                    if (j2 != -9223372036854775807L) {
                        this.output.writeSample(j2, this.gopSeen ? 1 : 0, (int) (this.bytesRead - this.lastPictureStart) - i16, i16, null);
                    }
                }
                // The sample boundary moves only when nothing has been written yet or a picture is
                // pending, so a sequence header and the picture after it fall into one sample.
                if (!this.outputStarted || this.pendingPicture) {
                    this.lastPictureStart = this.bytesRead - ((long) i16);
                    long j3 = this.pendingPts;
                    // Without a timestamp from setPendingTimestamp the next one is currentPts +
                    // frameDurationUs, for example 40000 + 40000 = 80000. It stays unset when
                    // currentPts is unset.
                    if (j3 == -9223372036854775807L) {
                        long j4 = this.currentPts;
                        j3 = j4 != -9223372036854775807L ? j4 + this.frameDurationUs : -9223372036854775807L;
                    }
                    this.currentPts = j3;
                    this.gopSeen = false;
                    this.pendingPts = -9223372036854775807L;
                    this.outputStarted = true;
                }
                this.pendingPicture = i4 == 0;
            } else if (i4 == 184) {
                this.gopSeen = true;
            }
            i = i3;
        }
    }

    @Override
    public final void finish(boolean z) {
        this.output.getClass();
        // When z is true, the bytes since lastPictureStart are written as the final sample, with
        // nothing after them.
        if (z) {
            this.output.writeSample(this.currentPts, this.gopSeen ? 1 : 0, (int) (this.bytesRead - this.lastPictureStart), 0, null);
        }
    }

    @Override
    public final void setPendingTimestamp(int i, long j) {
        this.pendingPts = j;
    }

    @Override
    public final void createTracks(TaskHost taskHost, TrackIds trackIds) {
        // formatId is read after advance, and the user data reader receives the same trackIds only
        // after this reader has taken its output.
        trackIds.advance();
        trackIds.checkReady();
        this.formatId = trackIds.formatId;
        trackIds.checkReady();
        this.output = taskHost.getSpan(trackIds.trackId, 2);
        UserDataConsumer userDataConsumer = this.userDataReader;
        if (userDataConsumer != null) {
            userDataConsumer.createTracks(taskHost, trackIds);
        }
    }
}
