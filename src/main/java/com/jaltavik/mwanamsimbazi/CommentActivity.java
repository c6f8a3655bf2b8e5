/*
 * Shows the comments of one topic handed over in the intent extras and lets the reader post, edit,
 * delete or report comments through Volley requests to the backend at SERVER.home. onCreate reads
 * the local account and user tables to decide whether the login button is shown, builds a list
 * header from the topic text, and fills the list from the parceled comment list. A long click
 * compares the signed-in photo with the comment's logo, or with the admin photo, and then offers
 * Edit/Delete for a match or Report for anyone else. The fields cParser, dec and T_ID carry state
 * from those dialogs to the submit button, and every comment reply is a JSON array that replaces
 * both the adapter and cParser.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaltavik.mwanamsimbazi.account.Account;
import com.jaltavik.mwanamsimbazi.account.AccountDataSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.User;
import user.UserDataSource;

/**
 * All logic runs inside onCreate and its listeners, so every handler shares the fields below; only
 * the UI thread touches them, because the Volley listeners are delivered there.
 */
public class CommentActivity extends AppCompatActivity {

    /**
     * Never updated in place: each non-empty server reply builds a fresh CommentsAdapter and sets
     * it on the list.
     */
    CommentsAdapter adapter;

    private Toolbar toolbar;
    /**
     * Assigned from R.id.comment only when the Edit option or the submit button runs; the submit
     * response listener clears it, relying on the submit handler having assigned it first.
     */
    TextView comment;
    /**
     * Filled from the "topic" extra and passed unencoded as the topic query parameter of
     * new-comment and delete requests.
     */
    String topic = "";
    /**
     * text comes from the "text" extra and is shown, with ".." appended, as the list header.
     */
    private String url = "", text = "";
    /**
     * The long-click handlers index this list with the position they read from the list, so it
     * must always match the adapter on screen; it starts as the "comments" extra and is swapped
     * for every non-empty server reply.
     */
    ArrayList<Comment> cParser;
    Button btn_submit;
    /**
     * Static but reloaded from the asset on every onCreate before the header uses it.
     */
    private static Typeface topfont;
    private Button loginButton;
    /**
     * Both sources are opened and closed around each read; between reads they stay closed.
     */
    AccountDataSource acnsource = null;
    UserDataSource usource = null;
    /**
     * Id of the comment picked in the last long-click dialog; read later by the edit submit, the
     * delete request and the report request.
     */
    String T_ID;
    /**
     * Submit mode: 0 posts a new comment, 1 sends an edit of T_ID. The Edit option sets it to 1,
     * and the submit handler resets it to 0 once the edit URL is built.
     */
    int dec = 0;
    /**
     * A user whose stored photo equals this URL, ignoring case, gets Edit/Delete on every comment,
     * not only on their own.
     */
    String admin = "https://photos.example/admin-profile-photo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_comment);
        // Created here only; each try block below opens them before reading and closes them in
        // finally.
        acnsource = new AccountDataSource(this);
        usource = new UserDataSource(this);

        // Loaded before the header view is built, which applies it.
        topfont = Typeface.createFromAsset(getAssets(), "raleblack.ttf");
        // Declared final so the anonymous listeners below can capture the list and the progress
        // bar.
        final ListView list = findViewById(R.id.list);
        final ProgressBar progress = findViewById(R.id.progress);
        btn_submit = findViewById(R.id.btn_submit);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.icon_name);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Navigation Button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon closes this screen directly.
                finish();
            }
        });

        // Decides the login button: the most recent row of each table is taken as the current
        // sign-in state.
        try{
            List<Account> accounts = new ArrayList<>();
            acnsource.open();
            accounts = acnsource.readUser();
            // readUser's size decides both the empty case and which row is last, e.g. 3 rows give
            // index 2.
            int accountCount = accounts.size();

            List<User> users = new ArrayList<>();
            usource.open();
            users = usource.ReadUser();
            int userCount = users.size();

            // With neither an account nor a local user the login button is always shown.
            if(accountCount <=0 && userCount<=0){
                loginButton = findViewById(R.id.login_button);
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finish comes before starting LoginActivity, so this screen is not on the
                        // back stack when login opens.
                        finish();
                        Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });

            }else {
                // Defaults to OUT, so an empty user table can never count as signed in through
                // myStatus.
                String myStatus = user.Account.OUT;
                int accountStatus = 0;
                if(accountCount>0) {// If User has Account
                    // Status 1 on the account counts as signed in in the check below.
                    accountStatus = accounts.get(accountCount - 1).getStatus();
                }
                if(userCount>0) {// if User is local User
                    myStatus = users.get(userCount-1).getSTATUS();
                }
                // Either source suffices, e.g. account status 0 with the last local user IN still
                // hides the button; both must be signed out for the button to show.
                if ((accountStatus == 1) || myStatus.equalsIgnoreCase(user.Account.IN)){
                    loginButton = findViewById(R.id.login_button);
                    loginButton.setVisibility(View.GONE);
                }else{
                    loginButton = findViewById(R.id.login_button);
                    loginButton.setVisibility(View.VISIBLE);
                    loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });

                }
            }
        }catch (SQLException|ArrayIndexOutOfBoundsException|NullPointerException ignored){}
        finally {
            // Runs even when a read throws; the listed exceptions are swallowed, so a failed read
            // leaves the login button in its layout state.
            acnsource.close();
            usource.close();
        }

        // Without extras nothing below runs: the list stays empty and the submit button gets no
        // listener.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            topic = b.getString("topic");
            text = b.getString("text");
            url = b.getString("url");
            // The parceled list becomes cParser, which the first adapter and the long-click
            // handler share.
            cParser = b.getParcelableArrayList("comments");
            LayoutInflater li = getLayoutInflater();
            // Inflated with a null parent so it can be added as a list header.
            View view = li.inflate(R.layout.header_comment, null);
            TextView item = view.findViewById(R.id.text);
            // From API 24 the flagged fromHtml overload is used; older devices fall back to the
            // one-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                item.setText(Html.fromHtml(text + "..", Html.FROM_HTML_MODE_LEGACY));
                item.setTypeface(topfont);
            } else {
                item.setText(Html.fromHtml(text + ".."));
                item.setTypeface(topfont);
            }

            try {
                // Added before setAdapter, as older ListView versions require, and with
                // isSelectable false so the header takes no clicks.
                list.addHeaderView(view, null, false);
                adapter = new CommentsAdapter(this, cParser);
                list.setAdapter(adapter);
                list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int item, long id) {

                        // The item at the clicked position is cast to Integer and used as the
                        // index into cParser for every option below.
                        int p = (Integer) list.getItemAtPosition(item);
                        String glogo = "";
                        // Re-reads the same tables as at start-up on every long click, so a login
                        // made since onCreate is seen here.
                        try{
                            List<Account> accounts = new ArrayList<>();
                            acnsource.open();
                            accounts = acnsource.readUser();
                            int accountCount = accounts.size();

                            List<User> users = new ArrayList<>();
                            usource.open();
                            users = usource.ReadUser();
                            int userCount = users.size();

                            // Nobody is signed in: the long click shows nothing but still returns
                            // true.
                            if(accountCount <=0 && userCount<=0){
                                // Nothing To Do Here

                            }else {
                                String myStatus = user.Account.OUT;
                                String userPhoto="";
                                int accountStatus = 0;
                                if(accountCount>0) {// If User has Account
                                    accountStatus = accounts.get(accountCount - 1).getStatus();
                                    // The photo is taken from the account first and then replaced
                                    // by the local user's photo when both tables have rows.
                                    userPhoto = accounts.get(accountCount-1).getPhoto();
                                }
                                if(userCount>0) {// if User is local User
                                    myStatus = users.get(userCount-1).getSTATUS();
                                    userPhoto = users.get(userCount-1).getPROFILEPHOTO();
                                }

                                if ((accountStatus == 1) || myStatus.equalsIgnoreCase(user.Account.IN)){
                                    // Only an account with status 1 fills glogo and trims its
                                    // photo.
                                    if (accountStatus ==1){// If the account is logged in
                                        glogo = cParser.get(p).getLogo();// URL To User Profile Picture

                                        // Keeps only the text before the first '&', e.g. "a&b"
                                        // becomes "a"; a photo with no '&' stays whole.
                                        String []parts = userPhoto.split("&"); // Keep the part before '&'
                                        Log.v("YangaDamu_U : USER ", glogo);
                                        Log.v("YangaDamu : THISPERSON ", parts[0]);
                                        // The check below compares userPhoto with the comment's
                                        // logo directly when the local user is IN, and otherwise
                                        // with glogo, which only the account branch above fills.
                                        userPhoto = parts[0];
                                    }

                                    // Own comment or admin: allow edit or delete
                                    if (userPhoto.equalsIgnoreCase(
                                            myStatus.equalsIgnoreCase(user.Account.IN)?cParser.get(p).getLogo():glogo) || userPhoto.equalsIgnoreCase(admin)){
                                        // Options Dialog
                                        final CharSequence[] items = {"Edit", "Delete"};
                                        // Owner or admin menu: index 0 is Edit and index 1 is
                                        // Delete.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                                        builder.setTitle("Options");
                                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Edit OR DELETE
                                                if(which == 0){
                                                    // Before UPDATE
                                                    comment = findViewById(R.id.comment);
                                                    // Loads the chosen comment's text into the input so
                                                    // the user edits it in place.
                                                    comment.setText("");
                                                    comment.setText(cParser.get(p).getComment());
                                                    btn_submit.setText("Edit");
                                                    // Switches the submit button to edit mode; the
                                                    // comment id is kept in T_ID for the edit request.
                                                    dec = 1;
                                                    T_ID = cParser.get(p).getId();
                                                }else{
                                                    // Stored before the network check; with no network
                                                    // the dialog is not shown and nothing else happens.
                                                    T_ID = cParser.get(p).getId();
                                                    if (isNetworkAvailable()){
                                                        AlertDialog.Builder builderm = new AlertDialog.Builder(CommentActivity.this);
                                                        builderm.setTitle("Delete Comment");
                                                        builderm.setMessage("Una uhakika na hatua hii?");
                                                        // Cancel only dismisses; the request is sent only
                                                        // from the Ok button.
                                                        builderm.setNegativeButton("Cancel", null);
                                                        builderm.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try{
                                                                    // A fresh list, so a failed parse never alters
                                                                    // cParser.
                                                                    final ArrayList<Comment> mParser = new ArrayList<>();//Creating an empty array for the listView
                                                                    progress.setVisibility(View.VISIBLE); // Set Progress Visible
                                                                    String tag_str = "json_arr_req";
                                                                    // The comment id and topic are concatenated without
                                                                    // encoding.
                                                                    String link_json = SERVER.home+"/msimbazi/json/simba_comment_delete.php?id="+T_ID+"&topic="+topic;
                                                                    // Creating volley request obj
                                                                    final JsonArrayRequest jsonReq = new JsonArrayRequest(link_json, new Response.Listener<JSONArray>() {
                                                                        @Override
                                                                        public void onResponse(JSONArray response) {
                                                                            progress.setVisibility(View.GONE); //Set invisible

                                                                            try {
                                                                                // Every element must hold the six string keys; a
                                                                                // missing key throws JSONException, which skips the
                                                                                // rest of the loop and the list update.
                                                                                for (int i = 0; i < response.length(); i++) {
                                                                                    JSONObject person = (JSONObject) response.get(i);

                                                                                    String id = person.getString("id");
                                                                                    String userName = person.getString("user");
                                                                                    String logo = person.getString("logo");
                                                                                    String com = person.getString("com");
                                                                                    String commentTopic = person.getString("topic");
                                                                                    String time = person.getString("time");

                                                                                    // Storing each json item values in Variable
                                                                                    mParser.add(new Comment(id, userName, logo, com, commentTopic, time));
                                                                                }
                                                                                int count = mParser.size();
                                                                                Log.v("YangaDamu : " , "Number of comments : "+count);
                                                                                // An empty array leaves the current adapter and
                                                                                // cParser in place.
                                                                                if(count>0) {
                                                                                    // Show List
                                                                                    adapter = new CommentsAdapter(CommentActivity.this, mParser);
                                                                                    cParser = mParser; // the long-click handlers index this list
                                                                                    //  SetListActivity
                                                                                    list.setAdapter(adapter);
                                                                                    adapter.notifyDataSetChanged();
                                                                                }

                                                                            } catch (JSONException |IllegalArgumentException ignored) {

                                                                            }
                                                                        }
                                                                    }, new Response.ErrorListener() {
                                                                        @Override
                                                                        public void onErrorResponse(VolleyError error) {
                                                                            // On failure the progress bar is hidden and the list
                                                                            // is left unchanged, with no message to the user.
                                                                            VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                                                            progress.setVisibility(View.GONE); //Set invisible
                                                                        }
                                                                    }
                                                                    );
                                                                    // 50000 ms timeout, one retry and backoff 1.0:
                                                                    // Volley adds timeout × backoff before the retry, so
                                                                    // the second attempt waits 100000 ms.
                                                                    jsonReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                                                                    // Adding request to request queue
                                                                    AppController.getInstance().addToRequestQueue(jsonReq, tag_str);

                                                                }catch(IllegalArgumentException|NullPointerException ignored){}
                                                            }

                                                        });
                                                        builderm.show();
                                                    }
                                                }
                                            }
                                        });
                                        builder.show();
                                    }
                                    else{
                                        // Comment Spam Operation
                                        final CharSequence[] items = {"Report Comment"};
                                        AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                                        builder.setTitle("Options");
                                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                            @SuppressWarnings("unused")
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Using the long-clicked item to retrieve Comment ID
                                                T_ID = cParser.get(p).getId();
                                                // Without a network the report dialog is not shown.
                                                if (isNetworkAvailable()){
                                                    AlertDialog.Builder builderm = new AlertDialog.Builder(CommentActivity.this);
                                                    builderm.setTitle("Report Comment");
                                                    builderm.setMessage("Je unadhani andiko hili lina matusi, kashfa au dharau kwako au kwa watumiaji wengine wa jukwaa hili?");
                                                    // The positive button only dismisses; the negative
                                                    // button is the one that sends the report.
                                                    builderm.setPositiveButton("Hapana", null);
                                                    builderm.setIcon(R.mipmap.ic_launcher);
                                                    builderm.setNegativeButton("Ndio", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try{
                                                                progress.setVisibility(View.VISIBLE);
                                                                String tag_json_arr = "json_status_";
                                                                // T_ID is sent unencoded as the item parameter.
                                                                String link = SERVER.home+"/msimbazi/json/msimbazi_spam.php?item="+T_ID;
                                                                // Creating volley request obj
                                                                JsonObjectRequest jsonReq1 = new JsonObjectRequest(Request.Method.GET,
                                                                        link, null, new Response.Listener<JSONObject>() {

                                                                    @Override
                                                                    public void onResponse(JSONObject response) {
                                                                        try {
                                                                            progress.setVisibility(View.GONE); //Set invisible

                                                                            // Parsing json object response
                                                                            // response will be a json object
                                                                            String stats = response.getString("status");
                                                                            String message;
                                                                            // A case-insensitive "Ok" status selects the
                                                                            // thank-you text and any other value selects the
                                                                            // failure text; a reply without "status" throws
                                                                            // JSONException and shows no dialog.
                                                                            if(stats.equalsIgnoreCase("Ok")){
                                                                                message = "Tunashukuru kwa taarifa hii muhimu, tumeipokea na tunaifanyia kazi..";
                                                                            }else {
                                                                                message = "Samahani, tumeshindwa kupokea taarifa yako, umeunganishwa na internet?, hakikisha kisha jaribu tena.Ahsante..!";
                                                                            }
                                                                            // Shown through the framework dialog helper at the
                                                                            // end of the class.
                                                                            Dialog(message);

                                                                        } catch (JSONException ignored) {

                                                                        }
                                                                    }

                                                                }, new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        // Network errors only hide the progress bar; the
                                                                        // user gets no message.
                                                                        progress.setVisibility(View.GONE); //Set invisible
                                                                        VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                                                    }
                                                                });
                                                                // Same policy as the delete: 50 s for the first
                                                                // attempt, then one retry at 100 s.
                                                                jsonReq1.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                                                                // Adding request to request queue
                                                                AppController.getInstance().addToRequestQueue(jsonReq1, tag_json_arr);
                                                            }catch(IllegalArgumentException|NullPointerException ignored){}
                                                        }
                                                    });
                                                    builderm.show();

                                                }
                                            }
                                        });
                                        builder.show();

                                    }
                                }
                            }
                        }catch (SQLException|NullPointerException|IndexOutOfBoundsException ignored){}
                        finally {
                            acnsource.close();
                            usource.close();
                        }

                        // Returning true consumes the long press, so no ordinary item click
                        // follows it.
                        return true;
                    }
                });
            } catch (NullPointerException|IllegalArgumentException ignored){}

            // Click Events
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commit Comment Operation
                    String error;
                    // Looked up on every submit, which also sets the field the response listener
                    // clears.
                    comment = findViewById(R.id.comment);
                    // Resets the input background before validation: edittext_l from API 16,
                    // edittext through the older setter before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        comment.setBackground( ContextCompat.getDrawable(CommentActivity.this, R.drawable.edittext_l));
                    } else {
                        comment.setBackgroundDrawable( ContextCompat.getDrawable(CommentActivity.this, R.drawable.edittext));
                    }
                    // Only a completely empty input is rejected; spaces alone pass and are sent.
                    if(comment.getText().toString().isEmpty()) {
                        error = "Tafadhali andika maoni yako";
                        comment.requestFocus();
                        // The empty-input message appears in the non-cancelable Dialog.
                        Dialog(error);
                    }else
                    {
                        // With no network the submit does nothing and shows no message.
                        if (isNetworkAvailable()) {
                            // Check if comment is new or edited
                            int decision = dec;
                            final ArrayList<Comment> mParser = new ArrayList<>();//Creating an empty array for the listView
                            progress.setVisibility(View.VISIBLE); // Set Progress Visible
                            String tag_str = "json_arr_req";
                            String name = "";
                            String link_json;
                            try {
                                // A non-empty ReadUser on User gives the local user's NAME;
                                // otherwise the name comes from the account source's GmailName.
                                User user = new User(CommentActivity.this);
                                if (!user.ReadUser().isEmpty()) { // IF NOT EMPTY THEN USER IS LOGED IN
                                    name = user.NAME;
                                } else { //IF EMPTY THEN OFFLINE MODE
                                    name = acnsource.GmailName();
                                }
                            } catch (NullPointerException |ArrayIndexOutOfBoundsException ignored) {
                            } finally {
                                // Closes both sources whichever branch ran; the listed exceptions
                                // leave name as an empty string.
                                acnsource.close();
                                usource.close();
                            }

                            // New comment: name and text go through Uri.encode, e.g. "Simba ni
                            // bingwa" becomes "Simba%20ni%20bingwa", while topic is appended
                            // unencoded.
                            if(decision == 0){
                                link_json = SERVER.home+"/msimbazi/json/simba_comment.php?topic="+topic+"&user="+Uri.encode(name)+"&comment="+Uri.encode(comment.getText().toString());
                            }else{
                                // Edit: the comment id goes in the topic parameter and user is
                                // left empty.
                                link_json = SERVER.home+"/msimbazi/json/simba_comment.php?topic="+T_ID+"&user=&comment="+Uri.encode(comment.getText().toString());
                                // The edit is sent: the next comment is a new one again
                                dec = 0;
                                // The button label and mode go back to new-comment as soon as the
                                // edit is sent, before any reply arrives.
                                btn_submit.setText(R.string.submit);
                            }
                            // Creating volley request obj
                            final JsonArrayRequest jsonReq = new JsonArrayRequest(link_json, new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    // Clears the input on every successful reply, even one that
                                    // parses to no comments.
                                    progress.setVisibility(View.GONE); //Set invisible
                                    comment.setText("");

                                    try {
                                        // Parses the reply exactly as the delete handler does: six
                                        // string keys per element.
                                        for (int i = 0; i < response.length(); i++) {
                                            JSONObject person = (JSONObject) response.get(i);
                                            String id = person.getString("id");
                                            String userName = person.getString("user");
                                            String logo = person.getString("logo");
                                            String com = person.getString("com");
                                            String commentTopic = person.getString("topic");
                                            String time = person.getString("time");

                                            mParser.add(new Comment(id, userName, logo, com, commentTopic, time));
                                        }
                                        int CommentSize = mParser.size();
                                        Log.v("YangaDamu : " , "Number of comments : "+CommentSize);
                                        // Only a non-empty reply replaces the adapter, cParser and
                                        // the long-click handler.
                                        if(CommentSize>0) {
                                            // Show List
                                            adapter = new CommentsAdapter(CommentActivity.this, mParser);
                                            cParser = mParser; // the long-click handlers index this list
                                            //  SetListActivity
                                            list.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();

                                            // Replaces the long-click handler set in onCreate; the
                                            // index, ownership and option logic match that
                                            // handler.
                                            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int item, long id) {
                                                    // Same Integer cast as before, now indexing the
                                                    // reply list stored in cParser.
                                                    int p = (Integer) list.getItemAtPosition(item);
                                                    String glogo = "";
                                                    try{
                                                        List<Account> accounts = new ArrayList<>();
                                                        acnsource.open();
                                                        accounts = acnsource.readUser();
                                                        int accountCount = accounts.size();

                                                        List<User> users = new ArrayList<>();
                                                        usource.open();
                                                        users = usource.ReadUser();
                                                        int userCount = users.size();

                                                        // The inverted form of the earlier no-user check:
                                                        // with no rows nothing happens and true is still
                                                        // returned.
                                                        if(accountCount >0 || userCount>0){
                                                            String myStatus = user.Account.OUT;
                                                            String userPhoto="";
                                                            int accountStatus = 0;
                                                            if(accountCount>0) {// If User has Account
                                                                // The account photo is overwritten by the local
                                                                // user's photo when both exist, exactly as before.
                                                                accountStatus = accounts.get(accountCount - 1).getStatus();
                                                                userPhoto = accounts.get(accountCount-1).getPhoto();
                                                            }
                                                            if(userCount>0) {// if User is local User
                                                                myStatus = users.get(userCount-1).getSTATUS();
                                                                userPhoto = users.get(userCount-1).getPROFILEPHOTO();
                                                            }

                                                            if ((accountStatus == 1) || myStatus.equalsIgnoreCase(user.Account.IN)){
                                                                if (accountStatus ==1){// If the account is logged in
                                                                    // glogo is set only for an account with status 1, so
                                                                    // with the local user IN the comparison below uses
                                                                    // the comment logo.
                                                                    glogo = cParser.get(p).getLogo();// URL To User Profile Picture

                                                                    // Keeps the text before the first '&' of the account
                                                                    // photo, e.g. "a&b" gives "a".
                                                                    String []parts = userPhoto.split("&"); // Keep the part before '&'
                                                                    Log.v("YangaDamu_U : USER ", glogo);
                                                                    Log.v("YangaDamu : THISPERSON ", parts[0]);
                                                                    userPhoto = parts[0];
                                                                }

                                                                // Own comment or admin: allow edit or delete
                                                                if (userPhoto.equalsIgnoreCase(
                                                                        myStatus.equalsIgnoreCase(user.Account.IN)?cParser.get(p).getLogo():glogo)|| userPhoto.equalsIgnoreCase(admin)){

                                                                    // Options Dialog
                                                                    final CharSequence[] items = {"Edit", "Delete"};
                                                                    // Owner or admin menu built from the refreshed list:
                                                                    // index 0 edits, index 1 deletes.
                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                                                                    builder.setTitle("Options");
                                                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                                                        @SuppressWarnings("unused")
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // Edit OR DELETE
                                                                            if(which == 0){
                                                                                // Before UPDATE
                                                                                comment = findViewById(R.id.comment);
                                                                                comment.setText("");
                                                                                // Puts the comment text back in the input for
                                                                                // editing.
                                                                                comment.setText(cParser.get(p).getComment());
                                                                                btn_submit.setText("Edit");
                                                                                // The next submit becomes an edit of T_ID.
                                                                                dec = 1;
                                                                                T_ID = cParser.get(p).getId();
                                                                            }else{
                                                                                // The id is recorded even when no network is found
                                                                                // and no dialog appears.
                                                                                T_ID = cParser.get(p).getId();
                                                                                if (isNetworkAvailable()){
                                                                                    AlertDialog.Builder builderm = new AlertDialog.Builder(CommentActivity.this);
                                                                                    builderm.setTitle("Delete Comment");
                                                                                    builderm.setMessage("Una uhakika na hatua hii?");
                                                                                    builderm.setNegativeButton("Cancel", null);
                                                                                    builderm.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            try{
                                                                                                // A new list, so cParser changes only when the
                                                                                                // delete reply parses fully.
                                                                                                final ArrayList<Comment> mParser = new ArrayList<>();//Creating an empty array for the listView
                                                                                                progress.setVisibility(View.VISIBLE); // Set Progress Visible
                                                                                                String tag_str = "json_arr_req";
                                                                                                // Same delete endpoint as the handler in onCreate,
                                                                                                // with id and topic unencoded.
                                                                                                String link_json = SERVER.home+"/msimbazi/json/simba_comment_delete.php?id="+T_ID+"&topic="+topic;
                                                                                                // Creating volley request obj
                                                                                                final JsonArrayRequest jsonReq = new JsonArrayRequest(link_json, new Response.Listener<JSONArray>() {
                                                                                                    @Override
                                                                                                    public void onResponse(JSONArray response) {
                                                                                                        progress.setVisibility(View.GONE); //Set invisible

                                                                                                        try {
                                                                                                            // A missing key in any element jumps to the catch
                                                                                                            // and leaves the list as it is.
                                                                                                            for (int i = 0; i < response.length(); i++) {
                                                                                                                JSONObject person = (JSONObject) response.get(i);

                                                                                                                String id = person.getString("id");
                                                                                                                String userName = person.getString("user");
                                                                                                                String logo = person.getString("logo");
                                                                                                                String com = person.getString("com");
                                                                                                                String commentTopic = person.getString("topic");
                                                                                                                String time = person.getString("time");

                                                                                                                // Storing each json item values in Variable
                                                                                                                mParser.add(new Comment(id, userName, logo, com, commentTopic, time));
                                                                                                            }
                                                                                                            int count = mParser.size();
                                                                                                            Log.v("YangaDamu : " , "Number of comments : "+count);
                                                                                                            // An empty reply keeps the current adapter and
                                                                                                            // cParser.
                                                                                                            if(count>0) {
                                                                                                                // Show List
                                                                                                                adapter = new CommentsAdapter(CommentActivity.this, mParser);
                                                                                                                cParser = mParser; // the long-click handlers index this list
                                                                                                                //  SetListActivity
                                                                                                                list.setAdapter(adapter);
                                                                                                                adapter.notifyDataSetChanged();
                                                                                                            }

                                                                                                        } catch (JSONException |IllegalArgumentException ignored) {

                                                                                                        }
                                                                                                    }
                                                                                                }, new Response.ErrorListener() {
                                                                                                    @Override
                                                                                                    public void onErrorResponse(VolleyError error) {
                                                                                                        // Errors hide the progress bar and change nothing
                                                                                                        // else.
                                                                                                        VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                                                                                        progress.setVisibility(View.GONE); //Set invisible
                                                                                                    }
                                                                                                }
                                                                                                );
                                                                                                // Adding request to request queue
                                                                                                AppController.getInstance().addToRequestQueue(jsonReq, tag_str);

                                                                                            }catch(IllegalArgumentException|NullPointerException ignored){}
                                                                                        }
                                                                                    });
                                                                                    // Shows the confirmation; the delete request is sent
                                                                                    // only from its Ok button.
                                                                                    builderm.show();
                                                                                }

                                                                            }
                                                                        }
                                                                    });
                                                                    // Non-owners get no menu from this handler: there is
                                                                    // no report branch here.
                                                                    builder.show();

                                                                }
                                                            }
                                                        }
                                                    }catch (SQLException|NullPointerException|IndexOutOfBoundsException ignored){}
                                                    finally {
                                                        // Closed even after an exception; the failures
                                                        // listed above are swallowed.
                                                        acnsource.close();
                                                        usource.close();
                                                    }


                                                    // Consumes the long press in every case.
                                                    return true;
                                                }
                                            });
                                        }

                                    } catch (NullPointerException| JSONException |IllegalArgumentException ignored) {

                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed submit keeps the typed text, because only the
                                    // success listener clears the input.
                                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                    progress.setVisibility(View.GONE); //Set invisible
                                }
                            }
                            );
                            // One retry: 50 s for the first attempt and 100 s for the second.
                            jsonReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                            // Adding request to request queue
                            AppController.getInstance().addToRequestQueue(jsonReq, tag_str);
                        }
                    }

                }

            });
        }
    }

    /**
     * Up navigation goes back like the back key; returning true marks it as handled.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    // Check For Internet Connection

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // comes before isConnected.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        boolean isAvailable = false;
        // Connected means the active network reports isConnected; a network that is still
        // connecting counts as unavailable.
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Shows a message in a framework AlertDialog with the launcher icon and app title; it can't be
     * cancelled by back or outside touch, so Ok is the only way to close it.
     */
    public void Dialog(String message){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Mwana Msimbazi");
        builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The button's default dismissal closes the dialog; no other action is taken.
                    public void onClick(DialogInterface dialog, int id) {

                    }

                });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
