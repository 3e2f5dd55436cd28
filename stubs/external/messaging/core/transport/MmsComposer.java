// Stand-in for the messaging library's MmsComposer (AOSP MmsUtils' PDU body building; klinker android-smsmms's PduBody/PduPart do the work).
package external.messaging.core.transport;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.mms.pdu_alt.CharacterSets;
import com.google.android.mms.pdu_alt.PduBody;
import com.google.android.mms.pdu_alt.PduPart;

import io.textory.messaging.datamodel.data.MessageData;
import io.textory.messaging.datamodel.data.MessagePartData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds an MMS multipart body from a message's parts: empty text parts are skipped, text becomes
 * a UTF-8 text/plain part, and media is read whole from its content Uri. Each part's name serves
 * as its content location, content id and SMIL source. The SMIL layout part is placed first once
 * every part is known. The byte total counts part data only and throws IOException when over a
 * positive "maxMessageSize" override.
 */
public class MmsComposer {
    public static class Result {
        public final PduBody body;
        public final long size;

        Result(PduBody body, long size) {
            this.body = body;
            this.size = size;
        }
    }

    /**
     * Builds the multipart/related body: a SMIL part that lays the parts out, then one part per
     * message part (text as UTF-8, media read from its Uri). overrides may carry "maxMessageSize".
     */
    public static Result compose(Context context, MessageData message, int subId, Bundle overrides) throws IOException {
        PduBody body = new PduBody();
        StringBuilder smil = new StringBuilder("<smil><head><layout><root-layout/>"
                + "<region id=\"Image\" top=\"0\" left=\"0\" height=\"80%\" width=\"100%\"/>"
                + "<region id=\"Text\" top=\"80%\" left=\"0\" height=\"20%\" width=\"100%\"/>"
                + "</layout></head><body>");
        long size = 0;
        int index = 0;
        for (MessagePartData data : message.getParts()) {
            PduPart part = new PduPart();
            String name;
            if (data.isText()) {
                if (data.text.isEmpty()) {
                    continue;
                }
                name = "text_" + index + ".txt";
                part.setCharset(CharacterSets.UTF_8);
                part.setContentType("text/plain".getBytes());
                part.setData(data.text.getBytes("UTF-8"));
                smil.append("<par dur=\"5000ms\"><text src=\"").append(name).append("\" region=\"Text\"/></par>");
            } else {
                String segment = data.contentUri.getLastPathSegment();
                name = (segment != null ? segment.replaceAll("[^A-Za-z0-9._-]", "_") : "part") + "_" + index;
                part.setContentType(data.contentType.getBytes());
                part.setData(read(context, data.contentUri));
                String tag = data.contentType.startsWith("image/") ? "img" : data.contentType.startsWith("video/") ? "video" : "audio";
                smil.append("<par dur=\"5000ms\"><").append(tag).append(" src=\"").append(name).append("\" region=\"Image\"/></par>");
            }
            part.setContentLocation(name.getBytes());
            part.setContentId(("<" + name + ">").getBytes());
            part.setName(name.getBytes());
            body.addPart(part);
            size += part.getData().length;
            index++;
        }
        smil.append("</body></smil>");
        PduPart smilPart = new PduPart();
        smilPart.setContentId("<smil>".getBytes());
        smilPart.setContentLocation("smil.xml".getBytes());
        smilPart.setContentType("application/smil".getBytes());
        smilPart.setData(smil.toString().getBytes("UTF-8"));
        body.addPart(0, smilPart);
        size += smilPart.getData().length;

        int max = overrides != null ? overrides.getInt("maxMessageSize", 0) : 0;
        if (max > 0 && size > max) {
            throw new IOException("MMS of " + size + " bytes is over the limit of " + max);
        }
        return new Result(body, size);
    }

    private static byte[] read(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
