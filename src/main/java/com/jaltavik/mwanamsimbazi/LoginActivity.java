/*
 * Reads a name from the form and asks the server's login endpoint about it. On a JSON answer it
 * stores the name, the returned photo URL and the IN status as a new local user row, then closes
 * the screen. The request runs on AppController's shared queue, and the response callback opens
 * and closes the user database itself.
 */
package com.jaltavik.mwanamsimbazi;

import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;

import user.Account;
import user.UserDataSource;

/**
 * Signs a local user in by name: the server answers the user's photo URL, and the user is stored
 * as signed in, under which CommentActivity then posts.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText name = findViewById(R.id.login_name);

        findViewById(R.id.login_submit).setOnClickListener(v -> {
            // Trimmed, so a name made only of spaces counts as empty and is never sent to the
            // server.
            final String user = name.getText().toString().trim();
            if (user.isEmpty()) {
                Toast.makeText(this, R.string.login_empty, Toast.LENGTH_LONG).show();
                return;
            }
            // Uri.encode escapes spaces and reserved characters in the query, e.g. "a b" is sent
            // as a%20b.
            String link = SERVER.home + "/msimbazi/json/simba_login.php?user=" + Uri.encode(user);
            // A GET with no body. Volley delivers the parsed JSON object to this listener on the
            // main thread, while network errors only reach the log and the user sees no message.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, link, null, response -> {
                UserDataSource source = new UserDataSource(this);
                try {
                    source.open();
                    // An answer without a "photo" key throws before the insert, so nothing is
                    // stored and the screen stays open.
                    source.insertUser(user, response.getString("photo"), Account.IN);
                    finish();
                } catch (JSONException e) {
                    VolleyLog.d("YangaDamu", "Error: " + e.getMessage());
                } finally {
                    // Closes the helper on every path, whether the insert succeeded or the JSON
                    // failed.
                    source.close();
                }
            }, error -> VolleyLog.d("YangaDamu", "Error: " + error.getMessage()));
            AppController.getInstance().addToRequestQueue(req, "json_login");
        });
    }
}
