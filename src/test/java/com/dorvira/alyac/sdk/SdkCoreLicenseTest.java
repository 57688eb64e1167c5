/*
 * Points the SDK at a LicenseServer through the dorvira.server.url system property, initialises
 * SDKManager with MemoryClean and BatteryOptimizer, and waits for initLicense to call back. After
 * the refusal it checks that exactly one licence request was sent and that both modules are
 * initialised but unavailable. It also checks that they answer NEED_LICENSE_CHECK without calling
 * their callbacks and that no licence info is reported. tearDown clears the property and stops the
 * server so the next test starts from defaults.
 */
package com.dorvira.alyac.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.dorvira.alyac.sdk.base.SDKManager;
import com.dorvira.alyac.sdk.base.SDKResult;
import com.dorvira.alyac.sdk.battery.BatteryOptimizer;
import com.dorvira.alyac.sdk.battery.BatteryOptimizerCallback;
import com.dorvira.alyac.sdk.memory.MemoryClean;
import com.dorvira.alyac.sdk.memory.MemoryCleanCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.license.LicenseServer;

/** The SDK licence, checked at the refusing stand-in server, gates MemoryClean and BatteryOptimizer. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreLicenseTest {
    /**
     * Stays null if a test fails before creating the server, which is why tearDown checks for
     * null.
     */
    private LicenseServer server;

    @After
    public void tearDown() {
        System.clearProperty("dorvira.server.url");
        if (server != null) server.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> T failingCallback(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> { fail("callback " + method.getName() + " without a licence"); return null; });
    }

    @Test
    public void refusedLicenceLeavesMemoryCleanAndBatteryOptimizerUnavailable() throws Exception {
        server = new LicenseServer(0);
        System.setProperty("dorvira.server.url", server.getUrl());
        Application app = RuntimeEnvironment.getApplication();

        BatteryOptimizer.INSTANCE.setEnableBatteryUsingAppDetectService(false);
        SDKManager.INSTANCE.initialize(app, false, MemoryClean.INSTANCE, BatteryOptimizer.INSTANCE);
        CountDownLatch done = new CountDownLatch(1);
        // The latch is released whatever the result is; the 20-second bound keeps a lost reply
        // from hanging the test.
        SDKManager.INSTANCE.initLicense(app, "YOUR_ALYAC_LICENSE_KEY", result -> done.countDown());
        assertTrue(done.await(20, TimeUnit.SECONDS));

        // Exactly one request, a POST to /sdk_license, reached the server.
        assertEquals(Collections.singletonList("POST /sdk_license"), server.getRequests());
        // Initialisation still completes; only availability depends on the licence.
        assertTrue(MemoryClean.INSTANCE.isInitialized());
        assertFalse(MemoryClean.INSTANCE.isAvailable());
        assertFalse(BatteryOptimizer.INSTANCE.isAvailable());
        assertEquals(SDKResult.NEED_LICENSE_CHECK, MemoryClean.INSTANCE.getRunningProcessList(
                failingCallback(MemoryCleanCallback.OnGetRunningProcess.class)));
        assertEquals(SDKResult.NEED_LICENSE_CHECK, BatteryOptimizer.INSTANCE.optimize(
                failingCallback(BatteryOptimizerCallback.OnOptimize.class), new ArrayList<String>(), app));
        // An empty string means no licence info was kept.
        assertEquals("", SDKManager.INSTANCE.getLicenseInfo());
    }
}
