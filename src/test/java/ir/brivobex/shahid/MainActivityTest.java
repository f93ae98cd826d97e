/*
 * Starts whatever activity the manifest names as launcher, on a freshly copied database. It checks
 * that its list shows three records by name and family, and that tapping the second row starts
 * BioAcivity with id "2".
 */
package ir.brivobex.shahid;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherListsTheRecordsAndOpensTheTappedOne() throws Exception {
        // Removing the data folder deletes the database copied by an earlier test, so this run
        // reads the bundled records.
        FileUtils.deleteDirectory(new File("data"));
        // The launch intent comes from the manifest, so the test follows whichever activity is
        // declared as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ir.brivobex.shahid");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("علی نمونه", list.getAdapter().getItem(0));
        assertEquals("حسن فرضی", list.getAdapter().getItem(2));

        // Position 1 is the second row, whose id column is "2".
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BioAcivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
    }
}
