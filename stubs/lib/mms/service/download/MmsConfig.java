// Stand-in for the messaging library's MmsConfig (klinker android-smsmms's com.android.mms.service_alt.MmsConfig does the work).
package lib.mms.service.download;

import android.content.Context;
import android.os.Bundle;

public class MmsConfig extends com.android.mms.service_alt.MmsConfig {
    public MmsConfig(Context context) {
        super(context);
    }

    /** The carrier values with the given overrides on top. */
    public static class Override extends com.android.mms.service_alt.MmsConfig.Overridden {
        public Override(MmsConfig base, Bundle overrides) {
            super(base, overrides);
        }
    }
}
