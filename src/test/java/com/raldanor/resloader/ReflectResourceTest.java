/*
 * Checks ReflectResource lookups by name with ResSetting reset to an empty path: inflating a
 * layout, finding a widget in it, loading a drawable and opening an asset, and that getInstance
 * refuses an application context.
 */
package com.raldanor.resloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ReflectResourceTest {

    @Test
    public void findsLayoutIdDrawableAndAssetByNameInDebugMode() throws Exception {
        // Resets ResSetting to an empty path and null values before the first lookup.
        ResSetting.getInstance().init("", null, null, false, null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectResource res = ReflectResource.getInstance(activity);

        // The inflated layout is the root searched by the widget lookups that follow.
        View crop = res.getLayoutView("mixsdk_activity_image_crop");
        Button ok = res.getWidgetView(crop, "mixsdk_btn_ok");
        assertEquals("完成", ok.getText().toString());
        // An unknown id name yields null rather than throwing.
        assertEquals(null, res.getWidgetView(crop, "mixsdk_no_such_id"));
        assertNotNull(res.getDrawable("mixsdk_ic_turnon"));
        try (InputStream in = res.getAsset().open("YL-CsdkPramsConfig.ini")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).length() > 0);
        }

        try {
            // An application context is refused with IllegalArgumentException.
            ReflectResource.getInstance(activity.getApplicationContext());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
