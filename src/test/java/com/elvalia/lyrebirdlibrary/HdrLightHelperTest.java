/*
 * Tests the helper's resource loading and its tone-curve builder, which fills a 256-entry lookup
 * table from control points.
 */
package com.elvalia.lyrebirdlibrary;

import static org.junit.Assert.*;


import effects.ControlPoint;
import effects.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class HdrLightHelperTest {

    @Test
    public void constructingLoadsEveryNamedRawResource() {
        HdrLightHelper helper = new HdrLightHelper(RuntimeEnvironment.getApplication());
        Set<String> loaded = new TreeSet<>(), expected = new TreeSet<>();
        // Each loader's bytes are read back as text so they can be compared with the expected
        // two-digit hex names.
        for (ResourceLoader loader : helper.loaders) loaded.add(new String(loader.data));
        // Ids 0x00 to 0x32 give 51 names; skipping 0x01 and 0x14 leaves the 49 checked below.
        for (int id = 0; id <= 0x32; id++) if (id != 1 && id != 0x14) expected.add(String.format("%02x", id));
        assertEquals(49, helper.loaders.size());
        assertEquals(expected, loaded);
    }

    @Test
    public void toneCurveFitsTheControlPoints() {
        int[] curve = new int[256];
        HdrLightHelper.buildToneCurve(new ControlPoint[] {new ControlPoint(0, 0), new ControlPoint(255, 255)}, curve);
        // Endpoints (0,0) and (255,255) alone must give the identity map.
        for (int x = 0; x < 256; x++) assertEquals(x, curve[x]);
        HdrLightHelper.buildToneCurve(new ControlPoint[] {new ControlPoint(0, 0), new ControlPoint(128, 200),
                new ControlPoint(255, 255)}, curve);
        assertEquals(0, curve[0]);
        assertEquals(200, curve[128]);
        // A raised middle point lifts the curve on both sides of it, yet it stays within 255.
        assertTrue(curve[64] > 64 && curve[200] > 200 && curve[200] <= 255);
        assertEquals(255, curve[255]);
    }
}
