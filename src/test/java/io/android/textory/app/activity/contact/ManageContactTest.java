/*
 * On a free account, the business-card button shows the pro-grade toast and starts no crop screen,
 * both right after sign-up and once the user role is stored in preferences; the add-new button
 * opens AddPersonActivity.
 */
package io.android.textory.app.activity.contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.PeopleTabTest;
import io.android.textory.app.activity.person.AddPersonActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageContactTest {

    /** Unpaid: a free account's business-card scan is refused, before and after its role is known; "new" opens the add screen. */
    @Test
    public void businessCardScanRefusedOnFreePlan() {
        TestEnv.server();
        PeopleTabTest.signUp();
        ManageContactActivity activity = Robolectric.buildActivity(ManageContactActivity.class).setup().get();
        String refused = activity.getString(R.string.toast_recognizing_businesscard_pro_grade);
        activity.findViewById(R.id.manage_contact_business_card_add_new).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // once the role has arrived, the plan is still free
        TestEnv.waitFor(() -> false == activity.isFinishing() && io.android.textory.util2.PreferenceHelper.getSavedJson2("key_user_role_object") != null);
        ShadowToast.reset();
        activity.findViewById(R.id.manage_contact_business_card_add_new).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        android.content.Intent next;
        // Drains every started intent; none of them may target a class whose name contains "Crop".
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().contains("Crop"));
        }

        activity.findViewById(R.id.manage_contact_add_new).performClick();
        assertEquals(AddPersonActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
