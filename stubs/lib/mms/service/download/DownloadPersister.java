// Stand-in for the messaging library's DownloadPersister (klinker android-smsmms's DownloadRequest.persist stores a downloaded MMS).
package lib.mms.service.download;

import android.content.Context;
import android.net.Uri;

import com.android.mms.service_alt.DownloadRequest;

public class DownloadPersister {
    public static Uri persist(Context context, byte[] response, MmsConfig.Override mmsConfig, String locationUrl,
                              int subId, String creator) {
        return DownloadRequest.persist(context, response, mmsConfig, locationUrl, subId, creator);
    }
}
