// Stand-in for the messaging library's MmsUtils.getMessageDate (AOSP Messaging: the time stored for a received SMS).
package external.messaging.core.sms;

import android.telephony.SmsMessage;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MmsUtils {
    /**
     * The receive time now, unless the device clock is plainly unset (before 2011), in which
     * case the time the centre stamped on the message.
     */
    public static long getMessageDate(SmsMessage sms, long now) {
        Calendar earliest = new GregorianCalendar(2011, Calendar.JANUARY, 1);
        if (now < earliest.getTimeInMillis()) {
            return sms.getTimestampMillis();
        }
        return now;
    }
}
