/*
 * Collects a name, subject and message and posts them as form fields to a fixed URL through the
 * request queue held by Application. A "subject" extra prefills the subject field after a fixed
 * prefix. A send checks the three fields in order and focuses the first one judged empty; only
 * when all pass does it hide the keyboard, show progress and queue the request. Every response and
 * error path dismisses the progress dialog, and only a reply whose "response" object contains the
 * text success clears the form.
 */
package ir.brivobex.shahid;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends AppCompatActivity {

    /**
     * Created once in onCreate and reused for every send.
     */
    ProgressDialog progressDialog;
    EditText txtName, txtSubject, txtContent;
    ImageView imgSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        progressDialog = new ProgressDialog(this);

        txtName = findViewById(R.id.txtName);
        txtSubject = findViewById(R.id.txtSubject);
        txtContent = findViewById(R.id.txtContent);

        // Focuses the name field and asks for the keyboard as soon as the screen is built.
        showSoftKeyboard(txtName);

        if (getIntent().hasExtra("subject")) {
            txtSubject.setText("خاطره شهید ");
            txtSubject.append(getIntent().getExtras().getString("subject"));
        }

        imgSend = findViewById(R.id.imgSend);
        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClick");
                ActivityCompat.requestPermissions(Contact.this, new String[]{Manifest.permission.INTERNET}, 1);

                final String name = txtName.getText().toString();
                final String subject = txtSubject.getText().toString();
                final String content = txtContent.getText().toString();

                // A field counts as empty only when it equals "", a single space or three spaces;
                // for example a two-space name passes and is sent.
                if (name == "" || name.equals("") || name.equals(" ") || name.equals("   ")) {
                    txtName.requestFocus();
                } else if (subject == "" || subject.equals("") || subject.equals(" ") || subject.equals("   ")) {
                    txtSubject.requestFocus();
                } else if (content == "" || content.equals("") || content.equals(" ") || content.equals("   ")) {
                    txtContent.requestFocus();
                } else {
                    hideSoftKeyboard();
                    progressDialog.setMessage("در حال ارسال");
                    progressDialog.show();
                    String URL = "http://contact-service.example";

                    StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonResponse = new JSONObject(response);
                                        // getJSONObject throws JSONException when the reply is not
                                        // a JSON object or has no object under "response", which
                                        // falls into the catch below.
                                        JSONObject responseObject = jsonResponse.getJSONObject("response");
                                        Log.e("TAG", response);
                                        // This is a substring match on the whole serialized
                                        // object, so success anywhere in it, as a key or a value,
                                        // counts as sent.
                                        if (responseObject.toString().contains("success")) {
                                            Log.e("TAG", "success11");
                                            afterSent();
                                        } else {
                                            progressDialog.dismiss();
                                            Snackbar.make(imgSend, "مشکلی رخ داده است بعدا تلاش کنید", Snackbar.LENGTH_LONG)
                                                    .setAction("Action", null)
                                                    .show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        progressDialog.dismiss();
                                        Toast.makeText(Contact.this, "خطایی رخ داده است.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    Log.e("TAG", "onErrorResponse:" + error);
                                    Toast.makeText(Contact.this, "خطایی رخ داده است.", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }

                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Qualified with Contact.this because an unqualified call here
                            // resolves against the request's own no-argument getParams and would
                            // not compile with three arguments; the final locals hold the field
                            // texts read at tap time.
                            return Contact.this.getParams(name, subject, content);
                        }


                    };
                    // Queued asynchronously; the listeners above run later, when the reply or
                    // error comes back.
                    Application.getInstance().addToRequestQueue(postRequest);
                }
            }

        });
    }

    /**
     * Runs only for a successful reply: clears all three fields, returns focus to the name field,
     * confirms with a snackbar and dismisses the progress dialog.
     */
    private void afterSent() {
        txtName.setText("");
        txtSubject.setText("");
        txtContent.setText("");
        txtName.requestFocus();
        Snackbar.make(txtContent, "پیام شما با موفقیت ارسال شد.", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        progressDialog.dismiss();
    }

    /**
     * The keys name, subject and content are the form field names the server receives.
     */
    private Map<String, String> getParams(String name, String subject, String content) {
        HashMap<String, String> myMap = new HashMap<>();
        myMap.put("name", name);
        myMap.put("subject", subject);
        myMap.put("content", content);
        return myMap;
    }

    private void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    private void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

}
