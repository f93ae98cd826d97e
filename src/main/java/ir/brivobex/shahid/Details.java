/*
 * Shows one record's full biography or will, chosen by the int "type" extra, for the id taken from
 * BioAcivity's static field. initialize binds views, fills title and body from DbHelper, builds a
 * plain-text share intent and wires the back, share and settings buttons; setUIWithSettings then
 * applies the saved text size and background-sound choice. The settings dialog stores both values
 * in the "settings" preferences and applies them at once. The media player is held by Application
 * and only started or paused here.
 */
package ir.brivobex.shahid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.brivobex.shahid.utils.DbHelper;
import ir.brivobex.shahid.utils.Utils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class Details extends AppCompatActivity {

    /**
     * Static, so the values outlive each instance; both are reassigned on every onCreate.
     */
    private static int id = -1;
    private static int type = -1;
    private TextView txtTitle;
    private TextView txtDetails;
    private TextView txtName;
    private DbHelper db;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_fragment);

        // A missing "type" key in existing extras reads as 0, which shows the biography.
        type = getIntent().getExtras().getInt("type");
        // If BioAcivity has not been created in this process, this is still -1.
        id = BioAcivity.id;
        // set up DB
        initialize();
        // Must follow initialize, which assigns sharedpreferences and txtDetails that this call
        // reads.
        setUIWithSettings();
    }

    private void initialize() {
        db = new DbHelper(this);
        txtTitle = findViewById(R.id.txtTitle);
        txtDetails = findViewById(R.id.txtDetails);
        txtName = findViewById(R.id.txtName);
        txtDetails.setTypeface(Typeface.createFromAsset(this.getAssets(), "font/tahoma.ttf"));
        txtName.setText(db.getName(id) + " " + db.getFamily(id));
        if (type == 0) {
            txtTitle.setText("زندگی نامه");
            txtDetails.setText(db.getBiography(id));
        } else if (type == 1) {
            txtTitle.setText("وصیت نامه");
            txtDetails.setText(db.getWill(id));
        } else {
            txtTitle.setText("خاطرات");
            txtDetails.setText("send it for we!");
        }
        final Intent shareIntent = new Intent();
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Other types add no EXTRA_TEXT, so the share button then sends a text intent with no
        // body.
        if (type == 0) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, "شهید " + db.getName(id) + " " + db.getFamily(id) + "\n" + db.getBiography(id));
        } else if (type == 1) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, "شهید " + db.getName(id) + " " + db.getFamily(id) + "\n" + db.getWill(id));
        }

        ImageView imgPhoto = findViewById(R.id.imgPhoto);
        Picasso.with(this)
                .load(Utils.getResourceIdByName(db.getPhotoName(id), this))
                .error(R.drawable.ic_error_outline_black_24dp)
                .into(imgPhoto);

        ImageView img = findViewById(R.id.imgShare);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(shareIntent);
            }
        });

        ImageView backImgView = findViewById(R.id.menu_back_imgview);
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assigned here, before setUIWithSettings runs; createAlertDialog and setUIWithSettings
        // read these preferences and savePref writes them.
        sharedpreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        ImageView settingsImg = findViewById(R.id.settingsImg);
        settingsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createAlertDialog();
            }
        });
    }

    private void createAlertDialog() {
        final AlertDialog.Builder alBuilder = new AlertDialog.Builder(this);
        final View v = this.getLayoutInflater().inflate(R.layout.layout_settings, null);
        final DiscreteSeekBar textSizeDiscreteSeekBar = v.findViewById(R.id.textSizeDiscreteSeekBar);
        final TextView sampleTextView = v.findViewById(R.id.sampleTextView);
        final SwitchCompat backgroundSoundSwitch = v.findViewById(R.id.backgroundSoundSwitch);
        // The bar counts whole steps above 14: a saved 18.0 gives progress 4, the default 14.0
        // gives 0, and 16.5 is truncated to 2.
        textSizeDiscreteSeekBar.setProgress(((int) sharedpreferences.getFloat("textSize", 14.0f)) - 14);
        sampleTextView.setTextSize(sharedpreferences.getFloat("textSize", 14.0f));
        sampleTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "font/tahoma.ttf"));
        // Only a stored true checks the switch; otherwise it keeps whatever state the layout gives
        // it.
        if (sharedpreferences.getBoolean("backgroundSound", true)) {
            backgroundSoundSwitch.setChecked(true);
        }
        textSizeDiscreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only user drags resize the preview, so the setProgress call above leaves it at
                // the saved size.
                if (fromUser) {
                    sampleTextView.setTextSize(value + 14);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

        });

        // Not cancelable, so the dialog closes only through save or cancel; cancel discards any
        // change.
        alBuilder.setView(v).setCancelable(false).setPositiveButton("ذخیره", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Inverse of the mapping above: progress 4 saves 18.0.
                float fontSize = 14 + textSizeDiscreteSeekBar.getProgress();
                boolean backgroundSound = backgroundSoundSwitch.isChecked();

                savePref(fontSize, backgroundSound);
                setUIWithSettings();
            }
        }).setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create().show();
    }

    private void setUIWithSettings() {
        float textSize = sharedpreferences.getFloat("textSize", 14.0f);
        boolean backgroundSound = sharedpreferences.getBoolean("backgroundSound", true);

        // Uses scale-independent pixels, the same unit setTextSize(float) gives the sample
        // preview, so the preview matches the result.
        txtDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Starts the shared player only when it is not already playing, and pauses it only when it
        // is, so that it can start again.
        if (backgroundSound) {
            if (!Application.mediaPlayer.isPlaying())
                Application.mediaPlayer.start();
        } else {
            if (Application.mediaPlayer.isPlaying())
                Application.mediaPlayer.pause();
        }
    }


    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored.
     */
    public void savePref(Float textSize, boolean backgroundSound) {
        editor.putFloat("textSize", textSize);
        editor.putBoolean("backgroundSound", backgroundSound);
        editor.commit();
    }

}
