/*
 * Robolectric tests of the person screens: adding a person from a number, refusing a nameless or
 * duplicate entry, and viewing then editing a saved person. setUp sets the server's field
 * configuration (three fields) and signs up through PeopleTabTest.signUp. It then waits until all
 * three configs are stored, so every form in these tests is built after they exist. addFor opens
 * the add screen the way the app does and replays the recorded intent into a new activity. Results
 * are checked through Person.searchPhoneNumber, the toasts, the dialogs and the PersonManager
 * cache.
 */
package io.android.textory.app.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.activity.main.PeopleTabTest;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.setting.FieldConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonFormTest {
    /**
     * Three enabled fields with priorities 0 to 2: the fixed fields fullName and phoneNumbers, and
     * one optional field, about. setUp waits for exactly these three.
     */
    private static final String FIELDS = "{\"fieldConfigs\":["
            + "{\"fieldId\":\"f1\",\"fieldName\":\"fullName\",\"fieldType\":\"fixed\",\"enable\":true,\"priority\":0},"
            + "{\"fieldId\":\"f2\",\"fieldName\":\"phoneNumbers\",\"fieldType\":\"fixed\",\"enable\":true,\"priority\":1},"
            + "{\"fieldId\":\"f3\",\"fieldName\":\"about\",\"fieldType\":\"optional\",\"enable\":true,\"priority\":2}]}";

    @Before
    public void setUp() {
        TestEnv.server();
        // The field answer is set before sign-up, and the wait below checks that all three configs
        // were stored afterwards.
        TestEnv.data(FIELDS);
        PeopleTabTest.signUp();
        assertTrue(TestEnv.waitFor(() -> FieldConfig.fetchFieldConfigList().size() == 3));
    }

    /** Opens the add screen the way the app does for a number (dialer, call popup). */
    private static ActivityController<AddPersonActivity> addFor(String number) {
        // A started MainActivity is needed as the caller of AddPersonActivity.start. The intent it
        // records is then used to build the add screen, so the extras are the ones start puts in.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddPersonActivity.start(host, number);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AddPersonActivity.class, intent).setup();
    }

    /**
     * Returns null when no stored person has the number, which the nameless-entry test relies on.
     */
    private static Person stored(String number) {
        return Person.searchPhoneNumber(number);
    }

    /** A new person from a number: the number is filled in, a name typed, done stores both. */
    @Test
    public void newPersonFromNumberIsStored() {
        AddPersonActivity activity = addFor("01098765432").get();
        EditText phone = activity.findViewById(R.id.person_info_phone_item_edit_text);
        assertEquals("01098765432", phone.getText().toString());
        ((EditText) activity.findViewById(R.id.person_info_name_display)).setText("Dana");
        // Pressing done with a name entered closes the screen at once, while the store finishes
        // later; hence the waits below.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());
        assertTrue(TestEnv.waitFor(() -> stored("01098765432") != null));
        assertEquals("Dana", stored("01098765432").getDisplayName());
        // The completion toast is also waited for, as it may appear after the person is stored.
        assertTrue(TestEnv.waitFor(() -> activity.getString(R.string.toast_person_add_complete).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Without a name nothing is saved and the user is asked for one. */
    @Test
    public void newPersonWithoutNameIsRefused() {
        AddPersonActivity activity = addFor("01055550000").get();
        // With no name, done keeps the screen open, shows the enter-info toast and stores nothing
        // under the number.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.person_add_enter_info), ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored("01055550000"));
    }

    /** A number someone already has asks whether to update that person instead. */
    @Test
    public void duplicateNumberOffersUpdate() {
        // Eve is stored first, so the number opened below already belongs to someone.
        PeopleTabTest.save("Eve", "01044443333", false);
        AddPersonActivity activity = addFor("01044443333").get();
        ((EditText) activity.findViewById(R.id.person_info_name_display)).setText("Eve Two");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // Done opens a dialog offering the update instead of saving. The screen stays open while
        // the dialog is shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.toast_dup_phone_number_but_add), dialog.getContentView().getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** The detail shows the person; edit opens the edit screen, which saves a new name. */
    @Test
    public void detailShowsPersonAndEditSavesIt() {
        Person person = PeopleTabTest.save("Finn", "01022221111", false);
        // The detail screen is opened by the person's cache id, the same id PersonManager caches
        // the person under.
        Intent view = new Intent(RuntimeEnvironment.application, PersonActivity.class)
                .putExtra(PersonActivity.EXTRA_PERSON_CACHE_ID, person.getId());
        PersonActivity detail = Robolectric.buildActivity(PersonActivity.class, view).setup().get();
        assertEquals("Finn", ((TextView) detail.findViewById(R.id.person_info_name_text)).getText().toString());
        assertEquals("Finn", detail.getSupportActionBar().getTitle().toString());

        shadowOf(detail).clickMenuItem(R.id.action_edit);
        // The edit screen is started for a result, so it is read from the for-result record. The
        // result code is checked once the editor finishes.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(PersonEditActivity.class.getName(), edit.getComponent().getClassName());
        PersonEditActivity editor = Robolectric.buildActivity(PersonEditActivity.class, edit).setup().get();
        EditText name = editor.findViewById(R.id.person_info_name_display);
        assertEquals("Finn", name.getText().toString());
        name.setText("Finnegan");
        shadowOf(editor).clickMenuItem(R.id.action_done);
        assertTrue(TestEnv.waitFor(() -> editor.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The new name is read from PersonManager's cache by cache id. The wait is needed because
        // the saved name reaches that cache after the editor finishes.
        assertTrue(TestEnv.waitFor(() -> "Finnegan".equals(PersonManager.getInstance().getPersonCache(person.getId()).getDisplayName())));
    }
}
