// Stand-in for the messaging library's SendRequest (AOSP SendReq, the M-Send.req PDU; klinker android-smsmms's SendReq does the work).
package external.messaging.core.mms.pdu;

import com.google.android.mms.pdu_alt.SendReq;

public class SendRequest extends SendReq {
    private int dispositionNotification = 129;

    /** M-Send.req has no header for it in this PDU library: the value is kept with the request only. */
    public void setDispositionNotification(int value) {
        dispositionNotification = value;
    }
}
