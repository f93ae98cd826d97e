/*
 * Builds the launcher list in code with no layout file: every row DbHelper returns becomes one
 * "name family" line, and a tap starts BioAcivity with that row's id as a string extra.
 */
package ir.brivobex.shahid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ir.brivobex.shahid.utils.DbHelper;

/**
 * The launcher: lists every record by name and family, and a tap opens BioAcivity with its id.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the click listener can read it. The adapter is built from this list in the same
        // order, so a click position indexes the matching row here.
        final List<HashMap<String, String>> people = new DbHelper(this).getAllPerson();
        List<String> names = new ArrayList<>();
        for (HashMap<String, String> person : people) {
            // A missing name or family shows as the text null, because string concatenation turns
            // null into "null".
            names.add(person.get("name") + " " + person.get("family"));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Intent intent = new Intent(MainActivity.this, BioAcivity.class);
                intent.putExtra("id", people.get(position).get("id"));
                startActivity(intent);
            }
        });
        // The ListView is the whole content view, which is why MainActivityTest finds it as the
        // first child of android.R.id.content.
        setContentView(list);
    }
}
