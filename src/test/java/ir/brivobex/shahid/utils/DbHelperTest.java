/*
 * Tests DbHelper against the database asset that it copies into the app's databases folder on
 * first use. Every test deletes the copy beforehand, so each DbHelper copies the asset again and
 * settings written earlier do not carry over. The tests cover lookups by id, whole-table lists,
 * category reads, name and family search, and the settings row, plus a failed copy caused by an
 * empty asset manager.
 */
package ir.brivobex.shahid.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteCantOpenDatabaseException;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private DbHelper db;

    @Before
    public void freshCopy() throws IOException {
        // Under Robolectric the app's files land in a data folder below the working directory.
        // Deleting it makes the constructor below copy the asset afresh.
        FileUtils.deleteDirectory(new File("data"));
        db = new DbHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Collects the id column in row order so that search results compare as one list.
     */
    private static List<String> ids(List<HashMap<String, String>> rows) {
        String[] ids = new String[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = rows.get(i).get("id");
        }
        return Arrays.asList(ids);
    }

    @Test
    public void copiesTheAssetOnFirstUseAndOpensIt() {
        // The copy was already made by the DbHelper built in freshCopy.
        assertTrue(new File("data/data/ir.brivobex.shahid/databases/shahid.db").length() > 0);
        assertEquals(Arrays.asList("علی", "رضا", "حسن"), db.getAllNames());
    }

    @Test
    public void aFailedCopyLeavesNoFileAndTheOpenThrows() throws IOException {
        // Deleted again because freshCopy's DbHelper has just copied the asset, and this test
        // needs the copy to come from the context below.
        FileUtils.deleteDirectory(new File("data"));
        final Context withoutAsset = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                // An AssetManager with nothing added holds no database asset, so the copy fails.
                return new AssetManager();
            }
        };
        // The open fails with SQLiteCantOpenDatabaseException, and the check below shows that the
        // failed copy left no partial file behind.
        assertThrows(SQLiteCantOpenDatabaseException.class, () -> new DbHelper(withoutAsset));
        assertFalse(new File("data/data/ir.brivobex.shahid/databases/shahid.db").exists());
    }

    @Test
    public void looksUpEachColumnById() {
        assertEquals("رضا", db.getName(2));
        assertEquals("آزمایشی", db.getFamily(2));
        // The category column holds a key, "modafe", the same key as the second categories row.
        assertEquals("modafe", db.getCat(2));
        assertEquals("زندگی نامه نمونه برای رکورد دوم.", db.getBiography(2));
        assertEquals("وصیت نامه نمونه برای رکورد دوم.", db.getWill(2));
        assertEquals("p2.jpg", db.getPhotoName(2));
    }

    @Test
    public void listsPhotosAndPeople() {
        assertEquals(Arrays.asList("p1.jpg", "p2.jpg", "p3.jpg"), db.getAllPhotoNames());
        HashMap<String, String> third = db.getAllPerson().get(2);
        assertEquals("3", third.get("id"));
        assertEquals("حسن", third.get("name"));
        assertEquals("فرضی", third.get("family"));
        assertEquals("p3.jpg", third.get("photo"));
    }

    @Test
    public void readsCategories() {
        HashMap<String, String> second = db.getCategorys().get(1);
        assertEquals("2", second.get("id"));
        assertEquals("modafe", second.get("key"));
        assertEquals("مدافعان حرم", second.get("value"));
        // getCategorys().get(1) is the row with id 2, yet getCategoryValue(1) gives the defa row.
        // The argument therefore picks the first row (id 1), not list index 1.
        assertEquals("دفاع مقدس", db.getCategoryValue(1));
        assertEquals("defa", db.getCategoryKey(1));
    }

    @Test
    public void searchesNameOrFamilyWithOneKeyNameAndFamilyWithTwo() {
        // One key matches on either name or family, and it matches part of a word: "فرض" finds the
        // family "فرضی".
        assertEquals(Arrays.asList("2"), ids(db.searchInInfo("رضا")));
        assertEquals(Arrays.asList("3"), ids(db.searchInInfo("فرض")));
        // With two keys, both the name and the family must match the same row.
        assertEquals("p1.jpg", db.searchInInfo("علی", "نمونه").get(0).get("photo"));
        assertTrue(db.searchInInfo("علی", "فرضی").isEmpty());
        // Adding the category key defa leaves no rows for this name and family, so the third key
        // filters further.
        assertTrue(db.searchInInfo("علی", "نمونه", "defa").isEmpty());
    }

    @Test
    public void insertsASecondSettingsRowThenUpdatesIt() {
        // The bundled database holds one settings row, with font size 14.
        assertEquals(1, db.getNumberSettings());
        assertEquals("14", db.getFontSize());

        // The first save adds a second row, and getFontSize reads the new row.
        db.setSettings("18", "#FF0000", "false");
        assertEquals(2, db.getNumberSettings());
        assertEquals("18", db.getFontSize());

        // Later saves update that second row, so the count stays at 2.
        db.setSettings("20", "#0000FF", "true");
        assertEquals(2, db.getNumberSettings());
        assertEquals("20", db.getFontSize());
        assertEquals("#0000FF", db.getFontColor());
        assertEquals("true", db.getBackgroundSound());
    }
}
