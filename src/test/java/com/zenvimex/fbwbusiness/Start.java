/*
 * Builds the first screen as a single Robolectric test and follows at most one redirect: if the
 * launcher finishes itself after starting another activity, that activity is built from the intent
 * the launcher sent. The looper is then advanced before the view tree is read, so the printed
 * texts and the saved picture show the screen after its delayed work has run.
 */
package com.zenvimex.fbwbusiness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import merchantbackend.MerchantBackend;

/**
 * The app's start, with Robolectric as its host: starts the backend stand-in, lets Robolectric
 * create MApplication and the manifest's launcher activity, runs the main looper until the first
 * screen settles, then prints the texts it shows and saves a picture of it to target/start.png.
 * Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        MerchantBackend backend = Backend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the package manager's launch intent, so whatever the manifest marks
        // as launcher is started; setup() takes it through create, start, resume and visible.
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        Activity screen = launcher;
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Both conditions are needed: a launcher that stays open is pictured itself, and one that
        // finishes without starting anything leaves nothing else to show.
        if (launcher.isFinishing() && next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
        }
        // idleFor moves the looper's clock forward two seconds and runs every task due in that
        // span, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName() + " (backend at " + backend.url() + ")");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which is non-zero only because setup()
        // made the activity visible; createBitmap throws on a zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
        backend.stop();
    }

    /**
     * Walks the view tree depth first and prints each shown TextView (EditTexts and buttons
     * included) with its text, or with its hint in brackets when it is empty; a TextView with
     * neither is skipped.
     */
    private static void printTexts(View view) {
        if (view.isShown() && view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0 || text.getHint() != null) {
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
