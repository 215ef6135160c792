/*
 * Launches one activity under Robolectric, prints the text of each visible TextView and renders
 * the window to target/screen.png. Without the activity system property, the class name comes from
 * the manifest's launcher entry, a leading dot being expanded to the application package; the
 * window is measured and laid out at a fixed 480x800 before drawing.
 */
package musicpic.makeup.beauty.selfie.beautycamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches an activity (the manifest's first launcher, or the class named by
 * -Dactivity), prints the screen's visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRunner {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            // The manifest's first activity with a MAIN/LAUNCHER filter.
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")));
            int launcher = manifest.indexOf("android.intent.category.LAUNCHER");
            // Searches backward from the launcher category for the enclosing activity tag; 24 is
            // the length of that opening text, so start lands on the class name. This needs
            // android:name as the tag's first attribute.
            int start = manifest.lastIndexOf("<activity android:name=\"", launcher) + 24;
            name = manifest.substring(start, manifest.indexOf('"', start));
            // A name like ".ui.Home" becomes the package name followed by ".ui.Home".
            name = name.startsWith(".") ? RuntimeEnvironment.getApplication().getPackageName() + name : name;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class))
                .setup().get();
        // Runs work posted during setup before the tree is inspected.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + name + ":");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Exact specs force the root to 480x800 whatever the window's own size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, otherwise FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    /**
     * Walks depth first in child order; a view that is not VISIBLE is skipped with all its
     * children, and empty texts are not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
