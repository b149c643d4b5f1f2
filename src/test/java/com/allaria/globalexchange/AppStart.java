package com.allaria.globalexchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host (Robolectric): the stub server, then the package's launch intent, so the
 * manifest's Application and launcher are used. Prints the screen's texts and writes
 * target/app-start.png. Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRobolectric {

    /**
     * NATIVE graphics mode lets draw() render real pixels into the bitmap.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the manifest's launcher activity is
        // used. The cast is unchecked because the class is named only in the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The condition never holds, so this always idles the full 400 rounds (about 4 s) to let
        // startup requests settle.
        idleUntil(() -> false);
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + launcher.getName());
        for (String text : texts(decor)) System.out.println("  " + text);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The path is relative to the working directory of the test run.
        try (FileOutputStream os = new FileOutputStream("target/app-start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: target/app-start.png");
        // this sandbox's server frees the port for tests run after it in the same JVM
        server.stop();
    }
}
