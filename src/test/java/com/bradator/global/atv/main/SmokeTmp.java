package com.bradator.global.atv.main;

import static com.bradator.global.atv.main.StartFlow.*;

import android.app.Activity;
import android.content.Intent;

import com.bradator.global._test.AtvCacheTest;
import com.bradator.global._test.AtvCallLogDetailTest;
import com.bradator.global.atv.event.AtvContactEvent;
import com.bradator.global.atv.more.AtvEasterEgg;
import com.bradator.global.atv.more.AtvHiddenLGEMenu;
import com.bradator.global.atv.more.AtvVersionCode;
import com.bradator.global.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class SmokeTmp {
    @Test public void version() throws Exception { grantAll(); Activity a = open(AtvVersionCode.class, new Intent()); for (int i = 0; i < 10; i++) a.findViewById(R.id.ivEasterEggLogo).performClick(); System.out.println("SMK egg " + nextStarted()); open(AtvEasterEgg.class, new Intent()); }
    @Test public void lge() throws Exception { grantAll(); open(AtvHiddenLGEMenu.class, new Intent()); }
    @Test public void event() throws Exception { grantAll(); open(AtvContactEvent.class, new Intent()); }
    @Test public void cache() throws Exception { grantAll(); open(AtvCacheTest.class, new Intent()); }
    @Test public void detail() throws Exception { grantAll(); open(AtvCallLogDetailTest.class, new Intent().putExtra("data", "{\"a\":1}")); }
}
