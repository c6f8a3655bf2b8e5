/*
 * Shows a news feed: it downloads a JSON array of articles with Volley, turns the first article
 * into a list header with image, section, title, age and view count, and puts the other articles
 * in a ListView. onCreate requires the host activity to implement OnCompleteListener and reads
 * three things from local stores: the chosen language, whether today's offer is active, and the
 * header font. onCreateView queues the first request and installs a swipe-to-refresh handler that
 * repeats the same fetch and rebuild. Both response paths share the parser list, the
 * topstoryHeaderView field and the xpos and THEME fields, and each clears and refills parser in
 * place so listeners holding it see the latest feed. The last stored account status, or
 * offerActive when no status is stored, decides which adapter and which click listener the list
 * gets.
 */
package com.jaltavik.mwanamsimbazi;

import android.content.Intent;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.jaltavik.mwanamsimbazi.account.StatuDataSource;
import com.jaltavik.mwanamsimbazi.account.Status;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.Language;
import user.LanguageDataSource;
import user.Reward;
import user.RewardDateDS;

/**
 * A custom {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HabariFragment.OnCompleteListener} interface
 * to handle interaction events.
 * Use the {@link HabariFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HabariFragment extends Fragment {

    private ArticlesHolder yObj=null;
    /**
     * The first load and every swipe refresh fetch this same address; the body must be a JSON
     * array whose objects carry all thirteen keys read in onResponse.
     */
    private String url = SERVER.home+"/msimbazi/json/simba_news_update.php";
    private String TAG ="Msimbazi";
    /**
     * Static, so every instance shares it; each onCreate reloads it from the asset file, and both
     * response paths apply it to the header's title, age and view-count text.
     */
    static Typeface topfont;

    /**
     * Its refresh listener is set in onCreateView; each refresh response, success or error, calls
     * setRefreshing(false) on it to stop the swipe indicator.
     */
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * The header currently attached to the list. Each response removes this view before building a
     * new one, so a refresh replaces the top story instead of stacking a second header; the
     * first-load and refresh paths both read and write it.
     */
    LinearLayout topstoryHeaderView;

    /**
     * Set true by both response paths whenever the top story is more than an hour old; nothing in
     * this class sets it back to false.
     */
    boolean adFlag =false;
    private Handler myHandler;
    private LinearLayout adHeader;
    /**
     * Opened and closed around each successful response to read the stored account status that
     * picks the list's adapter and click listener.
     */
    StatuDataSource status_ss =null;

    /**
     * Set from the "showad" argument in onCreateView and sent to ReadActMain as the "showad"
     * extra, 1 or 0, by every click path that opens an article.
     */
    boolean showReward = false;

    /**
     * xpos and THEME change only with the age of the top story. THEME is never reset, so a value
     * set by one response carries into later ones; xpos goes back to 100 for a story 1 h to 24 h
     * old. THEME 0 selects R.layout.header; any other value selects R.layout.header1.
     */
    int xpos =100;
    int THEME=0;

    /**
     * Used only in onCreate, where it is opened, read once and closed.
     */
    private LanguageDataSource ls = null;

    /**
     * Default kept when the language store is empty or throws SQLException. "English" in any case
     * selects title_en, content_en and the "New" section label; any other value selects the plain
     * title and content fields.
     */
    String lang ="English";
    /**
     * True only when the last stored reward date equals today's date written as dd-MM-yyyy; the
     * response handlers consult it only when no account status is stored.
     */
    boolean offerActive = false;

    /**
     * Opened and closed within onCreate only.
     */
    private RewardDateDS rw = null;
    /**
     * Passed to YouTubeStandalonePlayer only by the header click handlers built in the refresh
     * path; the separate listener classes pass their own literal key strings.
     */
    private String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Thresholds for format(): floorEntry picks the largest key not above the value, so 2,500,000
     * maps to the 1_000_000 entry and the suffix "m", and 999 has no entry at all.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "m");
        suffixes.put(1_000_000_000L, "g");
        suffixes.put(1_000_000_000_000L, "t");
        suffixes.put(1_000_000_000_000_000L, "p");
        suffixes.put(1_000_000_000_000_000_000L, "e");
    }

    /**
     * The string is read back in onCreateView, where "ENABLE" in any case turns showReward on and
     * any other value turns it off.
     */
    public static HabariFragment newInstance(String showad) {
        HabariFragment fragment = new HabariFragment();
        Bundle args = new Bundle();
        args.putString("showad", showad);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so settings travel
     * in the arguments Bundle set by newInstance rather than as constructor parameters.
     */
    public HabariFragment() {
        // Required empty public constructor
    }


    /**
     * The host activity, assigned in onCreate. onComplete is called once per response or error of
     * the first load and of each refresh, before any parsing starts.
     */
    OnCompleteListener mListener;


    /**
     * A host activity that does not implement this makes onCreate throw ClassCastException.
     */
    public interface OnCompleteListener {
        public void onComplete() ;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        myHandler = new Handler();
        // getActivity() must be non-null here, since the font comes from the activity's assets;
        // onCreate runs after attachment, so the host is available.
        topfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/open.ttf");


        status_ss = new StatuDataSource(getActivity());

        try {
            // Casting here fails as soon as the fragment is created rather than at the first
            // network callback; the rethrown exception names the offending activity.
            mListener = (OnCompleteListener) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnCompleteListener");
        }


        // Only the last row of the language table counts. An empty table or an SQLException leaves
        // lang at "English", and close runs in every case.
        ls = new LanguageDataSource(getActivity());
        try{
            ls.open();
            List <Language> langinfo = ls.getLanguage();
            int tmp =langinfo.size();
            if( tmp > 0){
                lang = langinfo.get(tmp - 1).getLanguage();
            }

        }catch(SQLException e){

        }finally{
            ls.close();
        }



        //Check offer
        try {

            // Only the date of the last reward row is compared; an empty table, an SQLException or
            // an index error leaves offerActive false.
            rw =new RewardDateDS(getActivity());
            rw.open();
            List <Reward> tmp = rw.readAll();
            int tmax_size = tmp.size();

            if(tmax_size != 0){
                // Today's date in the same dd-MM-yyyy text form. The match is a case-insensitive
                // string comparison, so a stored date written in any other format never activates
                // the offer.
                String today =new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
                String offer_end = tmp.get(tmax_size - 1).getDate();
                if(offer_end.equalsIgnoreCase(today)){
                    offerActive = true;
                }

            }
        } catch (SQLException | IndexOutOfBoundsException s) {

        }finally {
            rw.close();

        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Fragments built by newInstance always carry arguments with the "showad" key; without
        // arguments showReward keeps its current value, false on a new instance.
        Bundle args = getArguments();

        if (args != null) {
            String sh =args.getString("showad");
            if(sh.equalsIgnoreCase("ENABLE")){
                showReward = true;
            } else {
                showReward = false;
            }
        }


        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.main_fragment, container, false);


        mySwipeRefreshLayout = view.findViewById(R.id.swiperefresh);

        final ListView list = view.findViewById(R.id.list);
        final ProgressBar progress = view.findViewById(R.id.progress);
        // This spinner covers only the first load; the first response or error hides it, and swipe
        // refreshes use the SwipeRefreshLayout indicator instead.
        progress.setVisibility(View.VISIBLE);
        // The one list shared by both response handlers and passed by reference to the header and
        // list click listeners. Handlers clear and refill it in place, so those listeners always
        // read the latest feed, with the top story at index 0.
        final ArrayList<Articles> parser = new ArrayList<>();

        try {
            JsonArrayRequest jsonReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {



                        @Override
                        public void onResponse(JSONArray response) {


                            progress.setVisibility(View.GONE);
                            // Called before parsing, so the host is told the load finished even
                            // when the body then fails to parse.
                            mListener.onComplete();
                            LinearLayout headerView;


                            // Parsing json
                            try {
                                // The previous top-story header goes first, before parsing; if
                                // parsing fails afterwards, the list stays without a header until
                                // a later response succeeds.
                                list.removeHeaderView(topstoryHeaderView);
                                parser.clear();
                                for (int i = 0; i < response.length(); i++) {
                                    // Every key read below must be present: a missing one throws
                                    // JSONException, caught at the end, which abandons this update
                                    // with parser only partly refilled.
                                    JSONObject obj = (JSONObject) response.get(i);

                                    String id = obj.getString("id");
                                    String author = obj.getString("author");
                                    String title  = obj.getString("title");
                                    String title_en  = obj.getString("title_en");
                                    String content  = obj.getString("content");
                                    String content_en  = obj.getString("content_en");
                                    String section = obj.getString("section");
                                    String imageLink = obj.getString("imageLink");
                                    String time = obj.getString("time");
                                    String pubdate = obj.getString("pubdate");
                                    String comments = obj.getString("comment");
                                    String view = obj.getString("view");
                                    String share =obj.getString("share");

                                    parser.add(new Articles(id, author, title, title_en, content, content_en, section, imageLink, time, pubdate, comments, view, share));

                                }


                                // Set time ago and views
                                try {
                                    String time_ago ="";
                                    // pubdate must match this pattern, day-month-year then hours
                                    // and minutes; SimpleDateFormat reads it in the device's
                                    // default time zone.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                    try {
                                        // Only the top story's age is computed. An empty feed
                                        // makes get(0) throw IndexOutOfBoundsException, which the
                                        // outer catch takes, so no header or new adapter is built.
                                        Date published =  dateFormat.parse(parser.get(0).getPubdate());
                                        Date now  =new Date(System.currentTimeMillis());

                                        //in milliseconds
                                        long diff = Math.abs(published.getTime() - now.getTime());


                                        // Units cascade by integer division and the earlier
                                        // Math.abs makes a future pubdate count like a past one. A
                                        // gap of 5,400,000 ms gives 5400 s, 90 min, 1 h and 0
                                        // days, so the 1 h to 24 h branch shows "1h". A month here
                                        // is four weeks and a year twelve such months.
                                        long seconds = (int) (diff / 1000);
                                        long minutes = (int) (seconds/60);
                                        long hours = (int) (minutes/60);
                                        long days = (int) (hours/24);
                                        long weeks = (int) (days/7);
                                        long mon =(int) (weeks/4);
                                        long yrs =(int) (mon/12);

                                        // The ranges below meet end to end, so exactly one branch
                                        // runs. Up to one hour sets THEME 1 and xpos 0; exactly 60
                                        // s still lands here and shows "60s".
                                        if (seconds <= 60){
                                                time_ago = seconds + "s";
                                                THEME = 1;
                                                xpos = 0;
                                        }
                                        if (seconds > 60 && seconds <= 3600){
                                            time_ago = minutes+"m";
                                            THEME = 1;
                                            xpos = 0;
                                        }
                                        if (seconds > 3600 && seconds <= 86400){ //24hr
                                            time_ago = hours+"h";
                                            xpos = 100;
                                            adFlag =true;
                                        }

                                        //If time is more than 24 hrs ..add ad
                                        if (seconds > 86400 && seconds <= 604800){ // one week
                                            // For a story 25 hours old, seconds is 90,000, past
                                            // 86,400, so this branch runs; hours would be 25 but
                                            // days is 1, and the header reads "1d".
                                            time_ago = days+"d";
                                            adFlag =true;
                                        }

                                        if (seconds > 604800 && seconds <= 2419200){ // 4 weeks
                                            time_ago = weeks+"w";
                                            adFlag =true;
                                        }

                                        // 2,419,200 s is 28 days and 29,030,400 s is 336 days. A
                                        // story 40 days old has 3,456,000 s, giving 5 weeks and 1
                                        // month, so it shows "1month".
                                        if (seconds > 2419200 && seconds <= 29030400){ // 12 months
                                            time_ago = mon+"month";
                                            adFlag =true;
                                        }

                                        if (seconds > 29030400){ // now above 1 year
                                            time_ago = yrs+"y";
                                            adFlag =true;
                                        }
                                    } catch (ParseException pe) {
                                        // Unparsable date: the header shows no age
                                    }

                                    if (THEME==0){
                                        // Inflated without a parent; it is attached to the list
                                        // only later, by addHeaderView.
                                        headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.header, null);
                                    }else{
                                        headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.header1, null);
                                    }


                                    // The field is updated before the new header is attached, so
                                    // the next response's removeHeaderView targets this view.
                                    topstoryHeaderView = headerView;
                                    // Display top feed
                                    final ImageView img = topstoryHeaderView.findViewById(R.id.img);
                                    final TextView cat = topstoryHeaderView.findViewById(R.id.hint_txt);
                                    final TextView tit = topstoryHeaderView.findViewById(R.id.title);
                                    final TextView tm = topstoryHeaderView.findViewById(R.id.tm);
                                    final TextView views = topstoryHeaderView.findViewById(R.id.cat);
                                    final ImageView videoIcon = topstoryHeaderView.findViewById(R.id.videoIcon);


                                    // The video check uses the content in the chosen language;
                                    // only content containing "feedVideo" keeps the play icon
                                    // visible, and the same test decides what a header click does.
                                    String tmp  =parser.get(0).getContent();

                                    if(lang.equalsIgnoreCase("English")){
                                        tmp = parser.get(0).getContentEng();
                                    }

                                    if(!tmp.contains("feedVideo") )
                                        videoIcon.setVisibility(View.GONE);

                                    // Section text is padded with three spaces on each side. In
                                    // English, "Mpya" in any case is shown as "New"; every other
                                    // section is shown unchanged.
                                    cat.setText("   " +parser.get(0).getSection() + "   ");

                                    if(lang.equalsIgnoreCase("English")){
                                        if(parser.get(0).getSection().equalsIgnoreCase("Mpya"))
                                            cat.setText("   New   ");
                                    }


                                    // Set as plain text here, so any markup in the title shows
                                    // literally; the refresh path passes titles through
                                    // Html.fromHtml instead.
                                    tit.setText(parser.get(0).getTitle());

                                    if(lang.equalsIgnoreCase("English")){
                                        tit.setText(parser.get(0).getTitleEng());
                                    }

                                    tit.setTypeface(topfont);


                                    // If pubdate failed to parse, time_ago is still empty and the
                                    // label reads just " ago".
                                    tm.setText(time_ago + " ago");
                                    tm.setTypeface(topfont);
                                    // The "view" field must be a decimal integer string for
                                    // Long.parseLong, else the header and list are skipped as for
                                    // an empty feed. format() then shortens it, e.g. 1500 to "1.5k".
                                    long views_count = Long.parseLong(parser.get(0).getPostView());
                                    views.setText(format(views_count));
                                    views.setTypeface(topfont);


                                    String URLimg = parser.get(0).getImageURL();
                                    // Picasso loads asynchronously: bg shows while loading and
                                    // stays if the load fails, fit() waits for the ImageView's
                                    // measured size, and centerCrop fills it.
                                    Picasso.get()
                                            .load(URLimg)
                                            .fit()
                                            .centerCrop()
                                            .placeholder(R.drawable.bg)
                                            .error(R.drawable.bg)
                                            .into(img);


                                    // The three header listeners receive the shared parser list,
                                    // not a copy, so they act on whatever index 0 holds at click
                                    // time, including after a refresh.
                                    img.setOnClickListener(new HeaderImageClickListener(HabariFragment.this, parser));


                                    tit.setOnClickListener(new HeaderTextClickListener(HabariFragment.this, parser));

                                    videoIcon.setOnClickListener(new HeaderVideoClickListener(HabariFragment.this, parser));

                                    // Both lists get new Articles built from the same fields of
                                    // entries 1 to n-1; the top story appears only in the header,
                                    // never as a row.
                                    ArrayList<Articles> ads = new ArrayList<>();
                                    final ArrayList<Articles> remainingArticles = new ArrayList<>();

                                    try{
                                    // Attached before an adapter is set below; on Android versions
                                    // before 4.4, adding a header after setAdapter throws.
                                    list.addHeaderView(topstoryHeaderView);
                                    for(int i=1; i <= parser.size()-1; i++){    //Remove top feed from the list

                                        ads.add(new Articles(parser.get(i).getStringID(),
                                                parser.get(i).getAuthor(),
                                                parser.get(i).getTitle(),
                                                parser.get(i).getTitleEng(),
                                                parser.get(i).getContent(),
                                                parser.get(i).getContentEng(),
                                                parser.get(i).getSection(),
                                                parser.get(i).getImageURL(),
                                                parser.get(i).getTime(),
                                                parser.get(i).getPubdate(),
                                                parser.get(i).getPostComments(),
                                                parser.get(i).getPostView(),
                                                parser.get(i).getPostShare()));

                                        remainingArticles.add(new Articles(parser.get(i).getStringID(),
                                                parser.get(i).getAuthor(),
                                                parser.get(i).getTitle(),
                                                parser.get(i).getTitleEng(),
                                                parser.get(i).getContent(),
                                                parser.get(i).getContentEng(),
                                                parser.get(i).getSection(),
                                                parser.get(i).getImageURL(),
                                                parser.get(i).getTime(),
                                                parser.get(i).getPubdate(),
                                                parser.get(i).getPostComments(),
                                                parser.get(i).getPostView(),
                                                parser.get(i).getPostShare()));
                                    }
                                    } catch (NullPointerException nm){

                                    }

                                    // Both adapters get xpos, which reflects this response's top
                                    // story or, if its date did not parse, the value left by an
                                    // earlier response.
                                    NewsAdapter adapter = new NewsAdapter(getActivity(), remainingArticles, xpos);
                                    // The null placeholder at index 0 shifts ads so that ads index
                                    // i holds the copy of parser index i. For a four-article feed,
                                    // ads is [null, a1, a2, a3] against parser [a0, a1, a2, a3],
                                    // which is why listeners paired with the ad adapter index into
                                    // parser.
                                    ads.add(0,null);
                                    NewsAdapterAd ad = new NewsAdapterAd(getActivity(), ads, xpos);

                                    try{
                                        // Only the last status row counts. "ACTIVE" in any case
                                        // selects the adapter built on remainingArticles and a
                                        // listener indexing remainingArticles; any other value
                                        // selects the ads adapter and a listener indexing parser.
                                        status_ss.open();
                                        List <Status>  statusinfo = status_ss.READ_ALL();
                                        int tmp1 =statusinfo.size();
                                        if(tmp1 !=0){
                                            if(statusinfo.get(tmp1- 1).getAccount().equalsIgnoreCase("ACTIVE")){
                                                list.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                                // remainingArticles index p holds parser index p+1,
                                                // so this listener must stay paired with the adapter
                                                // built on remainingArticles.
                                                list.setOnItemClickListener(new ParsedListItemClickListener(HabariFragment.this, list, remainingArticles));
                                            }
                                            else {
                                                list.setAdapter(ad);
                                                adapter.notifyDataSetChanged();
                                                list.setOnItemClickListener(new ListItemClickListener(HabariFragment.this, list, parser));

                                            }
                                        } else {
                                            // No stored account status: fall back to the offer check
                                            if(offerActive){
                                                // Same pairing as the ACTIVE case, using the Alt
                                                // listener classes.
                                                list.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                                list.setOnItemClickListener(new ParsedListItemClickListenerAlt(HabariFragment.this, list, remainingArticles));
                                            } else {
                                                list.setAdapter(ad);
                                                adapter.notifyDataSetChanged();
                                                list.setOnItemClickListener(new ListItemClickListenerAlt(HabariFragment.this, list, parser));

                                            }

                                        }

                                    } catch (SQLException  | NullPointerException e){

                                    }
                                    finally{
                                        // Closed in every case, since this store is reopened on
                                        // every response.
                                        status_ss.close();

                                    }


                                } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException nl) {

                                }



                            } catch (JSONException e) {

                            }


                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Hides the spinner and still notifies the host; the list then stays empty
                    // until the user swipes to refresh.
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                    progress.setVisibility(View.GONE);
                    mListener.onComplete();
                }
            });

            // Adding request to volley request queue
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

            // Installed before the first request is queued, so a swipe during the first load
            // starts a second, independent request. Each swipe rebuilds the header and adapter the
            // same way, on the same shared parser list and header field.
            mySwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");


                            // This method performs the actual data-refresh operation.
                            // The method calls setRefreshing(false) when it's finished.


                            JsonArrayRequest req = new JsonArrayRequest(url,
                                    new Response.Listener<JSONArray>() {

                                        @Override
                                        public void onResponse(JSONArray response) {


                                            // Stops the swipe indicator; the first-load spinner is
                                            // not touched here.
                                            mySwipeRefreshLayout.setRefreshing(false);
                                            mListener.onComplete();

                                            LinearLayout headerView;


                                            // Parsing json
                                            try {

                                                // Same removal and refill as the first load; the
                                                // header listeners of either path read parser, so
                                                // they see the refreshed feed.
                                                list.removeHeaderView(topstoryHeaderView);
                                                parser.clear();
                                                for (int i = 0; i < response.length(); i++) {
                                                    JSONObject obj = (JSONObject) response.get(i);

                                                    String id = obj.getString("id");
                                                    String author = obj.getString("author");
                                                    String title  = obj.getString("title");
                                                    String title_en  = obj.getString("title_en");

                                                    String content  = obj.getString("content");
                                                    String content_en  = obj.getString("content_en");

                                                    String section = obj.getString("section");
                                                    String imageLink = obj.getString("imageLink");
                                                    String time = obj.getString("time");
                                                    String pubdate = obj.getString("pubdate");
                                                    String comments = obj.getString("comment");
                                                    String view = obj.getString("view");
                                                    String share =obj.getString("share");

                                                    parser.add(new Articles(id, author, title, title_en, content, content_en, section, imageLink, time, pubdate, comments, view, share));

                                                }


                                                // Set time ago and views
                                                try {
                                                    String time_ago ="";
                                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                                    try {
                                                        // Same top-story age calculation as the first load;
                                                        // a change to a threshold or unit must be made in
                                                        // both copies.
                                                        Date published =  dateFormat.parse(parser.get(0).getPubdate());
                                                        Date now  =new Date(System.currentTimeMillis());

                                                        //in milliseconds
                                                        long diff = Math.abs(published.getTime() - now.getTime());


                                                        // Same integer-division cascade: 5,400,000 ms gives
                                                        // 5400 s, 90 min and 1 h.
                                                        long seconds = (int) (diff / 1000);
                                                        long minutes = (int) (seconds/60);
                                                        long hours = (int) (minutes/60);
                                                        long days = (int) (hours/24);
                                                        long weeks = (int) (days/7);
                                                        long mon =(int) (weeks/4);
                                                        long yrs =(int) (mon/12);

                                                        // The ranges below partition all ages exactly as in
                                                        // the first load, with THEME 1 and xpos 0 for
                                                        // anything up to one hour.
                                                        if (seconds <= 60){
                                                            time_ago = seconds + "s";
                                                            THEME = 1;
                                                            xpos = 0;
                                                        }
                                                        if (seconds > 60 && seconds <= 3600){
                                                            time_ago = minutes+"m";
                                                            THEME = 1;
                                                            xpos = 0;
                                                        }
                                                        if (seconds > 3600 && seconds <= 86400){
                                                            time_ago = hours+"h";
                                                            xpos = 100;
                                                            adFlag =true;
                                                        }

                                                        //If time is more than 24 hrs ..add ad
                                                        if (seconds > 86400 && seconds <= 604800){ // one week
                                                            time_ago = days+"d";
                                                            adFlag =true;
                                                        }

                                                        if (seconds > 604800 && seconds <= 2419200){ // 4 weeks
                                                            time_ago = weeks+"w";
                                                            adFlag =true;
                                                        }

                                                        if (seconds > 2419200 && seconds <= 29030400){ // 12 months
                                                            time_ago = mon+"month";
                                                            adFlag =true;
                                                        }

                                                        if (seconds > 29030400){ // now above 1 year
                                                            time_ago = yrs+"y";
                                                            adFlag =true;
                                                        }
                                                    } catch (ParseException pe) {
                                                        // Unparsable date: the header shows no age
                                                    }


                                                    if (THEME==0){
                                                        headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.header, null);
                                                    }else{
                                                        headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.header1, null);
                                                    }

                                                    topstoryHeaderView = headerView;
                                                    // Display top feed
                                                    final ImageView img = topstoryHeaderView.findViewById(R.id.img);
                                                    final TextView cat = topstoryHeaderView.findViewById(R.id.hint_txt);
                                                    final TextView tit = topstoryHeaderView.findViewById(R.id.title);
                                                    final TextView tm = topstoryHeaderView.findViewById(R.id.tm);
                                                    final TextView views = topstoryHeaderView.findViewById(R.id.cat);
                                                    final ImageView videoIcon = topstoryHeaderView.findViewById(R.id.videoIcon);

                                                    String tmp  =parser.get(0).getContent();


                                                    if(lang.equalsIgnoreCase("English")){
                                                        tmp = parser.get(0).getContentEng();
                                                    }


                                                    if(!tmp.contains("feedVideo") )
                                                        videoIcon.setVisibility(View.GONE);

                                                    cat.setText("   " +parser.get(0).getSection() + "   ");
                                                    if(lang.equalsIgnoreCase("English")){
                                                        if(parser.get(0).getSection().equalsIgnoreCase("Mpya"))
                                                            cat.setText("   New   ");
                                                    }

                                                    // Titles here are rendered from HTML, so markup in
                                                    // title or title_en is interpreted rather than shown
                                                    // as text.
                                                    tit.setText(Html.fromHtml(parser.get(0).getTitle()));

                                                    if(lang.equalsIgnoreCase("English")){
                                                        tit.setText(Html.fromHtml(parser.get(0).getTitleEng()));
                                                    }

                                                    tit.setTypeface(topfont);


                                                    tm.setText(time_ago + " ago");
                                                    tm.setTypeface(topfont);
                                                    // Same rule as the first load: a view count that is
                                                    // not a decimal integer string throws
                                                    // NumberFormatException and skips the list update.
                                                    long views_count = Long.parseLong(parser.get(0).getPostView());
                                                    views.setText(format(views_count));
                                                    views.setTypeface(topfont);

                                                    String URLimg = parser.get(0).getImageURL();

                                                    Picasso.get()
                                                            .load(URLimg)
                                                            .fit()
                                                            .centerCrop()
                                                            .placeholder(R.drawable.bg)
                                                            .error(R.drawable.bg)
                                                            .into(img);


                                                    // These anonymous handlers act like
                                                    // HeaderImageClickListener and
                                                    // HeaderTextClickListener but pass the YOUTUBE_KEY
                                                    // field to the player; they read parser.get(0) when
                                                    // clicked, not when built.
                                                    img.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            String tmp = parser.get(0).getContent();

                                                            if(lang.equalsIgnoreCase("English")){
                                                                tmp = parser.get(0).getContentEng();
                                                            }


                                                            if(tmp.contains("feedVideo")){
                                                                // The video id is the second colon-separated field:
                                                                // content "feedVideo:abc" gives "abc", and text
                                                                // after any further colon is dropped.
                                                                String[] vid_parser = tmp.split(":");


                                                                Intent video_inc = YouTubeStandalonePlayer.createVideoIntent(getActivity(),YOUTUBE_KEY, vid_parser[1]);
                                                                startActivity(video_inc);



                                                            } else {
                                                                Intent intent = new Intent(getActivity(), ReadActMain.class);
                                                                intent.putParcelableArrayListExtra("parser", parser);
                                                                // Index 0 is the top story's position in the list
                                                                // sent as "parser".
                                                                intent.putExtra("item", 0);
                                                                if( showReward){
                                                                    intent.putExtra("showad", 1);
                                                                }else {
                                                                    intent.putExtra("showad", 0);
                                                                }
                                                                startActivity(intent);


                                                            }

                                                        }
                                                    });


                                                    // Same language choice, video test and ReadActMain
                                                    // extras as the image handler above.
                                                    tit.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {


                                                            String tmp = parser.get(0).getContent();


                                                            if(lang.equalsIgnoreCase("English")){
                                                                tmp = parser.get(0).getContentEng();
                                                            }


                                                            if(tmp.contains("feedVideo")){
                                                                String[] vid_parser = tmp.split(":");


                                                                Intent video_inc = YouTubeStandalonePlayer.createVideoIntent(getActivity(),YOUTUBE_KEY, vid_parser[1]);
                                                                startActivity(video_inc);



                                                            } else {

                                                                Intent intent = new Intent(getActivity(), ReadActMain.class);
                                                                intent.putParcelableArrayListExtra("parser", parser);
                                                                intent.putExtra("item", 0);
                                                                if( showReward){
                                                                    intent.putExtra("showad", 1);
                                                                }else {
                                                                    intent.putExtra("showad", 0);
                                                                }

                                                                startActivity(intent);


                                                            }




                                                        }
                                                    });




                                                    // Unlike the other two header handlers, a click on
                                                    // content without "feedVideo" does nothing.
                                                    videoIcon.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            String tmp = parser.get(0).getContent();


                                                            if(lang.equalsIgnoreCase("English")){
                                                                tmp = parser.get(0).getContentEng();
                                                            }


                                                            if(tmp.contains("feedVideo")){
                                                                String[] vid_parser = tmp.split(":");


                                                                Intent video_inc = YouTubeStandalonePlayer.createVideoIntent(getActivity(),YOUTUBE_KEY, vid_parser[1]);
                                                                startActivity(video_inc);



                                                            }

                                                        }
                                                    });


                                                    // Same split as the first load: fresh copies of
                                                    // entries 1 to n-1 for both lists.
                                                    ArrayList<Articles> ads = new ArrayList<>();
                                                    final ArrayList<Articles> remainingArticles = new ArrayList<>();

                                                    try{
                                                        list.addHeaderView(topstoryHeaderView);
                                                        for(int i=1; i <= parser.size()-1; i++){    //Remove top feed from the list

                                                            ads.add(new Articles(parser.get(i).getStringID(),
                                                                    parser.get(i).getAuthor(),
                                                                    parser.get(i).getTitle(),
                                                                    parser.get(i).getTitleEng(),
                                                                    parser.get(i).getContent(),
                                                                    parser.get(i).getContentEng(),
                                                                    parser.get(i).getSection(),
                                                                    parser.get(i).getImageURL(),
                                                                    parser.get(i).getTime(),
                                                                    parser.get(i).getPubdate(),
                                                                    parser.get(i).getPostComments(),
                                                                    parser.get(i).getPostView(),
                                                                    parser.get(i).getPostShare()));

                                                            remainingArticles.add(new Articles(parser.get(i).getStringID(),
                                                                    parser.get(i).getAuthor(),
                                                                    parser.get(i).getTitle(),
                                                                    parser.get(i).getTitleEng(),
                                                                    parser.get(i).getContent(),
                                                                    parser.get(i).getContentEng(),
                                                                    parser.get(i).getSection(),
                                                                    parser.get(i).getImageURL(),
                                                                    parser.get(i).getTime(),
                                                                    parser.get(i).getPubdate(),
                                                                    parser.get(i).getPostComments(),
                                                                    parser.get(i).getPostView(),
                                                                    parser.get(i).getPostShare()));
                                                        }
                                                    } catch (NullPointerException nm){

                                                    }

                                                    NewsAdapter adapter = new NewsAdapter(getActivity(), remainingArticles, xpos);
                                                    // Same null placeholder, keeping ads index i aligned
                                                    // with parser index i.
                                                    ads.add(0,null);
                                                    NewsAdapterAd ad = new NewsAdapterAd(getActivity(), ads, xpos);

                                                    try{
                                                        status_ss.open();
                                                        List <Status>  statusinfo = status_ss.READ_ALL();
                                                        int tmp1 =statusinfo.size();
                                                        if(tmp1 !=0){
                                                            // Pairing matches the first load, except that a
                                                            // non-ACTIVE status here installs
                                                            // ListItemClickListenerAlt rather than
                                                            // ListItemClickListener.
                                                            if(statusinfo.get(tmp1- 1).getAccount().equalsIgnoreCase("ACTIVE")){
                                                                list.setAdapter(adapter);
                                                                adapter.notifyDataSetChanged();
                                                                list.setOnItemClickListener(new ParsedListItemClickListener(HabariFragment.this, list, remainingArticles));
                                                            }
                                                            else {
                                                                list.setAdapter(ad);
                                                                adapter.notifyDataSetChanged();
                                                                list.setOnItemClickListener(new ListItemClickListenerAlt(HabariFragment.this, list, parser));

                                                            }
                                                        } else {
                                                            // No stored account status: fall back to the offer check
                                                            if(offerActive){
                                                                list.setAdapter(adapter);
                                                                adapter.notifyDataSetChanged();
                                                                list.setOnItemClickListener(new ParsedListItemClickListenerAlt(HabariFragment.this, list, remainingArticles));
                                                            } else {
                                                                list.setAdapter(ad);
                                                                adapter.notifyDataSetChanged();
                                                                list.setOnItemClickListener(new ListItemClickListenerAlt(HabariFragment.this, list, parser));

                                                            }

                                                        }

                                                    } catch (SQLException  | NullPointerException e){

                                                    }
                                                    finally{
                                                        // Closed in every case, as in the first-load path.
                                                        status_ss.close();

                                                    }


                                                } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException nl) {

                                                }



                                            } catch (JSONException e) {

                                            }


                                        }

                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                    // Stops the swipe indicator on failure too, so the user can
                                    // swipe again.
                                    mySwipeRefreshLayout.setRefreshing(false);
                                    mListener.onComplete();

                                }
                            });

                            // Adding request to volley request queue
                            req.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

                            // Each swipe queues a new request under the tag "json_arr_req_ref",
                            // separate from the first load's "json_arr_req".
                            AppController.getInstance().addToRequestQueue(req, "json_arr_req_ref");

                        }
                    }
            );

            // Both requests use DefaultRetryPolicy(50000, 1, 1.0f): a 50 s timeout and one retry,
            // and Volley grows the timeout by 1.0 times itself, so the retry waits 100 s.
            AppController.getInstance().addToRequestQueue(jsonReq, "json_arr_req");


        }catch (NullPointerException ns){

        }



        // Returned even if request setup threw NullPointerException, in which case no request runs
        // and the first-load spinner stays visible.
        return view;
    }

    /**
     * Shortens a count to at most three significant characters plus a suffix from the suffixes
     * map. Values below 1000 print unchanged, negatives get a leading "-", and larger values are
     * divided by the largest threshold not above them.
     */
    public static String format(long value) {
        // Negating Long.MIN_VALUE overflows back to itself, so it is formatted as MIN_VALUE + 1
        // and the negative branch can proceed.
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);

        if (value < 0) return "-" + format(-value);

        if (value < 1000) return Long.toString(value);

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one digit past the unit: 1500 / 100 = 15
        // gives "1.5k", 25000 / 100 = 250 gives "25k", and 1000 / 100 = 10 gives "1k".
        long truncated = value / (divideBy / 10); //Take up to 1 decimal place
        // A decimal shows only below 10 units (truncated < 100) and only when the tenths digit is
        // non-zero; for 10, 1.0 equals 1, so no ".0" is printed.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + "" + suffix : (truncated / 10) + suffix;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }



}
