/*
 * Fetches a JSON array of articles with Volley, turns each object into an Articles item and shows
 * them in a ListView through a NewsAdapter. The adapter is either attached directly or wrapped in
 * a MoPub native-ad adapter. onCreate reads the saved language and whether today's reward is
 * active. onCreateView then uses those values, plus the latest account status read when each
 * response arrives, to pick between the two paths. In the ad path, the listener built by
 * initSdkListener attaches the adapter only after the SDK has initialized. Pull-to-refresh repeats
 * the same fetch and choice on the shared article list, and tapping a row opens either a YouTube
 * player or ReadActMain.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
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
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import user.Language;
import user.LanguageDataSource;
import user.Reward;
import user.RewardDateDS;

public class First11Fragment extends Fragment {
    private ArticlesHolder yObj = null;
    /**
     * Endpoint used by both the first request and every pull-to-refresh request, so one value
     * drives both loads.
     */
    private String url = SEARCH.kikosi;
    private ListView list;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private Handler myHandler;
    /**
     * Account status store, opened and closed inside each response handler rather than held open
     * for the fragment's life.
     */
    private StatuDataSource status_ss = null;
    private LanguageDataSource ls = null;
    /**
     * Defaults to "English" when no language row exists or the read fails; "English" (any case)
     * makes taps use the English content field.
     */
    private String lang = "English";
    /**
     * True only when the newest reward date matches today's date as text; while true, every load
     * shows the plain list with no ads.
     */
    private boolean offerActive = false;

    private RewardDateDS rw = null;
    /**
     * Used twice: as the SDK configuration id when initializing MoPub and as the ad unit id when
     * loading native ads.
     */
    private String NATIVE_AD = "YOUR_MOPUB_AD_UNIT_ID";
    /**
     * Holds the live ad adapter so it can be destroyed when a refresh replaces it and when the
     * fragment is destroyed; stays null when only the plain path runs.
     */
    private MoPubAdAdapter mAdAdapter = null;
    /**
     * Assigned in the instance initializer further down and handed to loadConsentDialog, which
     * reports back through it.
     */
    ConsentDialogListener consentDialogListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myHandler = new Handler();
        // Only constructed here; it is opened later, when a response arrives.
        status_ss = new StatuDataSource(getActivity());
        ls = new LanguageDataSource(getActivity());
        try {
            ls.open();
            List<Language> langs = ls.getLanguage();
            int cnt = langs.size();
            // The last row of the list is taken as the current choice; with no rows lang keeps its
            // "English" default.
            if (cnt>0) {
                Language language = langs.get(cnt - 1);
                lang = language.getLanguage();
            }
        } catch (SQLException ex) {
        } finally {
            ls.close();
        }
        try{
            rw = new RewardDateDS(getActivity());
            rw.open();
            List<Reward> rd = rw.readAll();
            int sz = rd.size();
            // With no reward rows, offerActive stays false and ads remain possible.
            if(sz!=0){
                Reward reward = rd.get(sz-1);
                Calendar cal = Calendar.getInstance();
                Date currentDt = cal.getTime();
                // Both sides are compared as text, so a stored date only matches if it uses this
                // same day-month-year pattern with two-digit day and month; any other format never
                // matches and the offer counts as inactive.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String dd = sdf.format(currentDt);
                String od = reward.getDate();
                // Only a stored date equal to today's formatted date turns the offer on; a date
                // from yesterday or earlier leaves it off.
                if(od.equalsIgnoreCase(dd)){
                    offerActive = true;
                }
            }
        } catch (SQLException | IndexOutOfBoundsException ex) {
        } finally {
            rw.close();
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_fragment, container,false);
        mySwipeRefreshLayout = root.findViewById(R.id.swiperefresh);
        list = root.findViewById(R.id.list);
        final ProgressBar progress = root.findViewById(R.id.progress);
        // Shown until the first response or error arrives; each of those handlers hides it.
        progress.setVisibility(View.VISIBLE);
        // One list shared by both response handlers and every click listener; it is cleared and
        // refilled in place, so listeners set on an earlier load see the new contents.
        ArrayList<Articles> articles = new ArrayList<Articles>();
        try {
            // Success handler for the first load. It parses, builds the adapter, then reads the
            // account status to decide whether ads are shown.
            JsonArrayRequest req = new JsonArrayRequest(url, response -> {
                progress.setVisibility(View.GONE);
                try {
                    // Clearing first keeps a repeated delivery from appending a second copy of
                    // every row.
                    articles.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject innerObj = (JSONObject) response.get(i);
                        // getString throws JSONException for any missing key; the loop then stops,
                        // items before the bad one stay in articles, and no adapter is built on
                        // this first load.
                        String ID = innerObj.getString("id");
                        String AUTHOR = innerObj.getString("author");
                        String TITLE = innerObj.getString("title");
                        String TITLE_EN = innerObj.getString("title_en");
                        String CONTENT = innerObj.getString("content");
                        String CONTENT_EN = innerObj.getString("content_en");
                        String SECTION = innerObj.getString("section");
                        String IMAGE_LINK = innerObj.getString("imageLink");
                        String TIME = innerObj.getString("time");
                        String PUBDATE = innerObj.getString("pubdate");
                        String COMMENT = innerObj.getString("comment");
                        String VIEW = innerObj.getString("view");
                        String SHARE = innerObj.getString("share");
                        articles.add(new Articles(ID, AUTHOR, TITLE, TITLE_EN, CONTENT, CONTENT_EN, SECTION, IMAGE_LINK, TIME, PUBDATE, COMMENT, VIEW, SHARE));
                    }
                    try {
                        // A fresh adapter over the shared list is built on each successful load.
                        NewsAdapter adapter = new NewsAdapter(getActivity(), articles,100);
                        try{
                            status_ss.open();
                            // Only the newest status row counts, so older rows have no effect on
                            // whether ads are shown.
                            List<Status> statuses = status_ss.READ_ALL();
                            int sz = statuses.size();
                            if(sz!=0){
                                Status status = statuses.get(sz-1);
                                String statz = status.getAccount();
                                // Ads are used only when the account is not "ACTIVE" (ignoring
                                // case) and no offer is active today. For example, status "active"
                                // with no offer gives the plain list, and status "expired" with no
                                // offer gives ads.
                                if(!statz.equalsIgnoreCase("ACTIVE")&&!offerActive) {
                                    SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                            .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                            .build();
                                    // Initialization finishes later, so on the first load the list
                                    // has no adapter until the listener from initSdkListener
                                    // attaches the wrapped one.
                                    MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));
                                    // Set now even though the adapter arrives later; rows cannot
                                    // be tapped before they exist.
                                    list.setOnItemClickListener((parent, view, position, id) -> {
                                        try{
                                            // The row's item id, not its raw position, indexes articles.
                                            // An id outside articles throws IndexOutOfBoundsException,
                                            // which is caught below, so the tap is ignored.
                                            int pos = (int) list.getItemIdAtPosition(position);
                                            String cont = articles.get(pos).getContent();
                                            if(lang.equalsIgnoreCase("English")){
                                                cont = articles.get(pos).getContentEng();
                                            }
                                            // Video items hold "feedVideo:<id>". For example,
                                            // "feedVideo:abc123" splits to "abc123", and extra
                                            // colons cut the id at the second one. Content without
                                            // a colon throws ArrayIndexOutOfBoundsException at
                                            // vid_parser[1], a subclass of the exception caught below.
                                            if(cont.contains("feedVideo")){
                                                String vid_parser[] = cont.split(":");
                                                String link = vid_parser[1];
                                                // Opens the standalone YouTube player on the id
                                                // taken from the content instead of the reader
                                                // screen.
                                                Intent us = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", link);
                                                startActivity(us);
                                            }else {
                                                Intent i = new Intent(getActivity(), ReadActMain.class);
                                                // The whole list plus the tapped index is passed on,
                                                // so the reader receives every article and a start
                                                // position.
                                                i.putParcelableArrayListExtra("parser", articles);
                                                i.putExtra("item", pos);
                                                startActivity(i);
                                            }

                                        }catch (IndexOutOfBoundsException ign){
                                        }
                                    });
                                }else{
                                    // Plain path: the adapter is attached at once with no ad rows,
                                    // and the notify call makes the list draw the filled data.
                                    list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    list.setOnItemClickListener((parent, view, position, id) -> {
                                        try{
                                            int pos = (int) list.getItemIdAtPosition(position);
                                            String cont = articles.get(pos).getContent();
                                            if(lang.equalsIgnoreCase("English")){
                                                cont = articles.get(pos).getContentEng();
                                            }
                                            if(cont.contains("feedVideo")){
                                                String vid_parser[] = cont.split(":");
                                                String link = vid_parser[1];
                                                Intent us = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", link);
                                                startActivity(us);
                                            }else {
                                                Intent i = new Intent(getActivity(), ReadActMain.class);
                                                i.putParcelableArrayListExtra("parser", articles);
                                                i.putExtra("item", pos);
                                                startActivity(i);
                                            }

                                        }catch (IndexOutOfBoundsException ign){
                                        }
                                    });
                                }
                            }else{
                                // With no status rows the account is treated as not active, so ads
                                // are shown unless today's offer is active.
                                if(!offerActive) {
                                    SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                            .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                            .build();
                                    MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));
                                    list.setOnItemClickListener((parent, view, position, id) -> {
                                        try{
                                            int pos = (int) list.getItemIdAtPosition(position);
                                            String cont = articles.get(pos).getContent();
                                            if(lang.equalsIgnoreCase("English")){
                                                cont = articles.get(pos).getContentEng();
                                            }
                                            if(cont.contains("feedVideo")){
                                                String vid_parser[] = cont.split(":");
                                                String link = vid_parser[1];
                                                Intent us = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", link);
                                                startActivity(us);
                                            }else {
                                                Intent i = new Intent(getActivity(), ReadActMain.class);
                                                i.putParcelableArrayListExtra("parser", articles);
                                                i.putExtra("item", pos);
                                                startActivity(i);
                                            }

                                        }catch (IndexOutOfBoundsException ign){
                                        }
                                    });
                                }else{
                                    list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    list.setOnItemClickListener((parent, view, position, id) -> {
                                        try{
                                            int pos = (int) list.getItemIdAtPosition(position);
                                            String cont = articles.get(pos).getContent();
                                            if(lang.equalsIgnoreCase("English")){
                                                cont = articles.get(pos).getContentEng();
                                            }
                                            if(cont.contains("feedVideo")){
                                                String vid_parser[] = cont.split(":");
                                                String link = vid_parser[1];
                                                Intent us = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", link);
                                                startActivity(us);
                                            }else {
                                                Intent i = new Intent(getActivity(), ReadActMain.class);
                                                i.putParcelableArrayListExtra("parser", articles);
                                                i.putExtra("item", pos);
                                                startActivity(i);
                                            }

                                        }catch (IndexOutOfBoundsException ign){
                                        }
                                    });
                                }
                            }
                        }catch (SQLException | NullPointerException nul){
                        }finally {
                            // Closing in finally pairs each open with a close, even when the
                            // status read fails.
                            status_ss.close();
                        }
                    } catch (NullPointerException nue) {
                    }
                } catch (JSONException jse) {
                }
            }, error -> {
                // On failure the error is logged and the progress bar hidden; the list stays empty
                // until a pull-to-refresh succeeds.
                VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                progress.setVisibility(View.GONE);
            });
            // A 50000 ms timeout with one retry and a backoff multiplier of 1, so the retry also
            // gets 50000 ms. A server that never answers reaches the error handler after about 100
            // seconds.
            req.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
            // Each swipe builds and queues a new request whose handlers mirror the first load, but
            // they stop the refresh spinner instead of the progress bar.
            mySwipeRefreshLayout.setOnRefreshListener(() -> {
                Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");
                JsonArrayRequest ref = new JsonArrayRequest(url, response -> {
                    // The spinner is stopped before parsing, so it ends even when parsing or the
                    // status read fails.
                    mySwipeRefreshLayout.setRefreshing(false);
                    try {
                        // Refilling the same list object keeps existing click listeners and any
                        // attached adapter pointing at current data.
                        articles.clear();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject innerObj = (JSONObject) response.get(i);
                            String ID = innerObj.getString("id");
                            String AUTHOR = innerObj.getString("author");
                            String TITLE = innerObj.getString("title");
                            String TITLE_EN = innerObj.getString("title_en");
                            String CONTENT = innerObj.getString("content");
                            String CONTENT_EN = innerObj.getString("content_en");
                            String SECTION = innerObj.getString("section");
                            String IMAGE_LINK = innerObj.getString("imageLink");
                            String TIME = innerObj.getString("time");
                            String PUBDATE = innerObj.getString("pubdate");
                            String COMMENT = innerObj.getString("comment");
                            String VIEW = innerObj.getString("view");
                            String SHARE = innerObj.getString("share");
                            articles.add(new Articles(ID, AUTHOR, TITLE, TITLE_EN, CONTENT, CONTENT_EN, SECTION, IMAGE_LINK, TIME, PUBDATE, COMMENT, VIEW, SHARE));
                        }
                        try {
                            // A new adapter is built on every refresh; in the ad path,
                            // initSdkListener destroys the previous ad adapter before wrapping
                            // this one.
                            NewsAdapter adapter = new NewsAdapter(getActivity(), articles,100);
                            try {
                                status_ss.open();
                                List<Status> statuses = status_ss.READ_ALL();
                                int sz = statuses.size();
                                if (sz != 0) {
                                    Status status = statuses.get(sz - 1);
                                    String statz = status.getAccount();
                                    // Same rule as the first load: ads only for a non-"ACTIVE"
                                    // account with no offer today.
                                    if (!statz.equalsIgnoreCase("ACTIVE") && !offerActive) {
                                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                .build();
                                        MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));
                                        list.setOnItemClickListener((parent, view, position, id) -> {
                                            try {
                                                int pos = (int) list.getItemIdAtPosition(position);
                                                String cont = articles.get(pos).getContent();
                                                if(lang.equalsIgnoreCase("English")){
                                                    cont = articles.get(pos).getContentEng();
                                                }
                                                if(cont.contains("feedVideo")){
                                                    String vid_parser[] = cont.split(":");
                                                    String link = vid_parser[1];
                                                    Intent us = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", link);
                                                    startActivity(us);
                                                }else {
                                                    Intent i = new Intent(getActivity(), ReadActMain.class);
                                                    i.putParcelableArrayListExtra("parser", articles);
                                                    i.putExtra("item", pos);
                                                    startActivity(i);
                                                }

                                            } catch (IndexOutOfBoundsException ign) {
                                            }
                                        });
                                    } else {
                                        // On refresh the plain path replaces whatever adapter was
                                        // attached before, including an ad adapter.
                                        list.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        list.setOnItemClickListener((parent, view, position, id) -> {
                                            try {
                                                int pos = (int) list.getItemIdAtPosition(position);
                                                String cont = articles.get(pos).getContent();
                                                if(lang.equalsIgnoreCase("English")){
                                                    cont = articles.get(pos).getContentEng();
                                                }
                                                if(cont.contains("feedVideo")){
                                                    String vid_parser[] = cont.split(":");
                                                    String link = vid_parser[1];
                                                    Intent us = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", link);
                                                    startActivity(us);
                                                }else {
                                                    Intent i = new Intent(getActivity(), ReadActMain.class);
                                                    i.putParcelableArrayListExtra("parser", articles);
                                                    i.putExtra("item", pos);
                                                    startActivity(i);
                                                }

                                            } catch (IndexOutOfBoundsException ign) {
                                            }
                                        });
                                    }
                                } else {
                                    // No status rows: ads unless today's offer is active, as on
                                    // the first load.
                                    if(!offerActive) {
                                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                .build();
                                        MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));
                                        list.setOnItemClickListener((parent, view, position, id) -> {
                                            try {
                                                int pos = (int) list.getItemIdAtPosition(position);
                                                String cont = articles.get(pos).getContent();
                                                if(lang.equalsIgnoreCase("English")){
                                                    cont = articles.get(pos).getContentEng();
                                                }
                                                if(cont.contains("feedVideo")){
                                                    String vid_parser[] = cont.split(":");
                                                    String link = vid_parser[1];
                                                    Intent us = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", link);
                                                    startActivity(us);
                                                }else {
                                                    Intent i = new Intent(getActivity(), ReadActMain.class);
                                                    i.putParcelableArrayListExtra("parser", articles);
                                                    i.putExtra("item", pos);
                                                    startActivity(i);
                                                }

                                            } catch (IndexOutOfBoundsException ign) {
                                            }
                                        });
                                    }else{
                                        list.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        list.setOnItemClickListener((parent, view, position, id) -> {
                                            try {
                                                int pos = (int) list.getItemIdAtPosition(position);
                                                String cont = articles.get(pos).getContent();
                                                if(lang.equalsIgnoreCase("English")){
                                                    cont = articles.get(pos).getContentEng();
                                                }
                                                if(cont.contains("feedVideo")){
                                                    String vid_parser[] = cont.split(":");
                                                    String link = vid_parser[1];
                                                    Intent us = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", link);
                                                    startActivity(us);
                                                }else {
                                                    Intent i = new Intent(getActivity(), ReadActMain.class);
                                                    i.putParcelableArrayListExtra("parser", articles);
                                                    i.putExtra("item", pos);
                                                    startActivity(i);
                                                }

                                            } catch (IndexOutOfBoundsException ign) {
                                            }
                                        });
                                    }
                                }
                            } catch (SQLException | NullPointerException nul) {
                            } finally {
                                // The status source is closed after every refresh attempt, whether
                                // the read succeeded or not.
                                status_ss.close();
                            }
                        } catch (NullPointerException nue) {
                        }
                    } catch (JSONException jre) {
                        // articles is cut short: the list is told
                        if (list.getAdapter() != null) {
                            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                        }
                    }
                }, error -> {
                    // Only logged; the existing list content is left on screen.
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());

                    // Stops the spinner so a failed refresh does not leave it spinning.
                    mySwipeRefreshLayout.setRefreshing(false);
                });
                // Same timing as the first request: 50000 ms per attempt and one retry.
                ref.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
                // Queued with its own tag, separate from the tag of the first load.
                AppController.getInstance().addToRequestQueue(ref, "json_arr_req_ref");
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req,"json_arr_req");
        } catch (NullPointerException nue) {
        }
        // By this point the first request is queued and the refresh listener is wired.
        return root;
        }

    /**
     * Returns the callback that runs once MoPub has initialized. It checks consent, wraps adapter in
     * an ad adapter and attaches that adapter to list.
     */
    private SdkInitializationListener initSdkListener(ListView list,NewsAdapter adapter) {
        // The returned callback runs after MoPub finishes initializing. Consent handling comes
        // first, then the ad adapter is built and attached.
        return () -> {
            try {
                // A null personal-information manager raises NullPointerException, which is
                // caught. Consent is then skipped, but the ad adapter is still built.
                boolean gdprApplies = MoPub.getPersonalInformationManager().gdprApplies();
                consentDialog(gdprApplies);
            } catch (NullPointerException ignore) {
            }
            // Maps each native ad asset to a view id in native_ad_layout; the renderer below fills
            // those views.
            ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout)
                    .mainImageId(R.id.native_ad_main_image)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_text)
                    .callToActionId(R.id.native_ad_cta)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .build();

            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer
                    = new MoPubStaticNativeAdRenderer(viewBinder);

            // Ad slots sit at positions 1, 6, 11, 16, 21, 26, 31 and 36, five apart starting just
            // after the first row, for at most eight ads.
            final MoPubNativeAdPositioning.MoPubClientPositioning clientPositioning =
                    MoPubNativeAdPositioning.clientPositioning();
            clientPositioning.addFixedPosition(0+1);
            clientPositioning.addFixedPosition(5+1);
            clientPositioning.addFixedPosition(10+1);
            clientPositioning.addFixedPosition(15+1);
            clientPositioning.addFixedPosition(20+1);
            clientPositioning.addFixedPosition(25+1);
            clientPositioning.addFixedPosition(30+1);
            clientPositioning.addFixedPosition(35+1);

            // Wraps adapter so article rows and ad rows share one list. The adapter it replaces is
            // destroyed first.
            if (mAdAdapter != null) {
                mAdAdapter.destroy();
            }
            // The new adapter wraps the article adapter with the positions above, so article rows
            // and ad rows come from one source.
            mAdAdapter = new MoPubAdAdapter(getActivity(), adapter,clientPositioning);
            // The renderer must be registered before ads load, or loaded ads would have no way to
            // be drawn.
            mAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
            // Replaces any adapter attached earlier, including a plain NewsAdapter set on a
            // previous load.
            list.setAdapter(mAdAdapter);
            mAdAdapter.notifyDataSetChanged();
            // Requests the assets the bound layout displays: title, text, icon, main image, call
            // to action, plus the sponsored label.
            final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.SPONSORED);
            final RequestParameters requestParameters = new RequestParameters.Builder()
                    .desiredAssets(desiredAssets)
                    .build();
            // Uses the same ad unit id as the SDK configuration; ads fill their fixed positions as
            // they arrive.
            mAdAdapter.loadAds(NATIVE_AD,requestParameters);
        };
    }

    @Override
    public void onDestroy() {
        // Releases the ad adapter's ads when the fragment goes away; nothing happens if the plain
        // path was the only one used.
        super.onDestroy();
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
    }

    /**
     * Loads the consent dialog only when GDPR applies and the manager says it should be shown.
     * Loading is asynchronous, and the listener shows the dialog once it is ready.
     */
    void consentDialog(final boolean gdprApplies) {
        try {
            if (gdprApplies) {

                // Stored in the field so the listener can show the dialog after loading finishes.
                mPersonalInfoManager = MoPub.getPersonalInformationManager();
                if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog())
                    mPersonalInfoManager.loadConsentDialog(consentDialogListener);
            }
        }catch (NullPointerException ign){
        }
    }
    /**
     * Shared between consentDialog, which sets it, and the listener, which reads it; it stays null
     * until consentDialog runs with gdprApplies true.
     */
    private PersonalInfoManager mPersonalInfoManager;
    {
        // An instance initializer runs at construction, so the listener already exists before any
        // SDK callback can call consentDialog.
        consentDialogListener = new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                // Guards against a load callback arriving while no manager has been stored.
                if (mPersonalInfoManager != null) {
                    mPersonalInfoManager.showConsentDialog();
                }
            }

            @Override
            public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                // A failed load is only logged; no retry is made and ad loading goes on without
                // the dialog.
                MoPubLog.d("Consent dialog failed to load.");
            }
        };
    }
    }
