package com.brinenex.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brinenex.R;
import com.brinenex.activity.GuideActivity;
import com.brinenex.activity.SplashActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's run (not a test): Robolectric creates MyApplication and the launcher
 * activity as Android does; the run lets each screen settle, saves it as target/launch/N-Name.png
 * and follows the activity the app starts next. The first-run guide goes on through its own button.
 * Run by start.sh with the stand-in backend already listening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        File dir = new File("target/launch");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        save(activity, dir, 1);
        for (int n = 2; ; n++) {
            settle(Duration.ofSeconds(5));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null && activity instanceof GuideActivity) {
                ((ViewPager) activity.findViewById(R.id.lead_viewpager)).setCurrentItem(3);
                activity.findViewById(R.id.logo_button).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
            settle(Duration.ofSeconds(3));
            save(activity, dir, n);
        }
    }

    /** Runs the main looper for the given app time while background requests come back. */
    private static void settle(Duration duration) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(duration.dividedBy(20));
            Thread.sleep(100);
        }
    }

    private static void save(Activity activity, File dir, int n) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }
}
