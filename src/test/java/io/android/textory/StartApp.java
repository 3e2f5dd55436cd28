/*
 * Launches the app from its manifest launcher activity under Robolectric and prints the visible
 * texts of each screen it passes through: the splash, the guide if shown, and the kick-off screen.
 * The splash's background wait is captured instead of run, so the splash can be printed first; it
 * is then replayed on the real AsyncTask pool. TestEnv.waitFor pumps the main looper until the
 * fragments tagged splash and guide are gone. print walks the view tree with texts and falls back
 * to ids when nothing shows text.
 */
package io.android.textory;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start the app"): not a test of the normal run (its name does not end
 * in Test). It starts the stand-in server, launches the app from its launcher activity on a fresh
 * install and prints what each of the first screens shows: the visible texts, by view id.
 * <pre>mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starting the local server first means it is listening before the app's first request,
        // and printing it shows the URL in use.
        System.out.println("Stand-in server: " + TestEnv.server());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // assertion turns that into a clear failure.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("no launcher activity in the manifest", launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // the splash's wait (an AsyncTask) is held until the splash has been printed
        final List<Runnable> held = new ArrayList<>();
        // While the executor is overridden, every task AsyncTask submits is added to held instead
        // of running, so the splash stays up through setup and printing.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // setup() drives the activity to visible. The cast assumes the launcher is a
        // FragmentActivity and throws ClassCastException otherwise.
        final FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        final FragmentManager fm = activity.getSupportFragmentManager();

        print("1. Splash", activity);
        // Passing null restores the default executor before the held tasks are replayed, so tasks
        // started later are not held.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            // Each held task runs on the real thread pool, and its result comes back through the
            // main looper that waitFor idles.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
        // waitFor gives up after 60 seconds, so a splash that never removes itself fails here
        // instead of hanging.
        assertTrue("the splash did not end", TestEnv.waitFor(() -> fm.findFragmentByTag("splash") == null));
        // Step 2 is printed only when a guide fragment is present; otherwise the output jumps from
        // 1 to 3.
        if (fm.findFragmentByTag("guide") != null) {
            print("2. Guide (first run, over the kick-off screen)", activity);
            activity.onBackPressed();
            // The wait's result is not asserted, so a guide that stays open is still printed under
            // step 3.
            TestEnv.waitFor(() -> fm.findFragmentByTag("guide") == null);
        }
        print("3. Kick-off (after the guide is closed with Back)", activity);
        // getNextStartedActivity returns null when no activity start was recorded, and then
        // nothing more is printed.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            System.out.println("\nThe kick-off screen then asks Android to open: " + next.getComponent().getShortClassName()
                    + " (this device has not made the app its default SMS app)");
        }
    }

    /**
     * Collects one block per screen, a header with the activity class and title followed by one
     * line per shown text, then prints it at once.
     */
    private static void print(String screen, Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("\n==== ").append(screen).append(": ").append(activity.getClass().getSimpleName())
                .append(", title \"").append(activity.getTitle()).append("\"\n");
        int lines = texts(activity.getWindow().getDecorView(), out);
        // When no TextView shows text, the ids of shown views under the content frame are listed
        // instead, so a blank screen still reports its views.
        if (lines == 0) {
            out.append("  (no text; shown views: ").append(ids(activity.findViewById(android.R.id.content), new StringBuilder()))
                    .append(")\n");
        }
        System.out.print(out);
    }

    /** The ids of the shown views under view, each once, in layout order. */
    private static String ids(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return out.toString();
        }
        // NO_ID views have no resource name to look up, and the content frame itself is left out.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String id = view.getResources().getResourceEntryName(view.getId());
            // Wrapping both sides in ", " matches whole ids only. With out = "a, ab", the id "a"
            // is found in ", a, ab, " and skipped, while "b" is not matched inside "ab".
            if (!(", " + out + ", ").contains(", " + id + ", ")) {
                // The first id is appended bare, and each later one after a comma.
                out.append(out.length() > 0 ? ", " : "").append(id);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // Recursive calls append into the shared builder; only the outermost call's return value
        // is used.
        return out.toString();
    }

    /** Appends "  id: text" for every shown TextView (buttons too) with text, in layout order. */
    private static int texts(View view, StringBuilder out) {
        // A hidden view adds no lines, and its children are not visited.
        if (!view.isShown()) {
            return 0;
        }
        int lines = 0;
        // Buttons extend TextView, so their labels are printed too; views with empty text are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A view without an id is labelled by its class name, e.g. "(TextView, no id)".
            String id = view.getId() == View.NO_ID ? "(" + view.getClass().getSimpleName() + ", no id)"
                    : view.getResources().getResourceEntryName(view.getId());
            out.append("  ").append(id).append(": ")
                    .append(((TextView) view).getText().toString().replace("\n", " / ")).append('\n');
            lines++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children's counts are summed so the caller can tell an empty screen from one
                // with text.
                lines += texts(group.getChildAt(i), out);
            }
        }
        return lines;
    }
}
