/*
 * Launches one screen, lets it settle, then walks the window's views for their texts and draws the
 * whole window into a bitmap. The screen comes from the launcher intent unless the screen system
 * property names another activity class. Nothing is asserted, so the run fails only when a step
 * throws.
 */
package com.calratro.physicsinhindi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as its launcher does, prints the texts that the screen shows
 * and saves a picture of it as target/screen.png:
 * mvn -q test -Dtest=StartApp [-Dscreen=MainActivity]
 * Another screen is started by its class name with the launcher's intent extras left out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity, whose component is read
        // below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // The property is a simple class name inside the app package, such as MainActivity for
            // com.calratro.physicsinhindi.MainActivity; an unknown name throws
            // ClassNotFoundException.
            intent = new Intent(context, Class.forName(context.getPackageName() + "." + screen));
        }
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so its views are
        // attached and laid out before they are read.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // The configured screen is 360 by 640 dp at xhdpi, twice the base density, so a decor view
        // filling it gives a 720 by 1280 pixel bitmap; createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Walks the tree depth first in child order; a view that is not VISIBLE is skipped with its
     * whole subtree, and every non-empty TextView, buttons included, is printed with a two-space
     * indent.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
