package ir.brivobex.shahid.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import ir.brivobex.shahid.R;

public class MusicPlayer extends MediaPlayer {
    public MusicPlayer(Context context) throws IOException {
        // Loads R.raw.bg_sound into this player itself and prepares it, so start() plays it.
        setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bg_sound));
        prepare();
    }
}
