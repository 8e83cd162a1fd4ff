/*
 * Checks under Robolectric that the app context's package name is the build's application ID, and
 * that the app_name string resource, looked up by name in that package, reads azyw.
 */
package com.melretia.jwgly.azyw;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void appPackageAndResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(BuildConfig.APPLICATION_ID, context.getPackageName());
        int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        assertEquals("azyw", context.getString(id));
    }
}
