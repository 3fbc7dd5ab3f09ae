/*
 * launch chains three steps. follow keeps starting whatever the current screen starts. The login
 * step only runs when both system properties are set and the current screen has the phone field.
 * print walks and renders the final screen's decor view. The native graphics mode lets the view
 * draw real pixels into the bitmap.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the manifest's launcher activity as a phone would, follows
 * the screens it opens, optionally logs in with -Dphone and -Dpassword, then prints the screen that
 * shows with its visible texts and writes it to target/screen.png. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        System.out.println("backend stand-in at " + backend.url());
        Context context = RuntimeEnvironment.getApplication();
        // This is the intent a home screen would use, built from the manifest's launcher entry for
        // this package.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = follow(start(launch));
        String phone = System.getProperty("phone");
        String password = System.getProperty("password");
        // The phone field doubles as the test for 'this is the login screen'. Without both
        // properties the launcher just prints whatever screen stays.
        if (phone != null && password != null && screen.findViewById(R.id.et_cellphone) != null) {
            ((EditText) screen.findViewById(R.id.et_cellphone)).setText(phone);
            ((EditText) screen.findViewById(R.id.et_input_password)).setText(password);
            screen.findViewById(R.id.btn_login).performClick();
            // A successful login starts a new chain of screens, which is followed the same way.
            screen = follow(screen);
        }
        print(screen);
    }

    /** Brings up each screen the current one starts, until one stays. */
    private static Activity follow(Activity screen) throws Exception {
        // At most ten hops, so screens that keep starting each other cannot loop forever. After
        // the tenth hop the last screen is returned even if it started another.
        for (int i = 0; i < 10; i++) {
            long end = System.currentTimeMillis() + 3000;
            Intent next = null;
            // Each hop waits up to 3000 ms for a new start, idling the main looper so that posted
            // starts and network replies run. A screen that starts nothing in that time counts as
            // the one that stays.
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null) {
                return screen;
            }
            screen = start(next);
        }
        return screen;
    }

    private static void print(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        // Before layout the decor view can measure 0 by 0, and createBitmap refuses a zero size;
        // 1080 by 1920 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream cannot be opened.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
