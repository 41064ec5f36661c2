/*
 * Checks the exact edge of the repeated-tap window and dp2px rounding at density 1.5.
 */
package com.telsara.boot.ad.utils;

import static com.telsara.boot.ad.TestSupport.advance;
import static com.telsara.boot.ad.TestSupport.letTapWindowPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aTapCountsAsRepeatedOnlyWithinOneSecondOfThePreviousOne() {
        letTapWindowPass();
        assertFalse(CommUtils.isClickValid());
        // A call 0 ms after the last one is repeated. Each call stamps the time, so the next gap
        // starts here.
        assertTrue(CommUtils.isClickValid());
        advance(Duration.ofMillis(999));
        assertTrue(CommUtils.isClickValid());
        // This call is exactly 1000 ms after the 999 ms one, which is not under 1000, so it is not
        // repeated.
        advance(Duration.ofMillis(1000));
        assertFalse(CommUtils.isClickValid());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dp2pxRoundsToTheNearestPixel() {
        Context context = RuntimeEnvironment.getApplication();
        // hdpi is density 1.5: 1 dp is 1.5 + 0.5 = 2.0, 0.9 dp is 1.85, and 0.3 dp is 0.95, each
        // truncated.
        assertEquals(2, DensityTool.dp2px(context, 1f));
        assertEquals(1, DensityTool.dp2px(context, 0.9f));
        assertEquals(0, DensityTool.dp2px(context, 0.3f));
    }
}
