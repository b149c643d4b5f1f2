package com.allaria.globalexchange.more;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.allaria.globalexchange.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.allaria.globalexchange.AppRobolectric.idleUntil;
import static com.allaria.globalexchange.AppRobolectric.nextScreen;
import static org.junit.Assert.assertEquals;

/** Ways into the more and security screens, as the user takes them. */
final class Screens {

    /**
     * Static helpers only.
     */
    private Screens() {
    }

    /** Opens the main screen, picks a tab and taps one of its rows: the screen that row starts. */
    static Intent fromTab(int tabId, final int rowId) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(tabId).performClick();
        // The tab's rows may appear only after later main-loop work, so wait for them. If they
        // never come, the click below throws.
        idleUntil(() -> main.findViewById(rowId) != null);
        main.findViewById(rowId).performClick();
        return nextScreen(main);
    }

    /** Starts the screen an intent names, after checking it is the expected one. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the component first fails with the expected and actual class names, instead of
        // building the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen a tap on a view of a starts. */
    static <T extends Activity> T tap(Activity a, int viewId, Class<T> type) {
        a.findViewById(viewId).performClick();
        return open(type, nextScreen(a));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger drag on a pull-to-refresh view: dy > 0 pulls down (refresh), dy < 0 pulls up (more). */
    static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        // One pixel over the touch slop, so the view takes the first move as a drag and not a tap.
        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + 1;
        // Example: a slop of 8 gives 9, and with dy = 300 the finger goes y, y + 9, y + 309. A
        // negative dy mirrors this upward.
        float start = y + (dy > 0 ? slop : -slop);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, start, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, start + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, start + dy, 0));
    }
}
