// Stand-in for the messaging library's EncodedValue (AOSP EncodedStringValue; klinker android-smsmms's EncodedStringValue does the work).
package external.messaging.core.mms.pdu;

import com.google.android.mms.pdu_alt.EncodedStringValue;

public class EncodedValue extends EncodedStringValue {
    public EncodedValue(String value) {
        super(value);
    }
}
