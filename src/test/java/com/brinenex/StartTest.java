/*
 * Robolectric tests of the launch flow. On first run the splash hands over to the guide after its
 * delay, and only leaving the guide through its logo button makes later starts go to the main
 * screen. They also check that a splash closed early launches nothing once its delay would have
 * run out. They further check that destroying the main screen stops the java.util.Timer thread it
 * starts.
 */
package com.brinenex;

import android.support.v4.view.ViewPager;

import com.brinenex.activity.GuideActivity;
import com.brinenex.activity.SplashActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunGoesThroughTheGuideLaterRunsStraightToMain() {
        SplashActivity2 splash = start(SplashActivity2.class);
        // Five seconds of idle time let the splash's delayed hand-over run.
        idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        GuideActivity guide = follow(splash, GuideActivity.class);

        ((ViewPager) guide.findViewById(R.id.lead_viewpager)).setCurrentItem(3);
        // The logo button is used on page index 3; at index 2 it is hidden, as the next test
        // checks.
        click(guide, R.id.logo_button);
        follow(guide, MainActivity.class);

        SplashActivity2 again = start(SplashActivity2.class);
        // This time the main button on the splash goes straight to MainActivity, so the guide's
        // completion was remembered.
        click(again, R.id.main_button);
        follow(again, MainActivity.class);
    }

    @Test
    public void leavingTheGuideEarlyKeepsItForTheNextStart() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.lead_viewpager);
        pager.setCurrentItem(2);
        assertEquals(android.view.View.GONE, guide.findViewById(R.id.logo_button).getVisibility());
        // Finishing the guide without the logo button must not mark it as seen.
        guide.finish();

        SplashActivity2 splash = start(SplashActivity2.class);
        click(splash, R.id.main_button);
        follow(splash, GuideActivity.class);
    }

    @Test
    public void leavingTheSplashBeforeItEndsOpensNothingLater() {
        ActivityController<SplashActivity2> controller = Robolectric.buildActivity(SplashActivity2.class).setup();
        // The back press and a full teardown come before the delay ends; after five idle seconds,
        // no activity may have been started.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void closingMainEndsItsBannerTimer() throws Exception {
        // Timer threads alive before MainActivity starts are excluded, so exactly one new one is
        // attributed to it.
        Set<Thread> before = timerThreads();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertEquals(1, started.size());
        main.pause().stop().destroy();
        Thread timer = started.iterator().next();
        // The thread exits once its Timer is cancelled; join waits up to five seconds for that.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-0, Timer-1 and so on, so the prefix picks
            // them out.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }
}
