/*
 * Exercises BioAcivity and the screens it opens (Details, Contact, the memory and settings
 * dialogs) under Robolectric on a freshly copied database. Helpers build a record screen from an
 * id extra and turn the intent a screen started into a new activity built with that intent. They
 * also click views or dialog buttons and then idle the main looper, so that posted work runs
 * before the checks. The settings tests share one path: record 1's biography card opens Details,
 * which plays the background sound. The settings dialog then reads and writes the "settings"
 * preferences and the player's state.
 */
package ir.brivobex.shahid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lazy loading delays creating the application until it is first asked for. Application.onCreate,
 * and with it MediaPlayer.create for bg_sound, then runs after setUp has registered that sound's
 * media info.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecordScreensTest {

    @Before
    public void setUp() throws Exception {
        FileUtils.deleteDirectory(new File("data"));
        // The shadow player can only prepare a data source that has registered media info; this
        // one lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ir.brivobex.shahid/" + R.raw.bg_sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The id goes in as a string extra, the same way MainActivity sends it.
     */
    private static BioAcivity bio(String id) {
        return Robolectric.buildActivity(BioAcivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so a second call sees only later
     * starts. The new activity is built with that same intent, so its extras reach it.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as showing a dialog, before the caller
        // checks the screen.
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog settings(Details details) {
        click(details, R.id.settingsImg);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void recordShowsNameAndPhotoAndBackFinishes() throws Exception {
        BioAcivity bio = bio("1");
        assertEquals("علی نمونه", text(bio, R.id.shahidName));
        // A real pause lets work on other threads finish. Idling the looper for 250 ms of its
        // clock then runs what that work posted and any delayed steps before the photo is read.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        ImageView photo = bio.findViewById(R.id.shahidPhoto);
        // getCreatedFromResId proves the bitmap was decoded from the p1 drawable, which is the
        // resource that record 1's photo name p1.jpg maps to.
        assertEquals(R.drawable.p1, shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getCreatedFromResId());

        click(bio, R.id.menu_back_imgview);
        assertTrue(bio.isFinishing());
    }

    @Test
    public void cardsOpenBiographyAndWillInDetails() {
        BioAcivity bio = bio("2");
        click(bio, R.id.lifeStyleCard);
        Details details = follow(bio, Details.class);
        assertEquals("زندگی نامه", text(details, R.id.txtTitle));
        assertEquals("رضا آزمایشی", text(details, R.id.txtName));
        assertEquals("زندگی نامه نمونه برای رکورد دوم.", text(details, R.id.txtDetails));

        click(bio, R.id.willCard);
        details = follow(bio, Details.class);
        assertEquals("وصیت نامه", text(details, R.id.txtTitle));
        assertEquals("وصیت نامه نمونه برای رکورد دوم.", text(details, R.id.txtDetails));
    }

    @Test
    public void shortTextsOnlyShowAToast() {
        BioAcivity bio = bio("3");
        click(bio, R.id.lifeStyleCard);
        assertEquals("زندگی نامه ای از شهید در دسترس برنامه نویس نیست!", ShadowToast.getTextOfLatestToast());
        click(bio, R.id.willCard);
        assertEquals("وصیت نامه ای در دسترس برنامه نویس نیست!!", ShadowToast.getTextOfLatestToast());
        // Neither card started an activity, because record 3's texts only produce toasts.
        assertNull(shadowOf(bio).getNextStartedActivity());
    }

    @Test
    public void memoryDialogOpensContactWithTheNameOrCloses() {
        BioAcivity bio = bio("2");
        click(bio, R.id.memoryCard);
        // The positive button opens Contact, and the follow below checks that the subject is
        // filled with the record's name.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Contact contact = follow(bio, Contact.class);
        assertEquals("خاطره شهید رضا آزمایشی", text(contact, R.id.txtSubject));

        // The same record screen is clicked again; the negative button only dismisses the dialog
        // and starts nothing.
        click(bio, R.id.memoryCard);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherTypeShowsMemories() {
        bio("1");
        Details details = Robolectric.buildActivity(Details.class, new Intent().putExtra("type", 2)).setup().get();
        assertEquals("خاطرات", text(details, R.id.txtTitle));
        assertEquals("send it for we!", text(details, R.id.txtDetails));
    }

    @Test
    public void shareSendsPrefixNameAndTextAndBackFinishes() {
        BioAcivity bio = bio("1");
        click(bio, R.id.willCard);
        Details details = follow(bio, Details.class);
        click(details, R.id.imgShare);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the prefix and the name on one line, then the will text on the next.
        assertEquals("شهید علی نمونه\nوصیت نامه نمونه برای رکورد اول.", share.getStringExtra(Intent.EXTRA_TEXT));

        click(details, R.id.menu_back_imgview);
        assertTrue(details.isFinishing());
    }

    @Test
    public void settingsShowSavedValuesResizeThePreviewAndSave() {
        Details details = follow(clickBiography(), Details.class);
        // With nothing saved, opening Details starts the background sound.
        assertTrue(Application.mediaPlayer.isPlaying());
        AlertDialog dialog = settings(details);
        DiscreteSeekBar seekBar = dialog.findViewById(R.id.textSizeDiscreteSeekBar);
        SwitchCompat sound = dialog.findViewById(R.id.backgroundSoundSwitch);
        TextView sample = dialog.findViewById(R.id.sampleTextView);
        // With nothing saved, the bar starts at 0 and the sound switch is on.
        assertEquals(0, seekBar.getProgress());
        assertTrue(sound.isChecked());

        // Moving the bar to 4 shows the sample at 18; the same 18 is saved below and read back as
        // progress 4 when the dialog is opened again.
        moveByUser(seekBar, 4);
        assertEquals(18f, sample.getTextSize(), 0.01f);
        sound.setChecked(false);
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences preferences = details.getSharedPreferences("settings", 0);
        // A default of 0 makes a missing key fail this check, so passing proves that 18 was
        // written.
        assertEquals(18f, preferences.getFloat("textSize", 0), 0.01f);
        // The default true would fail the check if the key were missing, so passing proves that
        // false was stored.
        assertFalse(preferences.getBoolean("backgroundSound", true));
        assertEquals(18f, ((TextView) details.findViewById(R.id.txtDetails)).getTextSize(), 0.01f);
        // Saving with the switch off also stops the running player, not only the stored flag.
        assertFalse(Application.mediaPlayer.isPlaying());

        // Opening the dialog again shows the saved values, not the defaults.
        dialog = settings(details);
        assertEquals(4, ((SeekBar) dialog.findViewById(R.id.textSizeDiscreteSeekBar)).getProgress());
        assertFalse(((SwitchCompat) dialog.findViewById(R.id.backgroundSoundSwitch)).isChecked());
    }

    @Test
    public void soundSwitchedOffThenOnPlaysAgain() {
        Details details = follow(clickBiography(), Details.class);
        // As on a device: a stopped player cannot start again until it is prepared.
        shadowOf(Application.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        AlertDialog dialog = settings(details);
        ((SwitchCompat) dialog.findViewById(R.id.backgroundSoundSwitch)).setChecked(false);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = settings(details);
        ((SwitchCompat) dialog.findViewById(R.id.backgroundSoundSwitch)).setChecked(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Under EMULATE, starting a stopped player puts it into an error state. Playing here
        // therefore shows that switching back on leaves the player able to start.
        assertTrue(Application.mediaPlayer.isPlaying());
    }

    @Test
    public void cancelStoresNothing() {
        Details details = follow(clickBiography(), Details.class);
        AlertDialog dialog = settings(details);
        moveByUser((DiscreteSeekBar) dialog.findViewById(R.id.textSizeDiscreteSeekBar), 6);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Neither the bar move nor the cancel wrote textSize, so values are stored only by the
        // positive button.
        assertFalse(details.getSharedPreferences("settings", 0).contains("textSize"));
    }

    /**
     * Record 1 is used because its biography opens Details, whereas record 3's only shows a toast.
     */
    private static BioAcivity clickBiography() {
        BioAcivity bio = bio("1");
        click(bio, R.id.lifeStyleCard);
        return bio;
    }

    /** Moves the bar as a drag does: SeekBar's own update with fromUser true. */
    private static void moveByUser(SeekBar seekBar, int progress) {
        // SeekBar's public setProgress reports fromUser as false, so listeners that act only on
        // drags would ignore it. The last argument, animate false, applies the value at once.
        ReflectionHelpers.callInstanceMethod(android.widget.ProgressBar.class, seekBar, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }
}
