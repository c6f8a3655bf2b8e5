/*
 * Fetches a JSON array of news articles, orders them by view count and shows them in a list,
 * either plain or with MoPub native ads mixed in. onCreate first reads the saved language and
 * whether a reward was stored for today. onCreateView then queues a Volley request whose success
 * handler fills the shared array_feeds list, builds a NewsAdapter, and chooses the ad-free or ad
 * path from the last stored account status. The ad path starts the MoPub SDK and, only when that
 * finishes, wraps the article adapter in an ad adapter, checks GDPR consent and loads ads.
 * Pull-to-refresh repeats the same fetch into the same list, and tapping a row opens either a
 * YouTube player or ReadActMain.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.jaltavik.mwanamsimbazi.account.StatuDataSource;
import com.jaltavik.mwanamsimbazi.account.Status;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.Language;
import user.LanguageDataSource;
import user.Reward;
import user.RewardDateDS;

/**
 * State set in onCreate (lang, offerActive) is read later by the network callbacks and click
 * handlers, and the fragment lifecycle runs onCreate before onCreateView, so both values are
 * settled before any response can arrive.
 */
public class TopNewsFragment extends Fragment {

    private Handler myHandler;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ListView list;
    private ArticlesHolder yObj = null;
    /**
     * Feed endpoint under SERVER.home; the first load and every refresh request this same address
     * and expect a JSON array of article objects.
     */
    private String url = SERVER.home + "/msimbazi/json/simba_news_update.php";
    /**
     * Account-status store; each response handler opens it just before reading and closes it in a
     * finally, so it is never left open between requests.
     */
    private StatuDataSource status_ss = null;
    private LanguageDataSource ls = null;
    /**
     * Stays English when no language row exists or the table cannot be read; any other stored
     * value makes the click handlers read the non-English content field.
     */
    private String lang = "English";
    /**
     * True only when the last stored reward date equals today's date as formatted in onCreate; in
     * every branch of the response handlers it switches the list to the plain adapter without ads.
     */
    private boolean offerActive = false;
    //Reward
    private RewardDateDS rw = null;
    //Adapter
    private MoPubAdAdapter mAdAdapter = null;
    //Consent AD manager
    private PersonalInfoManager mPersonalInfoManager;
    //Video Youtube key
    private String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";
    //Ad ID
    private String NATIVE_AD = "YOUR_MOPUB_AD_UNIT_ID";

    /**
     * Reads two settings before any view exists, the display language and the reward flag; both
     * reads swallow SQL failures and leave the defaults in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myHandler = new Handler();
        status_ss = new StatuDataSource(getActivity());
        //get language
        ls = new LanguageDataSource(getActivity());
        // A failure while opening or reading jumps straight to the finally, so lang keeps its
        // default.
        try {
            ls.open();

            List<Language> list_lang = ls.getLanguage();
            int size = list_lang.size();
            // Only the last row counts, so after several saves the most recent language wins; an
            // empty table keeps English.
            if (size > 0) {
                //take the latest saved language
                lang = list_lang.get(size - 1).getLanguage();
            }

        } catch (SQLException e) {
            //DB not available
        } finally {
            // Closed in finally so a failed read still releases the database.
            ls.close();
        }
        //Check if reward has been set
        try {
            rw = new RewardDateDS(getActivity());
            rw.open();

            // Rewards are read in stored order and only the final entry is compared with today
            // below.
            List<Reward> list = rw.readAll();

            int size = list.size();
            // An empty reward table leaves offerActive false, so ads stay on unless the account
            // status turns them off.
            if (size != 0) {
                String lastDate = list.get(size - 1).getDate();
                // Today is formatted as zero-padded day-month-year text so it can be compared as a
                // plain string with the stored date; a stored date in any other layout never
                // matches and the offer stays off.
                String today = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());

                if (lastDate.equalsIgnoreCase(today)) {
                    //Reward offer is active today, no ads
                    offerActive = true;
                }
            }

        } catch (SQLException | IndexOutOfBoundsException e) {
            //Database not available
        } finally {
            rw.close();
        }

    }


    /**
     * Inflates the layout, queues the first feed request and wires pull-to-refresh, then returns
     * the root at once; the list is filled later when Volley delivers the response on the main
     * thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_fragment, container, false);
        mySwipeRefreshLayout = root.findViewById(R.id.swiperefresh);

        list = root.findViewById(R.id.list);

        final ProgressBar progressBar = root.findViewById(R.id.progress);
        // The bar stays visible until the first request succeeds or fails; refreshes use the swipe
        // spinner instead.
        progressBar.setVisibility(View.VISIBLE);
        // One list is shared by the first load, every refresh and all click handlers; it is
        // cleared and refilled in place, so a handler built earlier still indexes the newest
        // articles.
        final List<Articles> array_feeds = new ArrayList<Articles>();
        try {
            JsonArrayRequest arrReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        array_feeds.clear();
                        // Each field is read with getString, which throws JSONException when a key
                        // is missing, so one incomplete object ends the loop and leaves
                        // array_feeds holding only the objects parsed before it.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = (JSONObject) response.get(i);

                            String id = obj.getString("id");
                            String author = obj.getString("author");
                            String title = obj.getString("title");
                            String title_en = obj.getString("title_en");
                            String content = obj.getString("content");
                            String content_en = obj.getString("content_en");
                            String section = obj.getString("section");
                            String imgLnk = obj.getString("imageLink");
                            String time = obj.getString("time");
                            String date = obj.getString("pubdate");
                            String comment = obj.getString("comment");
                            String view = obj.getString("view");
                            String share = obj.getString("share");

                            /* push feed model to array */
                            array_feeds.add(new Articles(id, author, title, title_en, content, content_en, section, imgLnk, time, date, comment, view, share));
                        }

                        //Order array according to number of views
                        try {
                            // Sorts in descending view order by parsing the view strings as
                            // integers, so the most-viewed article ends up at index 0 and is the
                            // first row shown.
                            Collections.sort(array_feeds, new Comparator<Articles>() {
                                @Override
                                public int compare(Articles a1, Articles a2) {
                                    // For views 45 and 120, compare(45-view article, 120-view
                                    // article) returns 120 - 45 = 75, a positive value, so the
                                    // 45-view article is placed after the 120-view one.
                                    return Integer.parseInt(a2.getPostView()) -
                                            Integer.parseInt(a1.getPostView()); // descending view
                                }
                            });
                        } catch (NullPointerException | NumberFormatException e) {
                            //View not available: the list keeps the feed's order
                        }

                        //set adapter and listener to our data
                        try {
                            // A fresh adapter is built on every response around the shared
                            // array_feeds list; the literal third argument is passed to
                            // NewsAdapter unchanged.
                            NewsAdapter preAdapter = new NewsAdapter(getActivity(), array_feeds, 100);
                            try {
                                // Opened here and closed in the finally below, so the status store
                                // is only open while this handler runs.
                                status_ss.open();

                                List<Status> statusList = status_ss.READ_ALL();
                                int size = statusList.size();
                                if (size != 0) {
                                    // Only the newest status row decides the path; its account
                                    // value is compared ignoring letter case.
                                    String stat = statusList.get(size - 1).getAccount();
                                    // ACTIVE in any case, or a reward stored today, selects the
                                    // plain adapter; any other value goes to the ad path.
                                    if (stat.equalsIgnoreCase("ACTIVE") || offerActive) {
                                        // On this path the plain adapter is attached directly; on
                                        // the ad path it is attached only later, wrapped, by
                                        // initSdkListener.
                                        list.setAdapter(preAdapter);
                                        preAdapter.notifyDataSetChanged();
                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                                                try {
                                                    // The row's item id, not its screen position,
                                                    // indexes array_feeds, so this relies on the adapter
                                                    // reporting each article's index as its id; an id
                                                    // outside the list throws and the catch below
                                                    // ignores the tap.
                                                    int position = (int) list.getItemIdAtPosition(pos);
                                                    String c = array_feeds.get(position).getContent();
                                                    // Text is taken from the field matching the
                                                    // language, so in English mode only content_en is
                                                    // checked for the video marker.
                                                    if (lang.equalsIgnoreCase("English")) {
                                                        c = array_feeds.get(position).getContentEng();
                                                    }
                                                    // Any content containing feedVideo is treated as a
                                                    // video entry and never opens the reader screen.
                                                    if (c.contains("feedVideo")) {
                                                        // For content feedVideo:abc the split gives
                                                        // [feedVideo, abc] and abc becomes the video id;
                                                        // content without a colon makes spl[1] throw
                                                        // ArrayIndexOutOfBoundsException, which the
                                                        // IndexOutOfBoundsException catch absorbs.
                                                        String spl[] = c.split(":");
                                                        startActivity(YouTubeStandalonePlayer
                                                                .createVideoIntent(getActivity(), YOUTUBE_KEY, spl[1]));
                                                    } else {
                                                        // Launching actual news activity
                                                        Intent in = new Intent(getActivity(), ReadActMain.class);
                                                        // The whole list goes to ReadActMain along with the
                                                        // tapped index; the cast holds because array_feeds
                                                        // was created as an ArrayList.
                                                        in.putParcelableArrayListExtra("parser", (ArrayList<Articles>) array_feeds);
                                                        in.putExtra("item", position);
                                                        startActivity(in);
                                                    }
                                                } catch (IndexOutOfBoundsException e) {

                                                }
                                            }
                                        });

                                    } else {
                                        // Ad path: the SDK is configured with the same ad unit id
                                        // that loadAds uses later, with debug logging.
                                        SdkConfiguration sdkConfiguration =
                                                new SdkConfiguration.Builder(NATIVE_AD)
                                                        .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                        .build();
                                        // Initialization runs asynchronously; until its listener
                                        // runs, the list may have no adapter yet on the first
                                        // load, or still show the adapter from an earlier
                                        // response.
                                        MoPub.initializeSdk(getActivity(), sdkConfiguration,
                                                initSdkListener(list, preAdapter));

                                        // The click listener is set straight away, before the ad
                                        // adapter exists, and uses the same lookup and launch
                                        // steps as the ad-free branch.
                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                                                try {
                                                    int position = (int) list.getItemIdAtPosition(pos);
                                                    String c = array_feeds.get(position).getContent();
                                                    if (lang.equalsIgnoreCase("English")) {
                                                        c = array_feeds.get(position).getContentEng();
                                                    }
                                                    // Same video check as above, on the content chosen
                                                    // for the current language.
                                                    if (c.contains("feedVideo")) {
                                                        String spl[] = c.split(":");
                                                        startActivity(YouTubeStandalonePlayer
                                                                .createVideoIntent(getActivity(), YOUTUBE_KEY, spl[1]));
                                                    } else {
                                                        // Launching actual news activity
                                                        Intent in = new Intent(getActivity(), ReadActMain.class);
                                                        // Passing the full list lets the reader screen start
                                                        // at the tapped article and still reach the others.
                                                        in.putParcelableArrayListExtra("parser", (ArrayList<Articles>) array_feeds);
                                                        in.putExtra("item", position);
                                                        startActivity(in);
                                                    }
                                                } catch (IndexOutOfBoundsException e) {

                                                }
                                            }
                                        });
                                    }
                                } else {
                                    //VIP not set, go for ADS unless the reward offer is active
                                    if (offerActive) {
                                        // No status row at all: only a reward stored today keeps
                                        // ads off.
                                        list.setAdapter(preAdapter);
                                        preAdapter.notifyDataSetChanged();
                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                                                try {
                                                    int position = (int) list.getItemIdAtPosition(pos);
                                                    // The native content is the default and is replaced
                                                    // only when lang is English in any letter case.
                                                    String c = array_feeds.get(position).getContent();
                                                    if (lang.equalsIgnoreCase("English")) {
                                                        c = array_feeds.get(position).getContentEng();
                                                    }
                                                    if (c.contains("feedVideo")) {
                                                        String spl[] = c.split(":");
                                                        startActivity(YouTubeStandalonePlayer
                                                                .createVideoIntent(getActivity(), YOUTUBE_KEY, spl[1]));
                                                    } else {
                                                        // Launching actual news activity
                                                        Intent in = new Intent(getActivity(), ReadActMain.class);
                                                        in.putParcelableArrayListExtra("parser", (ArrayList<Articles>) array_feeds);
                                                        in.putExtra("item", position);
                                                        startActivity(in);
                                                    }
                                                } catch (IndexOutOfBoundsException e) {

                                                }
                                            }
                                        });
                                    } else {
                                        // Same SDK start as the status branch above; each response
                                        // that reaches an ad path calls initializeSdk again.
                                        SdkConfiguration sdkConfiguration =
                                                new SdkConfiguration.Builder(NATIVE_AD)
                                                        .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                        .build();
                                        MoPub.initializeSdk(getActivity(), sdkConfiguration,
                                                initSdkListener(list, preAdapter));

                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                                                try {
                                                    int position = (int) list.getItemIdAtPosition(pos);
                                                    String c = array_feeds.get(position).getContent();
                                                    if (lang.equalsIgnoreCase("English")) {
                                                        c = array_feeds.get(position).getContentEng();
                                                    }
                                                    if (c.contains("feedVideo")) {
                                                        String spl[] = c.split(":");
                                                        // Video entries go to the standalone YouTube player
                                                        // with YOUTUBE_KEY and the id after the colon.
                                                        startActivity(YouTubeStandalonePlayer
                                                                .createVideoIntent(getActivity(), YOUTUBE_KEY, spl[1]));
                                                    } else {
                                                        // Launching actual news activity
                                                        Intent in = new Intent(getActivity(), ReadActMain.class);
                                                        in.putParcelableArrayListExtra("parser", (ArrayList<Articles>) array_feeds);
                                                        in.putExtra("item", position);
                                                        startActivity(in);
                                                    }
                                                } catch (IndexOutOfBoundsException e) {

                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (SQLException | NullPointerException e) {
                                //Database not available, let it load the page
                            } finally {
                                // Runs after every branch and after a caught failure, so the
                                // status store is always closed when the handler ends.
                                status_ss.close();
                            }

                        } catch (NullPointerException e) {
                            //Adapter could not be created
                        }

                    } catch (JSONException e) {
                        //Malformed response
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only logs and hides the progress bar; the list keeps whatever it had, and a
                    // pull-to-refresh is the way to try again.
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Gives each attempt 50000 ms, with Volley's default retry count and backoff
            // multiplier, before onErrorResponse runs.
            arrReq.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Registered before the first request is queued, so a pull can start a second request
            // while the first is still pending; both write into the same array_feeds list.
            mySwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");

                            // This method performs the actual data-refresh operation.
                            // The method calls setRefreshing(false) when it's finished.
                            JsonArrayRequest arrReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    // Stops the spinner on any answer, including one that later
                                    // fails to parse.
                                    mySwipeRefreshLayout.setRefreshing(false);
                                    try {
                                        // Clearing the shared list before parsing means a failed
                                        // parse leaves fewer articles than before, which the
                                        // JSONException catch at the end reports to the current
                                        // adapter.
                                        array_feeds.clear();
                                        for (int i = 0; i < response.length(); i++) {
                                            JSONObject obj = (JSONObject) response.get(i);

                                            String id = obj.getString("id");
                                            String author = obj.getString("author");
                                            String title = obj.getString("title");
                                            String title_en = obj.getString("title_en");
                                            String content = obj.getString("content");
                                            String content_en = obj.getString("content_en");
                                            String section = obj.getString("section");
                                            String imgLnk = obj.getString("imageLink");
                                            String time = obj.getString("time");
                                            String date = obj.getString("pubdate");
                                            String comment = obj.getString("comment");
                                            String view = obj.getString("view");
                                            String share = obj.getString("share");

                                            /* push feed model to array */
                                            array_feeds.add(new Articles(id, author, title, title_en, content, content_en, section, imgLnk, time, date, comment, view, share));
                                        }

                                        //Order array according to number of views
                                        try {
                                            // Same descending view order as the first load,
                                            // applied to the refreshed articles.
                                            Collections.sort(array_feeds, new Comparator<Articles>() {
                                                @Override
                                                public int compare(Articles a1, Articles a2) {
                                                    return Integer.parseInt(a2.getPostView()) -
                                                            Integer.parseInt(a1.getPostView()); // descending view
                                                }
                                            });
                                        } catch (NullPointerException | NumberFormatException e) {
                                            //View not available: the list keeps the feed's order
                                        }

                                        //set adapter and listener to our data
                                        try {
                                            // A new adapter replaces the old one on every refresh
                                            // instead of being updated in place.
                                            NewsAdapter preAdapter = new NewsAdapter(getActivity(), array_feeds, 100);
                                            try {
                                                status_ss.open();

                                                // Account status is read again on each refresh, so a
                                                // status saved since the first load takes effect
                                                // here; offerActive is not read again and keeps its
                                                // onCreate value.
                                                List<Status> statusList = status_ss.READ_ALL();
                                                int size = statusList.size();
                                                if (size != 0) {
                                                    String stat = statusList.get(size - 1).getAccount();
                                                    if (stat.equalsIgnoreCase("ACTIVE") || offerActive) {
                                                        // Attaching the plain adapter here also replaces an
                                                        // ad wrapper left from an earlier response.
                                                        list.setAdapter(preAdapter);
                                                        preAdapter.notifyDataSetChanged();
                                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                                                                try {
                                                                    int position = (int) list.getItemIdAtPosition(pos);
                                                                    String c = array_feeds.get(position).getContent();
                                                                    if (lang.equalsIgnoreCase("English")) {
                                                                        c = array_feeds.get(position).getContentEng();
                                                                    }
                                                                    // In a refreshed list the same id may now point to a
                                                                    // different article, because the list was re-sorted.
                                                                    if (c.contains("feedVideo")) {
                                                                        String spl[] = c.split(":");
                                                                        startActivity(YouTubeStandalonePlayer
                                                                                .createVideoIntent(getActivity(), YOUTUBE_KEY, spl[1]));
                                                                    } else {
                                                                        // Launching actual news activity
                                                                        Intent in = new Intent(getActivity(), ReadActMain.class);
                                                                        // The intent carries the refreshed list, so the
                                                                        // reader screen sees the articles from this
                                                                        // response.
                                                                        in.putParcelableArrayListExtra("parser", (ArrayList<Articles>) array_feeds);
                                                                        in.putExtra("item", position);
                                                                        startActivity(in);
                                                                    }
                                                                } catch (IndexOutOfBoundsException e) {

                                                                }
                                                            }
                                                        });

                                                    } else {
                                                        SdkConfiguration sdkConfiguration =
                                                                new SdkConfiguration.Builder(NATIVE_AD)
                                                                        .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                                        .build();
                                                        // On refresh the listener built here replaces
                                                        // mAdAdapter and destroys the previous wrapper.
                                                        MoPub.initializeSdk(getActivity(), sdkConfiguration,
                                                                initSdkListener(list, preAdapter));

                                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                                                                try {
                                                                    int position = (int) list.getItemIdAtPosition(pos);
                                                                    String c = array_feeds.get(position).getContent();
                                                                    if (lang.equalsIgnoreCase("English")) {
                                                                        c = array_feeds.get(position).getContentEng();
                                                                    }
                                                                    if (c.contains("feedVideo")) {
                                                                        String spl[] = c.split(":");
                                                                        startActivity(YouTubeStandalonePlayer
                                                                                .createVideoIntent(getActivity(), YOUTUBE_KEY, spl[1]));
                                                                    } else {
                                                                        // Launching actual news activity
                                                                        Intent in = new Intent(getActivity(), ReadActMain.class);
                                                                        in.putParcelableArrayListExtra("parser", (ArrayList<Articles>) array_feeds);
                                                                        in.putExtra("item", position);
                                                                        startActivity(in);
                                                                    }
                                                                } catch (IndexOutOfBoundsException e) {

                                                                }
                                                            }

                                                        });
                                                    }
                                                } else {
                                                    //VIP not set, go for ADS unless the reward offer is active
                                                    if (offerActive) {
                                                        // Reward active with no status row: plain adapter,
                                                        // no SDK start.
                                                        list.setAdapter(preAdapter);
                                                        preAdapter.notifyDataSetChanged();
                                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                                                                try {
                                                                    // Same id-to-index lookup as in the first load's
                                                                    // handlers.
                                                                    int position = (int) list.getItemIdAtPosition(pos);
                                                                    String c = array_feeds.get(position).getContent();
                                                                    if (lang.equalsIgnoreCase("English")) {
                                                                        c = array_feeds.get(position).getContentEng();
                                                                    }
                                                                    if (c.contains("feedVideo")) {
                                                                        String spl[] = c.split(":");
                                                                        startActivity(YouTubeStandalonePlayer
                                                                                .createVideoIntent(getActivity(), YOUTUBE_KEY, spl[1]));
                                                                    } else {
                                                                        // Launching actual news activity
                                                                        Intent in = new Intent(getActivity(), ReadActMain.class);
                                                                        in.putParcelableArrayListExtra("parser", (ArrayList<Articles>) array_feeds);
                                                                        in.putExtra("item", position);
                                                                        startActivity(in);
                                                                    }
                                                                } catch (IndexOutOfBoundsException e) {

                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        SdkConfiguration sdkConfiguration =
                                                                new SdkConfiguration.Builder(NATIVE_AD)
                                                                        .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                                        .build();
                                                        // Each refresh on the ad path builds a new listener
                                                        // around this refresh's adapter.
                                                        MoPub.initializeSdk(getActivity(), sdkConfiguration,
                                                                initSdkListener(list, preAdapter));

                                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                                                                try {
                                                                    int position = (int) list.getItemIdAtPosition(pos);
                                                                    String c = array_feeds.get(position).getContent();
                                                                    if (lang.equalsIgnoreCase("English")) {
                                                                        c = array_feeds.get(position).getContentEng();
                                                                    }
                                                                    if (c.contains("feedVideo")) {
                                                                        String spl[] = c.split(":");
                                                                        startActivity(YouTubeStandalonePlayer
                                                                                .createVideoIntent(getActivity(), YOUTUBE_KEY, spl[1]));
                                                                    } else {
                                                                        // Launching actual news activity
                                                                        Intent in = new Intent(getActivity(), ReadActMain.class);
                                                                        // The tapped index travels with the full list under
                                                                        // the item key.
                                                                        in.putParcelableArrayListExtra("parser", (ArrayList<Articles>) array_feeds);
                                                                        in.putExtra("item", position);
                                                                        startActivity(in);
                                                                    }
                                                                } catch (IndexOutOfBoundsException e) {

                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            } catch (SQLException | NullPointerException e) {
                                                //Database not available, let it load the page
                                            } finally {
                                                // Closed whichever branch ran, as in the first
                                                // load's handler.
                                                status_ss.close();
                                            }

                                        } catch (NullPointerException e) {
                                            //Adapter could not be created
                                        }

                                    } catch (JSONException e) {
                                        //Malformed response: array_feeds is cut short, so the list is told
                                        if (list.getAdapter() != null) {
                                            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                    // A failed refresh leaves array_feeds untouched, so the
                                    // articles from the last successful load stay on screen.
                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            });
                            // Same 50000 ms timeout and default retries as the first load.
                            arrReq.setRetryPolicy(new DefaultRetryPolicy(
                                    50000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            // Queued under a tag separate from the first load's, so the two kinds
                            // of request can be told apart in the queue.
                            AppController.getInstance().addToRequestQueue(arrReq, "json_arr_req_ref");
                        }
                    }
            );
            //Adding request to request queue
            AppController.getInstance().addToRequestQueue(arrReq, "json_arr_req");

        } catch (NullPointerException e) {
            //Request could not be queued
        }

        return root;
    }


    /**
     * Returns a callback that, once the MoPub SDK is ready, checks GDPR consent, wraps the given
     * article adapter in an ad adapter, attaches it to the list and starts loading ads. The list
     * argument is also stored back into the list field.
     */
    private SdkInitializationListener initSdkListener(ListView list, NewsAdapter adapter) {
        this.list = list;
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                /* MoPub SDK initialized.
                   Check if you should show the consent dialog here, and make your ad requests. */

                try {
                    // Any NullPointerException here skips the consent check only; the ad setup
                    // below still runs.
                    consentDialog(MoPub.getPersonalInformationManager().gdprApplies());
                } catch (NullPointerException e) {
                }

                // End of Consent Dialog
                final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout)
                        .mainImageId(R.id.native_ad_main_image)
                        .iconImageId(R.id.native_ad_icon_image)
                        .titleId(R.id.native_ad_title)
                        .textId(R.id.native_ad_text)
                        .callToActionId(R.id.native_ad_cta)
                        .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                        .build();
                // The renderer fills native_ad_layout through the binder above, which maps each ad
                // asset to its view id.
                final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

                final MoPubNativeAdPositioning.MoPubClientPositioning adPositioning = MoPubNativeAdPositioning.clientPositioning();

                // Ad slots sit at positions 1, 6, 11 and so on up to 36, one every five positions
                // starting at the second, eight slots in all.
                adPositioning.addFixedPosition(1);
                adPositioning.addFixedPosition(6);
                adPositioning.addFixedPosition(11);
                adPositioning.addFixedPosition(16);
                adPositioning.addFixedPosition(21);
                adPositioning.addFixedPosition(26);
                adPositioning.addFixedPosition(31);
                adPositioning.addFixedPosition(36);

                // Replaces mAdAdapter with a wrapper around the freshly built article adapter,
                // destroying the one it replaces.
                if (mAdAdapter != null) {
                    // Destroying the old wrapper before replacing it matters on refresh, when a
                    // wrapper from the previous response is still attached.
                    mAdAdapter.destroy();
                }
                // The wrapper takes the article adapter and the fixed positions, so the list's
                // rows come from both.
                mAdAdapter = new MoPubAdAdapter(getActivity(), adapter, adPositioning);
                mAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
                // Attaching the wrapper replaces whatever adapter the list had.
                list.setAdapter(mAdAdapter);
                mAdAdapter.notifyDataSetChanged();
                // Requests the assets the binder has views for, plus the sponsored label.
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.SPONSORED);

                //Requesting Ad in Background
                // begin loading MoPub ads
                final RequestParameters requestParameters = new RequestParameters.Builder()
                        .desiredAssets(desiredAssets)
                        .build();
                // Starts loading ads for the NATIVE_AD unit with the parameters above; the consent
                // dialog, if any, loads separately and does not hold this back.
                mAdAdapter.loadAds(NATIVE_AD, requestParameters);
            }
        };
    }

    /**
     * Releases the ad wrapper if the ad path built one; the plain-adapter path leaves mAdAdapter
     * null and skips this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
    }

    /**
     * One listener shared by every consentDialog call; it shows the dialog only after loading
     * finishes, through the manager stored by consentDialog.
     */
    ConsentDialogListener consentDialogListener = new ConsentDialogListener() {
        @Override
        public void onConsentDialogLoaded() {
            // mPersonalInfoManager is set only inside consentDialog, so this check covers a load
            // callback with no stored manager.
            if (mPersonalInfoManager != null) {
                // Show the consent dialog after it has loaded
                mPersonalInfoManager.showConsentDialog();
            }
        }

        @Override
        public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
            // A failed load is only logged; ad loading goes on without a consent step.
            MoPubLog.d("Consent dialog failed to load.");
        }
    };

    /**
     * Loads the consent dialog only when GDPR applies and the manager reports that it should be
     * shown; the showing happens later, in consentDialogListener.
     */
    void consentDialog(boolean gdprApplies) {
        try {
            if (gdprApplies) {
                // GDPR applies, so the consent dialog may need to be shown
                mPersonalInfoManager = MoPub.getPersonalInformationManager();

                // Load the consent dialog if it should be shown
                if (mPersonalInfoManager.shouldShowConsentDialog()) {
                    mPersonalInfoManager.loadConsentDialog(consentDialogListener);
                }
            }
        } catch (NullPointerException e) {
            //PersonalInfoManager is null
        }

    }
}
