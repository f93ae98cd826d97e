package ir.brivobex.shahid.utils;

import android.content.Context;
import android.media.MediaPlayer;

import ir.brivobex.shahid.R;

public class MusicPlayer extends MediaPlayer {
    private MediaPlayer mp;
    public MusicPlayer(Context context) {
        // Loads R.raw.bg_sound into the separate player held in mp.
        mp = MediaPlayer.create(context,R.raw.bg_sound);
    }
}
