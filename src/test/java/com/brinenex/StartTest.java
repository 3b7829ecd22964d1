package com.brinenex;

import android.support.v4.view.ViewPager;

import com.brinenex.activity.GuideActivity;
import com.brinenex.activity.SplashActivity2;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunGoesThroughTheGuideLaterRunsStraightToMain() {
        SplashActivity2 splash = start(SplashActivity2.class);
        idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        GuideActivity guide = follow(splash, GuideActivity.class);

        ((ViewPager) guide.findViewById(R.id.lead_viewpager)).setCurrentItem(3);
        click(guide, R.id.logo_button);
        follow(guide, MainActivity.class);

        SplashActivity2 again = start(SplashActivity2.class);
        click(again, R.id.main_button);
        follow(again, MainActivity.class);
    }

    @Test
    public void leavingTheGuideEarlyKeepsItForTheNextStart() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.lead_viewpager);
        pager.setCurrentItem(2);
        assertEquals(android.view.View.GONE, guide.findViewById(R.id.logo_button).getVisibility());
        guide.finish();

        SplashActivity2 splash = start(SplashActivity2.class);
        click(splash, R.id.main_button);
        follow(splash, GuideActivity.class);
    }
}
