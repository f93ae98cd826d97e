/*
 * Creates the shared Volley queue and the bg_sound player once per process in onCreate, and
 * exposes the application object through a static getter so that other classes can queue requests
 * on it.
 */
package ir.brivobex.shahid;

import android.media.MediaPlayer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds what the screens share: one Volley request queue for Contact and the background sound
 * player that Details starts and pauses.
 */
public class Application extends android.app.Application {

    public static MediaPlayer mediaPlayer;
    private static Application instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null, so nothing may call it before the application
        // is created.
        instance = this;
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // MediaPlayer.create gives back a player that is already prepared, so callers may start it
        // directly; it gives null if the resource cannot be opened.
        mediaPlayer = MediaPlayer.create(this, R.raw.bg_sound);
    }

    public static synchronized Application getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
