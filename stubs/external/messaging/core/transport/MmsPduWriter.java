// Stand-in for the messaging library's MmsPduWriter (AOSP MmsSender's PDU temp file; klinker android-smsmms's PduComposer encodes).
package external.messaging.core.transport;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu_alt.PduComposer;

import external.messaging.core.mms.pdu.SendRequest;
import io.textory.messaging.datamodel.MmsFileProvider;

import java.io.FileOutputStream;
import java.io.IOException;

public class MmsPduWriter {
    /** Encodes the request and writes it to the provider file named refId; returns its content Uri. */
    public static Uri write(Context context, SendRequest request, int subId, String refId, String authority) throws IOException {
        byte[] pdu = new PduComposer(context, request).make();
        if (pdu == null) {
            throw new IOException("cannot encode the MMS request " + refId);
        }
        FileOutputStream out = new FileOutputStream(MmsFileProvider.getFile(context, refId));
        try {
            out.write(pdu);
        } finally {
            out.close();
        }
        return MmsFileProvider.buildRawMmsUri(refId, authority);
    }
}
