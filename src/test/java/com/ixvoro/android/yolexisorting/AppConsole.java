/*
 * Drives the real app inside Robolectric from a terminal. main starts SortPoolServer as a separate
 * process, sets the properties that Robolectric and the app read, and runs this class's single
 * test through JUnitCore. run keeps its own activity stack, starting from the manifest's launcher
 * intent. It pushes each activity started, tears down finishing ones and hands results back to
 * their parents. On every pass it prints the shown text views of the top activity or its showing
 * dialog as a numbered list, then reads one command per line to tap, type or go back.
 */
package com.ixvoro.android.yolexisorting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.android.yolexisorting.ui.SortCompleteDialog;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app for a person at a terminal, with Robolectric as its host: the sortpool stand-in on
 * this machine, then the manifest's launcher activity. The terminal stands in for the touchscreen.
 * Not a test: surefire runs only the *Test classes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    /**
     * Writes straight to the process's standard-output descriptor in UTF-8 with autoflush,
     * independent of whatever System.out is set to.
     */
    private static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    public static void main(String[] args) throws Exception {
        // The sortpool.port system property picks the port, and the default applies only when it
        // is unset.
        String port = System.getProperty("sortpool.port", "18090");
        // Runs the server source file directly with the java launcher; stderr is merged, so the
        // readLine below sees the first line from either stream.
        Process server = new ProcessBuilder("java", "stubs/sortpool/SortPoolServer.java", port).redirectErrorStream(true).start();
        // Blocks until the server writes its first line and echoes it; this is the only wait
        // before the app starts.
        out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
        // Set before JUnitCore starts the Robolectric runner, which reads this property when it
        // sets up.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // sortpool.url is built from the same port, so anything that reads it reaches the server
        // started above.
        System.setProperty("sortpool.url", "http://127.0.0.1:" + port);
        try {
            // Running through JUnitCore applies the @RunWith Robolectric runner, so run gets an
            // emulated Android environment; failures are printed as traces instead of being
            // thrown.
            Result result = JUnitCore.runClasses(AppConsole.class);
            for (Failure failure : result.getFailures()) {
                out.println(failure.getTrace());
            }
        } finally {
            // The server process is destroyed even when the run throws.
            server.destroy();
        }
        // exit ends the JVM whatever threads are still running.
        System.exit(0);
    }

    /**
     * stack holds one controller per open activity, top last. requests runs parallel to it and
     * holds, for each activity, the intent to send a result back for, or null when no result was
     * requested.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();

    @Test
    public void run() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The launcher intent for the app's own package opens the first activity, with no result
        // expected.
        push(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(name), null);
        while (!stack.isEmpty()) {
            // Settling first lets pending replies and posted work change the screen before it is
            // inspected.
            settle();
            Activity top = stack.get(stack.size() - 1).get();
            // A newly started activity is handled before anything is printed, so the screen shown
            // is always the real top.
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null) {
                // The old top is paused and stopped but kept, so it can be restarted once the new
                // one finishes.
                stack.get(stack.size() - 1).pause().stop();
                // A negative requestCode marks a start that wants no result, so null is recorded
                // and nothing is delivered on finish.
                push(started.intent, started.requestCode >= 0 ? started.intent : null);
                continue;
            }
            if (top.isFinishing()) {
                // The finished controller and its request entry are popped together, which keeps
                // the two lists the same length.
                stack.remove(stack.size() - 1).pause().stop().destroy();
                Intent request = requests.remove(requests.size() - 1);
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
                    if (request != null) {
                        // The result code and intent that the child set are delivered to the
                        // parent's onActivityResult through the shadow, matched by the recorded
                        // request intent.
                        shadowOf(parent.get()).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                    }
                    // restart then resume brings the parent back to the foreground; when the stack
                    // is empty the loop ends instead.
                    parent.restart().resume();
                }
                continue;
            }
            // Log lines under the dialog's tag are echoed, then the log is cleared so each line
            // prints only once.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SortCompleteDialog.TAG)) {
                out.println("log " + item.tag + ": " + item.msg);
            }
            ShadowLog.clear();
            // Only the latest dialog counts; if it is showing, its views are listed and acted on
            // instead of the activity's.
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean onDialog = dialog != null && dialog.isShowing();
            out.println();
            out.println(onDialog ? "== dialog over: " + top.getTitle() : "== " + top.getTitle());
            List<TextView> views = new ArrayList<>();
            // Starting at android.R.id.content leaves out the title bar and other decor views.
            collect((onDialog ? dialog.getWindow() : top.getWindow()).getDecorView().findViewById(android.R.id.content), views);
            for (int i = 0; i < views.size(); i++) {
                TextView view = views.get(i);
                String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
                String hint = view.getHint() == null ? "" : " (" + view.getHint() + ")";
                // The numbers printed are 1-based positions in views, which act uses to find its
                // target.
                out.println("[" + (i + 1) + "] " + kind + ": " + view.getText() + hint);
            }
            out.println("> tap a button: <n>   type into a field: <n> <text>   back: b");
            String line = in.readLine();
            // null means the input has ended, so the loop stops and the test returns.
            if (line == null) {
                break;
            }
            act(line.trim(), views, onDialog ? dialog : null, top);
        }
    }

    private void act(String line, List<TextView> views, Dialog dialog, Activity top) {
        // Back goes to the showing dialog if there is one, otherwise to the activity; a finishing
        // activity is picked up on the next pass.
        if (line.equals("b")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
            return;
        }
        // Split into at most two parts, so typed text may hold spaces: "2 A1 B2" sets item 2 to
        // "A1 B2".
        String[] parts = line.split(" ", 2);
        try {
            TextView view = views.get(Integer.parseInt(parts[0]) - 1);
            if (view instanceof EditText) {
                // Focus first, so the field receives text as it would when a user types.
                view.requestFocus();
                view.setText(parts.length > 1 ? parts[1] : "");
            } else {
                view.performClick();
            }
        } catch (RuntimeException e) {
            out.println("? " + line);
        }
    }

    private void push(Intent intent, Intent request) throws ClassNotFoundException {
        // The intent has to name an explicit component; its class name is loaded and must be an
        // Activity subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the new activity is in the
        // foreground once pushed.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        requests.add(request);
    }

    /** Runs the main looper for a moment, so that OkHttp's replies reach the screen. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idle and a 50 ms sleep give replies from other threads about half a second
        // to be posted; the last idle runs whatever arrived during the final sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<TextView> views) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Any TextView, including buttons and fields, is a leaf here, and the walk does not look
        // inside it.
        if (view instanceof TextView) {
            views.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
