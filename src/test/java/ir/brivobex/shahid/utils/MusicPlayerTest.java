/*
 * Checks that MusicPlayer, built from the application context, can start playing the bg_sound
 * resource right after construction without its caller preparing it.
 */
package ir.brivobex.shahid.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ir.brivobex.shahid.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Test
    public void startsPlayingTheBackgroundSound() throws Exception {
        // Without registered media info the shadow player cannot prepare this resource; here it
        // lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ir.brivobex.shahid/" + R.raw.bg_sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicPlayer player = new MusicPlayer(RuntimeEnvironment.getApplication());
        // Under EMULATE, a start in the wrong state errors instead of being allowed, so playing
        // proves that the constructor left the player prepared.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.start();
        assertTrue(player.isPlaying());
    }
}
