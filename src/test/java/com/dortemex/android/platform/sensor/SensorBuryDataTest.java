/*
 * Starts the tracking SDK through SensorBuryData.init, with a registered ISensorBuryService that
 * supplies empty super and user properties. It then sends one click event and catches it with an
 * SDK event listener. The event arrives asynchronously, so the test polls for up to fifteen
 * seconds, idling the main looper, before reading the latest event's name and properties. After
 * each test, the service is unregistered and the SDK's static instance map is emptied by
 * reflection.
 */
package com.dortemex.android.platform.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortemex.android.lib.track.THDebugMode;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SensorBuryDataTest {

    /** The tracking SDK keeps its started instance per process: drop it so other test classes start their own. */
    @After
    public void tearDown() throws Exception {
        // Unregistered first so no later test finds this anonymous service.
        THServiceManager.unregister(ISensorBuryService.class);
        // sInstanceMap is a private static field of the SDK's base class, looked up by name. If it
        // were renamed, this line would fail with NoSuchFieldException.
        Field instances = Class.forName("com.sensorsdata.analytics.android.sdk.AbstractSensorsDataAPI").getDeclaredField("sInstanceMap");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
    }

    @Test
    public void aClickEventReachesTheTrackingSdkWithItsElementFields() throws Exception {
        // Both property methods return new empty objects, so the event carries only what
        // trackClickElement and the SDK add.
        THServiceManager.register(ISensorBuryService.class, new ISensorBuryService() {
            @Override
            public JSONObject getSuperProperties() {
                return new JSONObject();
            }

            @Override
            public JSONObject getUserProperties() {
                return new JSONObject();
            }
        });
        // Initialised with debug mode off and a tracking URL, after the service above has been
        // registered.
        SensorBuryData.init(RuntimeEnvironment.getApplication(), THDebugMode.DEBUG_OFF, "https://track.shop-main.example/sa", "default");
        final List<JSONObject> events = new CopyOnWriteArrayList<>();
        // Only trackEvent records anything. The other callbacks stay empty because the test makes
        // no login or identity calls.
        SensorsDataAPI.sharedInstance().addEventListener(new SAEventListener() {
            @Override
            public void trackEvent(JSONObject jsonObject) {
                events.add(jsonObject);
            }

            @Override
            public void login() {
            }

            @Override
            public void logout() {
            }

            @Override
            public void identify() {
            }

            @Override
            public void resetAnonymousId() {
            }
        });

        // The arguments are element id, page, content and event name. The assertions check the id,
        // the content and the name.
        SensorBuryData.trackClickElement("upload", "/uploadTask", "图片 - 上传成功", "clickElement");

        long end = System.currentTimeMillis() + 15000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no event", !events.isEmpty());
        // Only the latest event is checked, not how many events arrived.
        JSONObject event = events.get(events.size() - 1);
        assertEquals("clickElement", event.getString("event"));
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("upload", properties.getString("elementId"));
        assertEquals("图片 - 上传成功", properties.getString("elementContent"));
    }
}
