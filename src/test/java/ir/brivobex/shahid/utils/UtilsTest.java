/*
 * Checks how Utils maps a photo file name to a drawable: the part before the dot names the
 * drawable, and an unknown name or one without a dot falls back to the error icon.
 */
package ir.brivobex.shahid.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.brivobex.shahid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void photoNameGivesItsDrawableAndANameWithoutDotTheErrorIcon() {
        Context context = RuntimeEnvironment.getApplication();
        // "p2.jpg" loses its extension and resolves to R.drawable.p2.
        assertEquals(R.drawable.p2, (int) Utils.getResourceIdByName("p2.jpg", context));
        // Without a dot the name does not resolve, so the error icon comes back.
        assertEquals(R.drawable.ic_error_outline_black_24dp, (int) Utils.getResourceIdByName("p2", context));
    }

    @Test
    public void aNameWithNoDrawableGivesTheErrorIcon() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.ic_error_outline_black_24dp, (int) Utils.getResourceIdByName("p9.jpg", context));
        // With no matching drawable, the error icon is loaded instead, so the result is not null.
        assertNotNull(Utils.getDrawableByName("p9.jpg", context));
    }
}
