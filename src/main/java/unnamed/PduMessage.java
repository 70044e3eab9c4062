package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The headers and parts of an MMS PDU as MmsPduParser reads them. Header codes: message type 0x8C,
 * transaction id 0x98, content location 0x83, message id 0x8B, from 0x89, to 0x97, cc 0x82,
 * subject 0x96, date 0x85, status 0x95, read status 0x9B, response status 0x92 and text 0x93.
 */
public final class PduMessage {
    public final int messageType;
    public final String transactionId;
    public final String contentLocation;
    public final String messageId;
    public final String from;
    public final ArrayList<String> to;
    public final ArrayList<String> cc;
    public final String subject;
    /** Seconds since 1970. */
    public final Long date;
    public final Integer status;
    public final List<MmsPart> parts;
    public final Integer readStatus;
    /** The carrier's answer to a send (M-Send.conf): 0x80 is ok. */
    public final Integer statusCode;
    public final String statusText;

    public PduMessage(int messageType, String transactionId, String contentLocation, String messageId,
                      String from, ArrayList<String> to, ArrayList<String> cc, String subject, Long date,
                      Integer status, List<MmsPart> parts, Integer readStatus, Integer statusCode,
                      String statusText) {
        this.messageType = messageType;
        this.transactionId = transactionId;
        this.contentLocation = contentLocation;
        this.messageId = messageId;
        this.from = from;
        this.to = to;
        this.cc = cc;
        this.subject = subject;
        this.date = date;
        this.status = status;
        this.parts = parts;
        this.readStatus = readStatus;
        this.statusCode = statusCode;
        this.statusText = statusText;
    }
}
