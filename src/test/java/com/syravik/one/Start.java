package com.syravik.one;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q test -Dtest=Start): the backend stand-in up, the manifest's
 * launcher screen started under Robolectric, and what it shows printed.
 */
public class Start extends PatientJobs {

    /** The screen that the manifest names as MAIN/LAUNCHER, started from that very intent. */
    static Activity launcher() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syravik.one");
        return open(intent);
    }

    @Test
    public void start() throws Exception {
        Activity screen = launcher();
        StringBuilder out = new StringBuilder("started " + screen.getClass().getName() + "\n");
        print(screen.getWindow().getDecorView(), out);
        out.append("seeded accounts (password 123456): patient ").append(PATIENT).append(", doctor ").append(DOCTOR);
        System.out.println(out);
    }

    private static void print(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            out.append("  [").append(v.getClass().getSimpleName()).append("] ")
                    .append(t.getText().length() > 0 ? t.getText() : "(" + t.getHint() + ")").append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
