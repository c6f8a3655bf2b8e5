/*
 * Takes the article list and an index from the Intent and shows that article's title, body,
 * author, time and image. Previous and next step through the same list. The comments button
 * fetches the current article's comments as a JSON array, and only once they arrive and parse does
 * it start CommentActivity with the article's text, image URL and the parcelled comments. The
 * language is read once in onCreate and drives both the display and the text passed on.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows article "item" of the list "parser", moves to the previous and next one, and opens the
 * article's comments.
 */
public class ReadActMain extends AppCompatActivity {

    private ArrayList<Articles> parser;
    private int item;
    /**
     * True when the stored language equals "English" ignoring case. It is fixed for the life of
     * this activity.
     */
    private boolean english;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        parser = getIntent().getParcelableArrayListExtra("parser");
        // Defaults to 0 when the Intent carries no item extra.
        item = getIntent().getIntExtra("item", 0);
        english = NewsAdapter.storedLanguage(this).equalsIgnoreCase("English");
        show();

        findViewById(R.id.read_previous).setOnClickListener(v -> {
            // The bounds keep item within 0..size-1, e.g. with 3 articles it stays between 0 and
            // 2, and previous does nothing on the first one.
            if (item > 0) {
                item--;
                show();
            }
        });
        findViewById(R.id.read_next).setOnClickListener(v -> {
            if (item < parser.size() - 1) {
                item++;
                show();
            }
        });
        findViewById(R.id.read_comments).setOnClickListener(v -> openComments(parser.get(item)));
    }

    /**
     * Rebinds every view from parser.get(item), so it must run after each change of item. The
     * views keep nothing between articles.
     */
    private void show() {
        Articles article = parser.get(item);
        ((TextView) findViewById(R.id.read_title)).setText(Html.fromHtml(english ? article.getTitleEng() : article.getTitle()));
        ((TextView) findViewById(R.id.read_content)).setText(Html.fromHtml(english ? article.getContentEng() : article.getContent()));
        ((TextView) findViewById(R.id.read_author)).setText(article.getAuthor());
        ((TextView) findViewById(R.id.read_time)).setText(article.getTime());
        Picasso.get()
                .load(article.getImageURL())
                .placeholder(R.drawable.bg)
                .error(R.drawable.bg)
                .into((ImageView) findViewById(R.id.read_image));
    }

    /**
     * Fetches the article's comments from the server and opens CommentActivity with them.
     */
    private void openComments(final Articles article) {
        // The article id goes into the query URL-encoded, as the topic parameter.
        String link = SERVER.home + "/msimbazi/json/simba_comments.php?topic=" + Uri.encode(article.getStringID());
        JsonArrayRequest req = new JsonArrayRequest(link, response -> {
            ArrayList<Comment> comments = new ArrayList<>();
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject c = response.getJSONObject(i);
                    comments.add(new Comment(c.getString("id"), c.getString("user"), c.getString("logo"),
                            c.getString("com"), c.getString("topic"), c.getString("time")));
                }
            } catch (JSONException e) {
                // One malformed element, or one missing any of the six keys, drops the whole
                // answer: no activity starts and nothing is logged.
                return;
            }
            // Inside the lambda, this is still the activity, which is the context the Intent
            // needs.
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("topic", article.getStringID());
            // The text sent is the one show() displays, because it is chosen by the same english
            // flag.
            intent.putExtra("text", english ? article.getContentEng() : article.getContent());
            intent.putExtra("url", article.getImageURL());
            intent.putParcelableArrayListExtra("comments", comments);
            startActivity(intent);
        }, error -> VolleyLog.d("YangaDamu", "Error: " + error.getMessage()));
        AppController.getInstance().addToRequestQueue(req, "json_comments");
    }
}
