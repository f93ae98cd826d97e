/*
 * Copies a bundled SQLite file from the app's assets into the databases folder once, opens it
 * read-write, and answers queries about people, categories and settings. The constructor runs the
 * copy and then the open, so every query method can use mDatabase at once, and all of them share
 * that one connection. Person and category lookups read the info and category tables, some by
 * column name and some by column position. Settings are rows of the settings table: setSettings
 * writes them and the three getters read the last row returned.
 */
package ir.brivobex.shahid.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Queries use the connection opened in openDatabase, not one obtained through the helper.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Used only to reach the assets in copyDatabase.
     */
    private Context mContext;
    /**
     * Set once by openDatabase during construction; every query and settings method goes through
     * it.
     */
    private SQLiteDatabase mDatabase;
    private final String DB_NAME = "shahid.db";
    /**
     * DB_PATH + DB_NAME is the single file path that is checked, copied to and opened.
     */
    private final String DB_PATH = "data/data/ir.brivobex.shahid/databases/";

    public DbHelper(Context context) {
        // Same file name as DB_NAME, no cursor factory, version 1.
        super(context, "shahid.db", null, 1);
        mContext = context;
        // The copy must come first, because openDatabase opens only a file that exists and
        // otherwise tries the copy again.
        copyDatabase();
        openDatabase();
    }

    /**
     * Empty because the tables arrive ready-made in the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * check is there database or not
     *
     * @return true : there is database
     * false: no database
     */
    private boolean isSetDatabase() {

        // Only the file's existence is checked; a copy that fails deletes its empty or partly
        // copied file, so that it is copied again.
        File checkExist = new File(DB_PATH + DB_NAME);
        if (checkExist.exists()) {
            return true;
        } else {
            return false;

        }
    }

    /**
     * copy database from assets folder to database path
     */
    public void copyDatabase() {
        //check exit file or no
        if (!isSetDatabase()) {

            // Declared outside the try so the finally block can close whichever stream was opened
            // before a failure.
            InputStream ins = null;
            FileOutputStream fos = null;
            try {
                // Creates the databases folder and any missing parents, and does nothing if it
                // already exists.
                new File(DB_PATH).mkdirs();

                File dbFile = new File(DB_PATH + DB_NAME);
                dbFile.createNewFile();
                ins = mContext.getAssets().open(DB_NAME);

                fos = new FileOutputStream(dbFile);
                // Copies the whole asset stream into the new file.
                IOUtils.copy(ins, fos);

            } catch (FileNotFoundException fex) {
                fex.printStackTrace();
                new File(DB_PATH + DB_NAME).delete();
            } catch (IOException e) {
                e.printStackTrace();
                new File(DB_PATH + DB_NAME).delete();
            } finally {

                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // The output is flushed before it is closed, and a failure here is only logged.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Logged after each copy attempt, whether it succeeded or not.
            Log.e("copyDatabase", "1");
        }
    }

    /**
     * open database
     */
    private void openDatabase() {

        // Opened read-write because setSettings inserts and updates rows.
        if (isSetDatabase()) {

            mDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

        } else {
            // If the file is still missing, copy again and open once more; when the copy failed
            // again, the open throws.
            copyDatabase();
            mDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        }

    }

    /**
     * get name of person by id
     *
     * @param id : id of person
     * @return name
     */
    public String getName(int id) {
        // The id is bound as a string argument. When no row matches, moveToFirst returns false and
        // reading the row throws.
        Cursor cur = mDatabase.rawQuery("select * from info where id=?", new String[]{id + ""});
        cur.moveToFirst();
        // The column is found by name, so its position in the table doesn't matter. The
        // single-field getters below differ only in the column they read.
        String value = cur.getString(cur.getColumnIndex("name"));
        cur.close();
        return value;
    }

    /**
     * get family of person by id
     *
     * @param id : id of person
     * @return family name
     */
    public String getFamily(int id) {
        Cursor cur = mDatabase.rawQuery("select * from info where id=?", new String[]{id + ""});
        cur.moveToFirst();
        String value = cur.getString(cur.getColumnIndex("family"));
        cur.close();
        return value;
    }

    /**
     * get category of this person
     *
     * @param id
     * @return categoty
     */
    public String getCat(int id) {
        Cursor cur = mDatabase.rawQuery("select * from info where id=?", new String[]{id + ""});
        cur.moveToFirst();
        String value = cur.getString(cur.getColumnIndex("category_key"));
        cur.close();
        return value;
    }

    /**
     * get person biography
     *
     * @param id
     * @return biography
     */
    public String getBiography(int id) {
        Cursor cur = mDatabase.rawQuery("select * from info where id=?", new String[]{id + ""});
        cur.moveToFirst();
        String value = cur.getString(cur.getColumnIndex("biography"));
        cur.close();
        return value;
    }

    /**
     * get will if exists
     *
     * @param id
     * @return will
     */
    public String getWill(int id) {
        Cursor cur = mDatabase.rawQuery("select * from info where id=?", new String[]{id + ""});
        cur.moveToFirst();
        String value = cur.getString(cur.getColumnIndex("will"));
        cur.close();
        return value;
    }

    /**
     * gets person's photo name if exist
     *
     * @param id
     * @return photo name
     */
    public String getPhotoName(int id) {
        Cursor cur = mDatabase.rawQuery("select * from info where id=?", new String[]{id + ""});
        cur.moveToFirst();
        String value = cur.getString(cur.getColumnIndex("photo"));
        cur.close();
        return value;
    }

    /**
     * get all names of people
     *
     * @return people
     */
    public List<String> getAllNames() {
        // Loads every row of info, in the order the query returns them.
        Cursor cur = mDatabase.rawQuery("select * from info", null);
        cur.moveToFirst();
        List<String> mList = new ArrayList<>();
        // Walks getCount rows from the first. On an empty table the loop body never runs, which
        // gives an empty list.
        for (int i = 0; i < cur.getCount(); i++) {
            // Column 1 is read by position; getAllPerson stores this same position as name.
            mList.add(cur.getString(1));
            cur.moveToNext();
        }
        cur.close();
        return mList;
    }

    /**
     * get all photo names
     *
     * @return photos' name
     */
    public List<String> getAllPhotoNames() {
        Cursor cur = mDatabase.rawQuery("select * from info", null);
        cur.moveToFirst();
        List<String> mList = new ArrayList<>();
        for (int i = 0; i < cur.getCount(); i++) {
            // Position 6 is the column that getAllPerson stores under photo.
            mList.add(cur.getString(6));
            cur.moveToNext();
        }
        cur.close();
        return mList;
    }

    /**
     * get list of hashmap of person
     *
     * @return list of hashmap
     */
    public List<HashMap<String, String>> getAllPerson() {
        // Each map holds id, name, family and photo, taken from positions 0, 1, 2 and 6; other
        // columns are skipped.
        Cursor cur = mDatabase.rawQuery("select * from info", null);
        cur.moveToFirst();
        List<HashMap<String, String>> mList = new ArrayList<>();
        for (int i = 0; i < cur.getCount(); i++) {

            HashMap<String, String> myMap = new HashMap<>();
            myMap.put("id", cur.getString(0));
            myMap.put("name", cur.getString(1));
            myMap.put("family", cur.getString(2));
            myMap.put("photo", cur.getString(6));

            mList.add(myMap);
            cur.moveToNext();
        }
        cur.close();

        return mList;
    }

    /**
     * get list of hashmap of category
     *
     * @return list of hasmap
     */
    public List<HashMap<String, String>> getCategorys() {
        // Each map holds id, key and value, taken from positions 0, 1 and 2 of category.
        Cursor cur = mDatabase.rawQuery("select * from category", null);
        cur.moveToFirst();
        List<HashMap<String, String>> mList = new ArrayList<>();
        for (int i = 0; i < cur.getCount(); i++) {

            HashMap<String, String> myMap = new HashMap<>();
            myMap.put("id", cur.getString(0));
            myMap.put("key", cur.getString(1));
            myMap.put("value", cur.getString(2));

            mList.add(myMap);
            cur.moveToNext();
        }
        cur.close();

        return mList;
    }

    /**
     * get value of category by id
     *
     * @param index
     * @return value
     */
    public String getCategoryValue(int index) {
        Cursor cur = mDatabase.rawQuery("select * from category where id=?", new String[]{index + ""});
        cur.moveToFirst();
        // Position 2 is what getCategorys calls value, and position 1 in getCategoryKey is key.
        // When no category has that id, reading the row throws.
        String value = cur.getString(2);
        cur.close();
        return value;
    }

    /**
     * get key of category by id
     *
     * @param index
     * @return category key
     */
    public String getCategoryKey(int index) {
        Cursor cur = mDatabase.rawQuery("select * from category where id=?", new String[]{index + ""});
        cur.moveToFirst();
        String value = cur.getString(1);
        cur.close();
        return value;
    }

    /**
     * search by name and family
     *
     * @param key line search
     * @return list of hasmaps
     */
    public List<HashMap<String, String>> searchInInfo(String... key) {

        List<HashMap<String, String>> mList = new ArrayList<>();
        Cursor cur = null;
        // The number of search words picks the query. Any count other than one or two leaves cur
        // null and returns an empty list.
        switch (key.length) {
            case 1:
                // One word matches a person whose name or family contains it, e.g. "ali" becomes
                // the pattern %ali%. A percent sign or underscore inside the word also acts as a
                // LIKE wildcard.
                cur = mDatabase.rawQuery("SELECT * FROM `info` WHERE `name` LIKE ? OR `family` LIKE ?",
                        new String[]{"%" + key[0] + "%", "%" + key[0] + "%"});
                break;
            case 2:
                // With two words, both must match: the first inside name and the second inside
                // family.
                cur = mDatabase.rawQuery("SELECT * FROM `info` WHERE `name` LIKE ? AND `family` LIKE ?",
                        new String[]{"%" + key[0] + "%", "%" + key[1] + "%"});
                break;
        }

        if (cur != null) {
            cur.moveToFirst();
            for (int i = 0; i < cur.getCount(); i++) {

                HashMap<String, String> myMap = new HashMap<>();
                // Unlike getAllPerson, this loop finds its columns by name.
                myMap.put("id", cur.getString(cur.getColumnIndex("id")));
                myMap.put("name", cur.getString(cur.getColumnIndex("name")));
                myMap.put("family", cur.getString(cur.getColumnIndex("family")));
                myMap.put("photo", cur.getString(cur.getColumnIndex("photo")));

                mList.add(myMap);
                cur.moveToNext();
            }
            cur.close();
        }
        return mList;
    }

    /**
     * @return number of records in settings
     */
    public int getNumberSettings() {
        // Counts rows only; setSettings uses this count to choose between insert and update.
        Cursor cur = mDatabase.rawQuery("select * from `settings`",null);
        int count = cur.getCount();
        cur.close();
        return count;
    }

    public void setSettings(String fontSize, String fontColor, String backgroundSound) {
        // With 0 or 1 rows a new row is inserted, and with 2 or more the row with id 2 is
        // overwritten. So, starting from an empty table, the first two calls insert and every
        // later call updates.
        if (getNumberSettings()<2){
            ContentValues cv = new ContentValues();
            cv.put("textSize",fontSize);
            cv.put("textColor",fontColor);
            cv.put("backgroundSound",backgroundSound);
            mDatabase.insert("settings",null,cv);
        }else {
            mDatabase.execSQL("UPDATE `settings` set textSize=? , textColor=? , backgroundSound=? where id=2"
                    ,new Object[]{fontSize,fontColor,backgroundSound});
        }
    }

    public String getFontSize() {
        Cursor cu = mDatabase.rawQuery("select * from `settings`",null);
        // Reads the last row returned; with no settings rows there is nothing to read and the call
        // throws.
        cu.moveToLast();
        String value = cu.getString(cu.getColumnIndex("textSize"));
        cu.close();
        return value;
    }
    /**
     * Same last-row read as getFontSize, for textColor.
     */
    public String getFontColor() {
        Cursor cu = mDatabase.rawQuery("select * from `settings`",null);
        cu.moveToLast();
        String value = cu.getString(cu.getColumnIndex("textColor"));
        cu.close();
        return value;
    }
    /**
     * Same last-row read, for backgroundSound.
     */
    public String getBackgroundSound() {
        Cursor cu = mDatabase.rawQuery("select * from `settings`",null);
        cu.moveToLast();
        String value = cu.getString(cu.getColumnIndex("backgroundSound"));
        cu.close();
        return value;
    }
}
