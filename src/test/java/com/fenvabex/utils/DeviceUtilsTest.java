/*
 * Robolectric tests of DeviceUtils' device identifier, screen class and Google Play id lookups.
 * The identifier test writes ANDROID_ID into the application's secure settings and walks the
 * fallbacks in order. The screen test switches resource qualifiers inside its own sandbox. The
 * Play test calls both the plain and the callback forms of the lookup where Play services are
 * absent.
 */
package com.fenvabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.Settings;

import com.fenvabex.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void identifiersFallBackFromOaidToAndroidIdToBuild() {
        // No OAID on this device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // With no OAID, a non-empty ANDROID_ID is returned as it is.
        assertEquals("a1b2c3d4", DeviceUtils.getDeviceIdentifiers());

        // An empty ANDROID_ID counts as missing, so the next call has to build an identifier.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "");
        String built = DeviceUtils.getDeviceIdentifiers();
        // The built identifier has UUID form, 8-4-4-4-12 lowercase hex digits, and the message
        // shows the value if the match fails.
        assertTrue(built, built.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        // A second call gives the same built identifier, so it is not made anew on each call.
        assertEquals(built, DeviceUtils.getDeviceIdentifiers());
    }

    // DeviceUtils keeps the first application of its sandbox (one per process on a device); a
    // sandbox of its own (another graphics mode) makes that this test's application.
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void deviceTypeAndFullScreenFollowTheScreen() {
        // A 470×320 dp normal screen is a phone and does not count as full screen.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-normal");
        assertEquals(DeviceUtils.TYPE_PHONE, DeviceUtils.getDeviceType());
        assertFalse(DeviceUtils.isAllScreenDevice());

        RuntimeEnvironment.setQualifiers("w800dp-h360dp-normal");
        // Widening to 800×360 dp at the same size class is enough to count as full screen.
        assertTrue(DeviceUtils.isAllScreenDevice());

        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge");
        // A 1280×800 dp xlarge screen is classed as a pad.
        assertEquals(DeviceUtils.TYPE_PAD, DeviceUtils.getDeviceType());
    }

    @Test
    public void googlePlayIdIsNullWithoutPlayServicesAndAnsweredOnTheMainThread() {
        // Without Play services, the plain form of the lookup gives null.
        assertNull(DeviceUtils.getDeviceIdByGooglePlay(RuntimeEnvironment.getApplication()));

        AtomicReference<Looper> answeredOn = new AtomicReference<>();
        // The non-null start value means the final assertNull proves that onSuccess ran with null,
        // rather than that it never ran.
        AtomicReference<String> id = new AtomicReference<>("unset");
        DeviceUtils.getDeviceIdByGooglePlay(RuntimeEnvironment.getApplication(), new DeviceUtils.Callback() {
            @Override
            public void onSuccess(String result) {
                id.set(result);
                answeredOn.set(Looper.myLooper());
            }

            @Override
            public void onFailed(String reason) {
            }
        });
        // The answer arrives asynchronously, so the test polls until the callback has recorded a
        // looper.
        assertTrue(GameHost.waitFor(() -> answeredOn.get() != null));
        assertSame(Looper.getMainLooper(), answeredOn.get());
        // Even a missing id comes through onSuccess with null, not through onFailed.
        assertNull(id.get());
    }
}
