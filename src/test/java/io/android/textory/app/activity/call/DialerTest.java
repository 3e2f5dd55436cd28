/*
 * Exercises the dialer keypad and the in-call screen under Robolectric. The keypad test saves two
 * people through PeopleTabTest.save, types on the pad with press and dial, and checks the number
 * field, the filtered people list and the ACTION_CALL intent. The in-call tests build a telecom
 * Call by reflection in newCall and hand it to DialerInCallService through callAdded. They start
 * the CallActivity that the service launches, then move the call through its states with
 * ShadowCall, running the main looper so the screen can react and finish. Each test calls
 * TestEnv.server() before any app code runs.
 */
package io.android.textory.app.activity.call;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCall;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.PeopleTabTest;
import io.android.textory.call.CallActivity;
import io.android.textory.call.DialerInCallService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    /** Presses a key of the dialer's pad: 0 call, 1 message, 2 backspace, 3-11 digits 1-9, 13 digit 0. */
    private static void press(RecyclerView keypad, int position) {
        // A new holder is created and bound for the position instead of taking an on-screen child,
        // so a press never depends on which keys the RecyclerView has already laid out; the click
        // goes to the bound item view.
        RecyclerView.ViewHolder holder = keypad.getAdapter().createViewHolder(keypad, keypad.getAdapter().getItemViewType(position));
        keypad.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private static void dial(RecyclerView keypad, String digits) {
        for (char c : digits.toCharArray()) {
            // Accepts digits only. '0' maps to position 13, and '1' to '9' map to c - '0' + 2; for
            // example '1' gives 3 and '3' gives 5. Any other character would land on an unrelated
            // position.
            press(keypad, c == '0' ? 13 : c - '0' + 2);
        }
    }

    /** Typed digits narrow the people list to the matching number; the call key places the call. */
    @Test
    public void keypadFiltersPeopleAndCalls() {
        TestEnv.server();
        // The test expects the call key to produce ACTION_CALL, which Android allows only with
        // CALL_PHONE granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PeopleTabTest.save("Alice", "01011112222", false);
        PeopleTabTest.save("Bob", "01033334444", false);
        // Both people are saved before the activity is built, so the people list can draw on them.
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class).setup().get();
        RecyclerView keypad = activity.findViewById(R.id.dialer_recycler_view);
        RecyclerView people = activity.findViewById(R.id.dialer_person_recycler_view);

        // Typing 0103333, pressing backspace (position 2) and typing 3 again gives 0103333 →
        // 010333 → 0103333, which shows that one backspace removes exactly one digit.
        dial(keypad, "0103333");
        press(keypad, 2);
        dial(keypad, "3");
        // Non-digits are stripped because the field may show separators between the digits.
        assertTrue(((TextView) activity.findViewById(R.id.dialer_number)).getText().toString().replaceAll("[^0-9]", "").equals("0103333"));
        activity.findViewById(R.id.dialer_number_search).performClick();
        // Only the second saved number, 01033334444, starts with 0103333, so exactly one person is
        // left. The check waits because the list may be filtered asynchronously.
        assertTrue(TestEnv.waitFor(() -> people.getAdapter().getItemCount() == 1));

        press(keypad, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel URI carries the raw typed digits, and placing the call also finishes the dialer.
        assertEquals("0103333", call.getData().getSchemeSpecificPart());
        assertTrue(activity.isFinishing());
    }

    /** A telephony call as Telecom hands it to the in-call service. */
    private static android.telecom.Call newCall() {
        try {
            // Call has no public constructor, so the hidden one is invoked with a null Phone and a
            // null InCallAdapter, the id "call1" and this app's package name. Every call made here
            // gets the same id.
            return ReflectionHelpers.callConstructor(android.telecom.Call.class,
                    ReflectionHelpers.ClassParameter.from(android.telecom.Phone.class, null),
                    ReflectionHelpers.ClassParameter.from(String.class, "call1"),
                    ReflectionHelpers.ClassParameter.from(Class.forName("android.telecom.InCallAdapter"), null),
                    ReflectionHelpers.ClassParameter.from(String.class, RuntimeEnvironment.getApplication().getPackageName()),
                    ReflectionHelpers.ClassParameter.from(int.class, 35));
        } catch (ClassNotFoundException e) {
            // Turns the lookup failure for the hidden InCallAdapter class into an unchecked
            // exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The in-call service as the default dialer's, told of a new call in the given state. */
    private static DialerInCallService callAdded(android.telecom.Call call, int state) {
        ((ShadowCall) Shadow.extract(call)).setState(state);
        // The state is set before onCallAdded so the service sees it on its first look at the
        // call. A new service is built on each use, and callers keep the returned one to add
        // further calls.
        DialerInCallService service = Robolectric.buildService(DialerInCallService.class).create().get();
        service.onCallAdded(call);
        return service;
    }

    /** As the default dialer, a new call brings up the in-call screen, which follows ringing, talking and hang-up. */
    @Test
    public void inCallScreenFollowsTheCall() {
        TestEnv.server();
        android.telecom.Call call = newCall();
        ShadowCall shadowCall = Shadow.extract(call);
        DialerInCallService service = callAdded(call, android.telecom.Call.STATE_RINGING);
        // The service answers a new call by starting CallActivity; this same intent is then used
        // to build the screen.
        Intent shown = shadowOf(service).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), shown.getComponent().getClassName());

        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shown).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonAnswer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textStatus).getVisibility());

        // setState changes what the call reports, and triggerStateChanged notifies its registered
        // callbacks; both are needed so listeners read the new state.
        shadowCall.setState(android.telecom.Call.STATE_ACTIVE);
        shadowCall.triggerStateChanged(android.telecom.Call.STATE_ACTIVE);
        TextView duration = screen.findViewById(R.id.textDuration);
        // The prefix 00:00:0 accepts anywhere from zero to nine seconds elapsed, so the check
        // holds however long waitFor takes within that range.
        assertTrue(TestEnv.waitFor(() -> duration.getVisibility() == View.VISIBLE && duration.getText().toString().startsWith("00:00:0")));
        assertEquals(View.GONE, screen.findViewById(R.id.buttonAnswer).getVisibility());

        shadowCall.setState(android.telecom.Call.STATE_DISCONNECTED);
        shadowCall.triggerStateChanged(android.telecom.Call.STATE_DISCONNECTED);
        // Runs the posted work so the hang-up button is already hidden before the delayed close.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.buttonHangup).getVisibility());
        // Advancing the clock by three seconds lets the screen's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }

    /** A call that ends while the in-call screen is in the background shows as ended, and closes, once the screen is back. */
    @Test
    public void callEndedWhileAwayShowsOnReturn() {
        TestEnv.server();
        android.telecom.Call call = newCall();
        ShadowCall shadowCall = Shadow.extract(call);
        DialerInCallService service = callAdded(call, android.telecom.Call.STATE_ACTIVE);
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, shadowOf(service).getNextStartedActivity()).setup();
        // The disconnect arrives while the screen is paused, so this checks that resume applies a
        // state change it missed.
        controller.pause();
        shadowCall.setState(android.telecom.Call.STATE_DISCONNECTED);
        shadowCall.triggerStateChanged(android.telecom.Call.STATE_DISCONNECTED);
        controller.resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.buttonHangup).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controller.get().isFinishing());
    }

    /** A second call that rings during a call and is rejected leaves the screen on the call still going. */
    @Test
    public void rejectedSecondCallLeavesTheFirstOnScreen() {
        TestEnv.server();
        android.telecom.Call first = newCall();
        DialerInCallService service = callAdded(first, android.telecom.Call.STATE_ACTIVE);
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(service).getNextStartedActivity()).setup().get();

        // A second Call object stands for the incoming call while the first stays active in the
        // same service.
        android.telecom.Call second = newCall();
        ShadowCall shadowSecond = Shadow.extract(second);
        shadowSecond.setState(android.telecom.Call.STATE_RINGING);
        service.onCallAdded(second);
        shadowSecond.setState(android.telecom.Call.STATE_DISCONNECTED);
        // Removing the ringing call once it is disconnected plays out a rejection; the
        // three-second advance gives any close timer time to run before the screen is checked.
        service.onCallRemoved(second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonHangup).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textDuration).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
