/*
 * Checks that account status data moves from server answers into preferences and onto the status
 * row, running under Robolectric against the server that TestEnv sets up. Each test signs up and
 * seeds the server's data where it needs to. It then drives one asynchronous manager call, either
 * through the call helper, which blocks until the callback fires, or by polling the server. The
 * role test reads the stored plan and quota preferences back and binds a status row to see them
 * shown. The other tests cover a missing role and the timezone push at start-up.
 */
package io.android.textory.app.activity.main;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.settings.SettingsTestSupport;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.account.UserMessageTransLimit;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountStatusTest {
    /**
     * Role data the server is seeded with: a single role, basic, which is also the default. Its
     * phone limits come back as preferences: phone_once_max 5 becomes message_limit_onetime_num
     * and phone_daily_max 20 becomes message_limit_daily_num. PeopleActionsTest reuses this string
     * and waits for that 5.
     */
    static final String ROLES = "{\"defaultRole\":\"basic\",\"roles\":{\"basic\":{"
            + "\"user_classes\":{\"classes_code\":1,\"classes_name\":\"basic\",\"classes_desc\":\"Basic\",\"free_trial_period\":0},"
            + "\"user_phone_service_role\":{\"status\":true,\"product_name\":\"Basic\",\"description\":\"Basic plan\",\"service_pack_code\":\"B1\","
            + "\"service_pack_name\":\"Basic pack\",\"phone_group_max\":10,\"phone_monthly_max\":300,\"phone_daily_margin\":0,\"phone_daily_max\":20,"
            + "\"phone_monthly_margin\":0,\"phone_once_max\":5},"
            + "\"user_recording_service_role\":{\"playable_period\":7,\"jobType\":\"none\",\"language\":\"en\",\"use_stt\":false,\"stt_auto\":false},"
            + "\"user_web_service_role\":{\"web_sms_rate\":1,\"web_lms_rate\":2,\"web_mms_rate\":3}}}}";

    @Before
    public void setUp() {
        // Runs before every test, so each starts with an empty preference store;
        // missingRoleIsReportedAsNok depends on service_pack_name reading as its empty default.
        TestEnv.freshProcess();
        TestEnv.server();
    }

    /**
     * Turns an asynchronous manager call into a return value: the callback stores
     * String.valueOf(result) and TestEnv.waitFor polls until it is set. A null result is stored as
     * the text "null", so it still ends the wait; if no callback comes in time, the assertion
     * fails instead of returning.
     */
    private static String call(java.util.function.Consumer<ResultCallback> request) {
        // One-element array so the anonymous callback can write the answer; a captured local must
        // be effectively final.
        final String[] answer = {null};
        request.accept(new ResultCallback() {
            @Override
            public Object call() {
                answer[0] = String.valueOf(this.result);
                return null;
            }
        });
        assertTrue(TestEnv.waitFor(() -> answer[0] != null));
        return answer[0];
    }

    /** The plan role and the send quota come from the server and show in the status row. */
    @Test
    public void roleAndQuotaAreStoredAndShown() {
        TestEnv.data(ROLES);
        SettingsTestSupport.signUp();
        // The role update must succeed first, because the plan name, class name and the per-send
        // and daily limits checked next are written by it.
        assertEquals("ok", call(UserRoleManager::updateUserRole));
        assertEquals("Basic pack", PreferenceHelper.getStringPref("service_pack_name", ""));
        assertEquals("basic", PreferenceHelper.getStringPref("service_pack_user_class_name", ""));
        assertEquals(5, PreferenceHelper.getIntPref("message_limit_onetime_num", 0));
        assertEquals(20, PreferenceHelper.getIntPref("message_limit_daily_num", 0));
        // the send counts are the server's: a new account has sent nothing yet
        PreferenceHelper.setIntPref("message_trans_limit_monthly_count_num", 7);
        assertEquals("ok", call(UserMessageTransLimit::getUserMessageTransLimit));
        assertEquals(0, PreferenceHelper.getIntPref("message_trans_limit_monthly_count_num", -1));
        assertEquals(0, PreferenceHelper.getIntPref("message_trans_limit_limit_count_num", -1));

        // Set by hand because the server reports nothing sent; the row is expected to show this 3
        // in its message count field.
        PreferenceHelper.setIntPref("message_trans_limit_message_count_num", 3);
        // The row is inflated with no parent and bound directly, with no RecyclerView around it.
        MyInfoStatusItem.StatusViewHolder row = new MyInfoStatusItem.StatusViewHolder(LayoutInflater.from(RuntimeEnvironment.application)
                .inflate(R.layout.row_my_info_status_allinda, null));
        row.bind(new MyInfoStatusItem(), null);
        // The refresh timer is stopped straight after binding, so none of its ticks runs while the
        // fields are read.
        row.stopRefreshTimer();
        assertEquals("Basic pack", ((TextView) row.itemView.findViewById(R.id.user_level_status_value)).getText().toString());
        assertEquals("3", ((EditText) row.itemView.findViewById(R.id.txt_input_message_trans_limit_message_count_1)).getText().toString());
    }

    /** Without a role for the account the server answers 404 and the caller is told "nok". */
    @Test
    public void missingRoleIsReportedAsNok() {
        // With empty data the server holds no role for the account, so the update reports nok and
        // stores no plan name.
        TestEnv.data("{}");
        SettingsTestSupport.signUp();
        assertEquals("nok", call(UserRoleManager::updateUserRole));
        assertEquals("", PreferenceHelper.getStringPref("service_pack_name", ""));
    }

    /** At start-up the device timezone is pushed to the server when the server has none. */
    @Test
    public void timezoneIsSyncedAtStartUp() {
        // Asia/Seoul is UTC+9 with no daylight saving, so the expected offset is 9 × 3,600,000 =
        // 32,400,000 ms.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        SettingsTestSupport.signUp();
        TextoryAccountManager.getInstance().onBootup();
        // onBootup sends the zone asynchronously, so the server's record is polled until its
        // timezone field is a primitive equal to the zone just set.
        assertTrue(TestEnv.waitFor(() -> {
            JsonObject tz = SettingsTestSupport.data("/v1.2/user/tz");
            return tz != null && tz.get("timezone").isJsonPrimitive() && "Asia/Seoul".equals(tz.get("timezone").getAsString());
        }));
        assertEquals(32400000, SettingsTestSupport.data("/v1.2/user/tz").get("timezone_utcoffset").getAsInt());
    }
}
