package unnamed;

/**
 * Reassembles sections from packet payloads and passes each complete section to {@link PacketOutput}.
 */
public final class SectionReader implements SectionParser {

    // Reused section scratch data.
    public final AmfInput buffer;
    public final PacketOutput output;
    public boolean waitingForSync;
    public boolean hasCrc;
    public int state;
    public int chunkSize;

    public SectionReader(PacketOutput output) {
        this.output = output;
        buffer = new AmfInput(32);
    }

    @Override
    public void markDiscontinuity() {
        waitingForSync = true;
    }

    @Override
    public void consume(int nal, AmfInput data) {
        int limit = -1;

        boolean hasStartIndicator = (nal & 1) != 0;
        if (hasStartIndicator) {
            // Skip the pointer field.
            int pointerField = data.readUnsignedByte();
            limit = data.position + pointerField;
        }

        if (waitingForSync) {
            if (!hasStartIndicator) {
                // Ignore until we see the payload unit start indicator.
                return;
            }
            waitingForSync = false;
            data.setPosition(limit);
            state = 0;
        }

        while (data.bytesLeft() > 0) {
            if (state < 3) {
                // Parsing the section header.
                if (state == 0) {
                    // Peek at the table id; 0xFF means no further sections in this payload.
                    int tableId = data.readUnsignedByte();
                    data.setPosition(data.position - 1);
                    if (tableId == 0xFF) {
                        waitingForSync = true;
                        return;
                    }
                }

                // Read as much data as we can into the buffer.
                int bytesToRead = Math.min(data.bytesLeft(), 3 - state);
                data.readBytes(buffer.data, state, bytesToRead);
                state += bytesToRead;
                if (state == 3) {
                    // We've read the header of the section.
                    buffer.setPosition(0);
                    buffer.setLimit(3);
                    buffer.skipBytes(1); // table_id
                    int secondByte = buffer.readUnsignedByte();
                    int thirdByte = buffer.readUnsignedByte();
                    hasCrc = (secondByte & 0x80) != 0;
                    chunkSize = (((secondByte & 0xF) << 8) | thirdByte) + 3;

                    // Ensure that the buffer is big enough.
                    if (buffer.data.length < chunkSize) {
                        buffer.ensureCapacity(Math.min(4098,
                                Math.max(chunkSize, buffer.data.length * 2)));
                    }
                }
            } else {
                // Reading the section contents.
                // Read as much data as we can into the buffer.
                int bytesToRead = Math.min(data.bytesLeft(), chunkSize - state);
                data.readBytes(buffer.data, state, bytesToRead);
                state += bytesToRead;
                if (state == chunkSize) {
                    // We've finished reading the section.
                    if (hasCrc) {
                        if (ConstUtils.computeCrc(0, chunkSize, -1, buffer.data) != 0) {
                            waitingForSync = true;
                            return;
                        }
                        // Prepare buffer to be read.
                        buffer.setLimit(chunkSize - 4);
                    } else {
                        buffer.setLimit(chunkSize);
                    }
                    buffer.setPosition(0);
                    output.consume(buffer);
                    state = 0;
                }
            }
        }
    }

    @Override
    public void seek(TimestampAdjuster timestampAdjuster, TaskHost taskHost, SeekContext trackIdGenerator) {
        output.seek(timestampAdjuster, taskHost, trackIdGenerator);
        waitingForSync = true;
    }
}
