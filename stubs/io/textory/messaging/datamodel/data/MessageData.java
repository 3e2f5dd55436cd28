// Stand-in for the messaging library's MessageData (AOSP Messaging outgoing message: its Uri and its parts).
package io.textory.messaging.datamodel.data;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageData {
    private final String uri;
    private final String subject;
    private final long sentTimestamp;
    private final List<MessagePartData> parts = new ArrayList<>();

    private MessageData(String uri, String subject, long sentTimestamp) {
        this.uri = uri;
        this.subject = subject;
        this.sentTimestamp = sentTimestamp;
    }

    /** The message Uri and the row values of the library's message table; only the Uri and subject are kept. */
    public static MessageData create(String messageUri, String conversationId, String participantId,
                                     String selfId, boolean seen, int protocol, String mmsSubject,
                                     String smsMessageUri, int status, String mmsContentLocation,
                                     boolean read, boolean smsDeliveryReportRequested, long smsPriority,
                                     int mmsMessageClass, long mmsExpiry, long sentTimestamp,
                                     long receivedTimestamp) {
        return new MessageData(messageUri, mmsSubject, sentTimestamp);
    }

    public void addPart(MessagePartData part) {
        parts.add(part);
    }

    public List<MessagePartData> getParts() {
        return Collections.unmodifiableList(parts);
    }

    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }
}
