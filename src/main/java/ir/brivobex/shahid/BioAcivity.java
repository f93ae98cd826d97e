/*
 * Shows one record's photo and full name, read from DbHelper by the numeric id passed in the
 * launching intent, and three cards that lead onward. The biography and will cards open Details
 * with type 0 or 1 only when the stored text is long enough; otherwise a toast appears. The memory
 * card shows a dialog that can open Contact with a prefilled subject. The parsed id goes into a
 * static field that Details reads, so this screen must be created before Details.
 */
package ir.brivobex.shahid;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.brivobex.shahid.utils.DbHelper;
import ir.brivobex.shahid.utils.Utils;

public class BioAcivity extends AppCompatActivity {

    /**
     * Read by Details in its onCreate in place of an intent extra; it is -1 until the first
     * onCreate here and then keeps the last opened record's id.
     */
    public static int id = -1;
    CircleImageView shahidPhoto;
    TextView shahidName;
    TextView txtviewShahidWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bio_acivity);
        final DbHelper db = new DbHelper(this);

        // The id arrives as a String extra, so callers must use putExtra(String, String); a
        // missing or non-numeric value throws here and the screen fails to open.
        id = Integer.parseInt(getIntent().getExtras().getString("id"));

        shahidPhoto = findViewById(R.id.shahidPhoto);
        shahidName = findViewById(R.id.shahidName);
        txtviewShahidWord = findViewById(R.id.txtviewShahidWord);
        txtviewShahidWord.setTypeface(Typeface.createFromAsset(this.getAssets(), "font/kamran.ttf"));
        shahidName.setTypeface(Typeface.createFromAsset(this.getAssets(), "font/kamran.ttf"));
        // The stored photo name becomes a drawable resource id through Utils; if Picasso cannot
        // load it, the error icon is shown.
        Picasso.with(this)
                .load(Utils.getResourceIdByName(db.getPhotoName(id), this))
                .error(R.drawable.ic_error_outline_black_24dp)
                .into(shahidPhoto);
        shahidName.setText(db.getName(id) + " " + db.getFamily(id));

        ImageView back = findViewById(R.id.menu_back_imgview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        CardView lifeStyleCard = findViewById(R.id.lifeStyleCard);
        CardView willCard = findViewById(R.id.willCard);
        CardView memoryCard = findViewById(R.id.memoryCard);

        lifeStyleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts of five characters or fewer count as absent, so a four-character value
                // shows the toast instead of opening Details.
                if (db.getBiography(id).length() > 5) {
                    launch(0);
                } else {
                    Toast.makeText(BioAcivity.this, "زندگی نامه ای از شهید در دسترس برنامه نویس نیست!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        willCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.getWill(id).length() > 5) {
                    launch(1);
                } else {
                    Toast.makeText(BioAcivity.this, "وصیت نامه ای در دسترس برنامه نویس نیست!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        memoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog below is built and shown without
                // waiting for the answer.
                ActivityCompat.requestPermissions(BioAcivity.this, new String[]{Manifest.permission.INTERNET}, 1);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BioAcivity.this);
                alertDialog.setMessage("از شهید خاطره ای موجود نیست!");
                alertDialog.setPositiveButton("خاطره ای از شهید دارم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(BioAcivity.this, Contact.class);
                        // Contact puts its own fixed prefix before this full name in the subject
                        // field.
                        intent.putExtra("subject", db.getName(id) + " " + db.getFamily(id));
                        startActivity(intent);
                    }
                });
                alertDialog.setNegativeButton("بستن پنجره", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Details reads 0 as biography and 1 as will; no id travels in the intent because Details uses
     * the static id field.
     */
    private void launch(int type) {
        Intent i = new Intent(BioAcivity.this, Details.class);
        i.putExtra("type", type);
        startActivity(i);
    }


    /**
     * Returns true without adding items, so the menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
