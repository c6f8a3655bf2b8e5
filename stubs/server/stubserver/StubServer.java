// Stand-in for the app's server (it can't be had here): a small working HTTP server on this
// machine that answers the app's endpoints. It keeps the articles of the JSON file it is started
// with, and the comments, reports and users that it is sent, in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private static final String JSON = "/msimbazi/json/";
    private final HttpServer http;
    private final List<JSONObject> articles = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, Integer> reports = new HashMap<>();
    private int lastCommentId = 0;

    /** Listens on localhost at port (0: any free one) with the articles of the JSON file. */
    public StubServer(int port, File articlesFile) throws IOException, JSONException {
        load(new JSONArray(new String(Files.readAllBytes(articlesFile.toPath()), StandardCharsets.UTF_8)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String base() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts anew with these articles, sorted newest first by pubdate, and no comments or users. */
    public synchronized void load(JSONArray feed) throws JSONException {
        articles.clear();
        comments.clear();
        reports.clear();
        for (int i = 0; i < feed.length(); i++) {
            articles.add(feed.getJSONObject(i));
        }
        articles.sort((a, b) -> Long.compare(published(b), published(a)));
    }

    public synchronized int reports(String commentId) {
        return reports.getOrDefault(commentId, 0);
    }

    private static long published(JSONObject article) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(article.optString("pubdate")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        Object body;
        try {
            body = answer(exchange.getRequestURI().getPath(), q);
        } catch (JSONException e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case JSON + "simba_news_update.php":
                return new JSONArray(articles);
            case JSON + "simba_search.php":
                return search(q.getOrDefault("q", ""));
            case JSON + "simba_comments.php":
                return commentsOf(q.get("topic"));
            case JSON + "simba_comment.php": {
                String user = q.getOrDefault("user", "");
                if (user.isEmpty()) {
                    // An edit: topic is the id of the comment whose text becomes comment.
                    JSONObject edited = find(q.get("topic"));
                    if (edited == null) {
                        return new JSONArray();
                    }
                    edited.put("com", q.getOrDefault("comment", ""));
                    return commentsOf(edited.getString("topic"));
                }
                JSONObject c = new JSONObject();
                c.put("id", String.valueOf(++lastCommentId));
                c.put("user", user);
                c.put("logo", photo(user));
                c.put("com", q.getOrDefault("comment", ""));
                c.put("topic", q.get("topic"));
                c.put("time", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
                comments.add(c);
                return commentsOf(q.get("topic"));
            }
            case JSON + "simba_comment_delete.php":
                comments.remove(find(q.get("id")));
                return commentsOf(q.get("topic"));
            case JSON + "msimbazi_spam.php": {
                String id = q.get("item");
                boolean known = find(id) != null;
                if (known) {
                    reports.merge(id, 1, Integer::sum);
                }
                return new JSONObject().put("status", known ? "Ok" : "Fail");
            }
            case JSON + "simba_login.php": {
                String user = q.getOrDefault("user", "");
                return user.isEmpty() ? null : new JSONObject().put("status", "Ok").put("photo", photo(user));
            }
            default:
                return null;
        }
    }

    /** The articles in which the query stands as a whole word of the section or a title. */
    private JSONArray search(String query) {
        JSONArray found = new JSONArray();
        for (JSONObject a : articles) {
            String text = (a.optString("section") + " " + a.optString("title") + " " + a.optString("title_en")).toLowerCase();
            if (Arrays.asList(text.split("[^\\p{L}\\p{N}]+")).contains(query.toLowerCase())) {
                found.put(a);
            }
        }
        return found;
    }

    private JSONArray commentsOf(String topic) {
        JSONArray found = new JSONArray();
        for (JSONObject c : comments) {
            if (c.optString("topic").equals(topic)) {
                found.put(c);
            }
        }
        return found;
    }

    private JSONObject find(String commentId) {
        for (JSONObject c : comments) {
            if (c.optString("id").equals(commentId)) {
                return c;
            }
        }
        return null;
    }

    /** The photo URL of a user: the same at sign-in and on all the user's comments. */
    private String photo(String user) {
        return base() + "/photos/" + URLEncoder.encode(user, StandardCharsets.UTF_8);
    }
}
