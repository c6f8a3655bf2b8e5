/*
 * Loads a JSON array of articles from the SEARCH.ft address with Volley and shows it in a
 * pull-to-refresh list, with MoPub native ads mixed in unless the user is exempt from them.
 * onCreate must run first, because it sets the language and the offer flag that the response and
 * click handlers read. The first load and every swipe refresh run the same steps: parse each
 * object into Articles, wrap the list in NewsAdapter, then read the last Status row. An ACTIVE
 * account or an offer for today gets the plain adapter; otherwise the MoPub SDK is initialized and
 * initSdkListener installs an ad-wrapping adapter once it finishes. Item clicks either start the
 * YouTube standalone player or open ReadActMain with the shared article list and an index.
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
import java.util.EnumSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import user.Language;
import user.LanguageDataSource;
import user.Reward;
import user.RewardDateDS;

public class FullTimeFragment extends Fragment {

    /**
     * Public no-argument constructor, which the Fragment framework needs to re-create the
     * fragment.
     */
    public FullTimeFragment() {
    }
    
    private ArticlesHolder yObj = null;
    
    /**
     * Endpoint read once when the fragment is built; both the first request and each refresh
     * request use it.
     */
    private String url = SEARCH.ft;
    private Handler myHandler;
    
    private SwipeRefreshLayout mySwipeRefreshLayout ;
    
    /**
     * Status store, opened and closed inside each response handler; only its last row is
     * consulted.
     */
    private StatuDataSource status_ss = null;
    
    private LanguageDataSource ls =null;
    /**
     * Stays "English" unless onCreate finds a stored language; when it equals "English" ignoring
     * case, clicks read the English content field.
     */
    private String lang = "English";
    
    /**
     * Set in onCreate when the last reward record carries today's date; it suppresses ads exactly
     * as an ACTIVE account does.
     */
    private boolean offerActive = false;
    
    private RewardDateDS rw =null;
    
    /**
     * Current ad-wrapping adapter, or null while no ads have been set up; it is destroyed before
     * being replaced and again in onDestroy.
     */
    private MoPubAdAdapter mAdAdapter  = null;
    
    private ListView list;
    
    /**
     * Key handed to YouTubeStandalonePlayer when a video item is clicked.
     */
    private String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";
    
    /**
     * Ad unit id, used both to configure the SDK and to request native ads.
     */
    private String NATIVE_AD = "YOUR_MOPUB_AD_UNIT_ID";
    
    /**
     * Kept in a field so the consent listener can show the dialog after it has loaded
     * asynchronously.
     */
    private PersonalInfoManager mPersonalInfoManager;

    /*       Consent Dialog
     */
    void consentDialog(final boolean gdprApplies) {
        // The dialog is loaded only when GDPR applies and MoPub says it should be shown; loading
        // is asynchronous, and consentDialogListener displays it. A NullPointerException from the
        // SDK is swallowed, so no dialog appears.
        try {
            if (gdprApplies) {
                mPersonalInfoManager = MoPub.getPersonalInformationManager();

                if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()) {
                    mPersonalInfoManager.loadConsentDialog(consentDialogListener);
                }
            }
        }catch (NullPointerException nn){}
    }

    /**
     * Shows the loaded dialog through the stored manager; a load failure is only logged, and ad
     * setup goes on without consent.
     */
    ConsentDialogListener consentDialogListener = new ConsentDialogListener() {
        @Override
        public void onConsentDialogLoaded() {
            if (mPersonalInfoManager != null) {
                mPersonalInfoManager.showConsentDialog();
            }
        }

        @Override
        public void onConsentDialogLoadFailed(final MoPubErrorCode moPubErrorCode) {
            MoPubLog.d("Consent dialog failed to load.");
        }
    };
    
    /**
     * Also stores the list in the field, then returns a callback that MoPub runs after SDK
     * initialization. The callback checks consent, builds a renderer and positioning, replaces any
     * previous ad adapter with one wrapping the given NewsAdapter, and starts loading ads.
     */
    private SdkInitializationListener initSdkListener(ListView list, NewsAdapter adapter) {
        this.list = list;
        return new SdkInitializationListener() {
            
            
            @Override
            public void onInitializationFinished() {
                
                try {
                    // A null information manager throws NullPointerException here; it is swallowed
                    // so the ad list is still built.
                    consentDialog(MoPub.getPersonalInformationManager().gdprApplies());
                }catch (NullPointerException n){}
                
                // Each id bound here must exist in native_ad_layout, and the renderer fills those
                // views with the matching ad assets.
                final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout)
                        .mainImageId(R.id.native_ad_main_image)
                        .iconImageId(R.id.native_ad_icon_image)
                        .titleId(R.id.native_ad_title)
                        .textId(R.id.native_ad_text)
                        .callToActionId(R.id.native_ad_cta)
                        .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                        .build();
                
                final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
                
                
                // No repeating interval is set, so ads go only into the eight fixed slots below,
                // five rows apart: row 0 is an article, row 1 an ad, rows 2 to 5 articles, row 6
                // an ad, and so on up to 36.
                final MoPubNativeAdPositioning.MoPubClientPositioning adPositioning = MoPubNativeAdPositioning.clientPositioning();
                
                adPositioning.addFixedPosition(1);
                adPositioning.addFixedPosition(6);
                adPositioning.addFixedPosition(11);
                adPositioning.addFixedPosition(16);
                adPositioning.addFixedPosition(21);
                adPositioning.addFixedPosition(26);
                adPositioning.addFixedPosition(31);
                adPositioning.addFixedPosition(36);
                
                // The wrapper takes article rows from NewsAdapter and inserts ad rows at the fixed
                // positions. The ad adapter it replaces is destroyed first.
                if (mAdAdapter != null) {
                    mAdAdapter.destroy();
                }
                mAdAdapter = new MoPubAdAdapter(getActivity(), adapter,adPositioning);
                
                // Without a registered renderer the adapter has no way to draw the ad rows.
                mAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
                
                // The list now shows the wrapper in place of NewsAdapter; until this runs on the
                // ads path, the list has no new adapter.
                list.setAdapter(mAdAdapter);
                
                mAdAdapter.notifyDataSetChanged();
                
                // These assets correspond to the views bound in the view binder, plus the
                // sponsored marker.
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.SPONSORED);
                
                final RequestParameters requestParameters = new RequestParameters.Builder()
                        .desiredAssets(desiredAssets)
                        .build();
                
                // Ad fetching starts here; ads fill their fixed slots as they arrive.
                mAdAdapter.loadAds(NATIVE_AD, requestParameters);
                
            }
        };
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the ad path never ran, for example for ACTIVE accounts or on offer days.
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        myHandler = new Handler();
        
        //create Status database
        status_ss = new StatuDataSource(getActivity());
        
        
        //create language database
        ls = new LanguageDataSource(getActivity());
        
        //get user language
        try{
            // Only the last stored language counts; an empty table or an SQLException keeps the
            // default "English".
            ls.open();
            
            List<Language> rew = ls.getLanguage();
            
            int size = rew.size();
            
            if(size > 0) {
                lang = rew.get(size - 1).getLanguage();
            }
            
        }catch (SQLException sql){}
        finally {
            ls.close();
        }

        //create day database
        try{
            // Only the last reward record counts: its date text is compared, ignoring case, with
            // today formatted as dd-MM-yyyy. A match turns ads off for this fragment's lifetime.
            rw = new RewardDateDS(getActivity());
            rw.open();
            List<Reward> rew = rw.readAll();
            
            int size = rew.size();
            
                // The size check keeps get(size - 1) from running on an empty list.
                if((size != 0) && rew.get(size - 1).getDate().equalsIgnoreCase(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()))) {
                    offerActive = true;
                }
            
        }catch (SQLException sq){

        }catch (IndexOutOfBoundsException in){

        }finally {
            rw.close();
        }
        
        
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View rootView = inflater.inflate(R.layout.main_fragment, container, false);
        
        mySwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        
        list = rootView.findViewById(R.id.list);
        
        //find progressBar
        final ProgressBar pb = rootView.findViewById(R.id.progress);
        
        // The progress bar stays visible until the first request either succeeds or fails.
        pb.setVisibility(View.VISIBLE);
        
        //Set a list that will hold the articles
        final ArrayList<Articles> articles = new ArrayList<>();
        
        try{
            // The first-load response handler hides the progress bar and then rebuilds the shared
            // articles list from scratch.
            JsonArrayRequest req = new JsonArrayRequest(url, response -> {
                pb.setVisibility(View.GONE);
                try {
                    // clear the list
                    articles.clear();
                    
                    // Parsing json
                    for (int i = 0; i < response.length(); i++) {
                        // Each element must be a JSON object carrying all thirteen keys below. A
                        // missing key throws JSONException, which ends parsing with the list only
                        // partly filled and skips the adapter step.
                        JSONObject obj = (JSONObject) response.get(i);
                        
                        //get Articles data
                        String id = obj.getString("id");
                        String auth = obj.getString("author");
                        String tlt = obj.getString("title");
                        String tlt_en = obj.getString("title_en");
                        String cont = obj.getString("content");
                        String cont_en = obj.getString("content_en");
                        String section = obj.getString("section");
                        String link = obj.getString("imageLink");
                        String time = obj.getString("time");
                        String pdate = obj.getString("pubdate");
                        String cmt = obj.getString("comment");
                        String vi = obj.getString("view");
                        String shr = obj.getString("share");

                        //add articles to the array
                        
                        articles.add(new Articles(id,auth,tlt,tlt_en,cont,cont_en,section,link,time,pdate,cmt,vi,shr));
                        
                    }
                
                try {
                    // A new adapter is built on every response over the same shared list.
                    final NewsAdapter adapter = new NewsAdapter(getActivity(), articles, 100);
                    
                    try {
                        
                        // Opened for each response and always closed in the finally block below.
                        status_ss.open();
                        
                        List<Status> stats = status_ss.READ_ALL();
                        
                        int size = stats.size();
                        
                        // Ads are skipped when the last Status row's account equals "ACTIVE"
                        // ignoring case, or when offerActive is set. An empty status table without
                        // an offer leads to the ad path.
                        if(((size != 0) && stats.get(size - 1).getAccount().equalsIgnoreCase("ACTIVE")) || offerActive) {
                            //set adapter to listView
                            list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            
                            // The adapter's item id for the clicked row, not the raw position, is
                            // cast to int and used as the index into articles.
                            list.setOnItemClickListener((parent, view, position, id) -> {
                                
                                try {
                                    //get item position
                                    int itemPosition = (int)list.getItemIdAtPosition(position);
                                    
                                    //get content for specific articles
                                    String cn = articles.get(itemPosition).getContent();
                                    
                                    if (lang.equalsIgnoreCase("English")) {
                                        cn = articles.get(itemPosition).getContentEng();
                                    }
                                    
                                    // Video content is split on ":" and the second piece is taken
                                    // as the video id, so "feedVideo:abc" plays "abc". Content
                                    // with no colon throws ArrayIndexOutOfBoundsException, which
                                    // the IndexOutOfBoundsException catch absorbs, so the click
                                    // does nothing.
                                    if(cn.contains("feedVideo")) {
                                        String[] vid_parser = cn.split(":");
                                        
                                        startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(), YOUTUBE_KEY, vid_parser[1]));
                                    }else {
                                        
                                        //view detail articles
                                        Intent i = new Intent(getActivity(), ReadActMain.class);
                                        
                                        //user arraylist to store articles
                                        i.putParcelableArrayListExtra("parser", articles);
                                        
                                        // send index to new activity
                                        i.putExtra("item", itemPosition);
                                        
                                        //starting new activity
                                        startActivity(i);
                                        
                                    }
                                } catch (IndexOutOfBoundsException ignored) {}
                            });} else {
                            
                            // On the ads path no adapter is set here; the list gets one only when
                            // the SDK listener runs, wrapping this NewsAdapter.
                            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                    .build();
                            
                            MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));
                            
                            // Same click handling as the ad-free branch; the wrapper's item id
                            // again picks the article index.
                            list.setOnItemClickListener((parent, view, position, id) -> {
                                
                                try {
                                    //get item position
                                    int itemPosition = (int)list.getItemIdAtPosition(position);
                                    
                                    //get content for specific articles
                                    String cn = articles.get(itemPosition).getContent();
                                    
                                    if (lang.equalsIgnoreCase("English")) {
                                        cn = articles.get(itemPosition).getContentEng();
                                    }
                                    
                                    if(cn.contains("feedVideo")) {
                                        String[] vid_parser = cn.split(":");
                                        
                                        startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(), YOUTUBE_KEY, vid_parser[1]));
                                    }else {
                                        
                                        //view detail articles
                                        Intent i = new Intent(getActivity(), ReadActMain.class);
                                        
                                        //user arraylist to store articles
                                        i.putParcelableArrayListExtra("parser", articles);
                                        
                                        // send index to new activity
                                        i.putExtra("item", itemPosition);
                                        
                                        //starting new activity
                                        startActivity(i);
                                        
                                    }
                                } catch (IndexOutOfBoundsException ignored) {}
                            });
                        }
                        
                    } catch (SQLException|NullPointerException s){
                    } finally {
                        
                        // Closed in finally so the store is released even after SQL or null
                        // errors.
                        status_ss.close();
                    }
                    
                } catch (NullPointerException n) {}
                } catch (JSONException ignored) {}
                
            }, error -> {
                // On failure the error is logged and the progress bar hidden; the list keeps
                // whatever it showed before.
                VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                pb.setVisibility(View.GONE);
            });
            
            // Timeout 50000 ms with one retry and backoff multiplier 1, so the retry waits up to
            // 50000 + 50000 × 1 = 100000 ms before failing.
            req.setRetryPolicy(new DefaultRetryPolicy(50000,
                    1,
                    1));
            
            
            // Each swipe sends a fresh request through the same parse, adapter and ad decision as
            // the first load. On the ad path the SDK is initialized again, and the listener
            // destroys the previous ad adapter before installing a new one.
            mySwipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");
        //      Initialize Json arrayRequest

                        JsonArrayRequest jarr = new JsonArrayRequest(url, response -> {
                            // The refresh spinner is stopped on both success and error, so it
                            // never stays spinning.
                            mySwipeRefreshLayout.setRefreshing(false);

                            try {
                                // clear the list
                                articles.clear();

                                // Parsing json
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = (JSONObject) response.get(i);

                                    //get Articles data
                                    String id = obj.getString("id");
                                    String auth = obj.getString("author");
                                    String tlt = obj.getString("title");
                                    String tlt_en = obj.getString("title_en");
                                    String cont = obj.getString("content");
                                    String cont_en = obj.getString("content_en");
                                    String section = obj.getString("section");
                                    String link = obj.getString("imageLink");
                                    String time = obj.getString("time");
                                    String pdate = obj.getString("pubdate");
                                    String cmt = obj.getString("comment");
                                    String vi = obj.getString("view");
                                    String shr = obj.getString("share");

                                    //add articles to the array

                                    articles.add(new Articles(id,auth,tlt,tlt_en,cont,cont_en,section,link,time,pdate,cmt,vi,shr));

                                }

                            try {
                                final NewsAdapter adapter = new NewsAdapter(getActivity(), articles, 100);

                                try {

                                    // Reopened for each refresh and closed again in finally.
                                    status_ss.open();

                                    List<Status> stats = status_ss.READ_ALL();

                                    int size = stats.size();

                                    // Same rule as the first load: the last Status row or today's
                                    // offer decides whether ads are skipped.
                                    if(((size != 0) && stats.get(size - 1).getAccount().equalsIgnoreCase("ACTIVE")) || offerActive) {
                                        //set adapter to listView
                                        list.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                        list.setOnItemClickListener((parent, view, position, id) -> {

                                            try {
                                                //get item position
                                                int itemPosition = (int)list.getItemIdAtPosition(position);

                                                //get content for specific articles
                                                String cn = articles.get(itemPosition).getContent();

                                                if (lang.equalsIgnoreCase("English")) {
                                                    cn = articles.get(itemPosition).getContentEng();
                                                }

                                                if(cn.contains("feedVideo")) {
                                                    String[] vid_parser = cn.split(":");

                                                    startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(), YOUTUBE_KEY, vid_parser[1]));
                                                }else {

                                                    //view detail articles
                                                    Intent i = new Intent(getActivity(), ReadActMain.class);

                                                    //user arraylist to store articles
                                                    i.putParcelableArrayListExtra("parser", articles);

                                                    // send index to new activity
                                                    i.putExtra("item", itemPosition);

                                                    //starting new activity
                                                    startActivity(i);

                                                }
                                            } catch (IndexOutOfBoundsException ignored) {}
                                        });} else {

                                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                .build();

                                        // A new listener is created with the new adapter; the old
                                        // MoPubAdAdapter is destroyed only when this listener
                                        // runs.
                                        MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));

                                        list.setOnItemClickListener((parent, view, position, id) -> {

                                            try {
                                                //get item position
                                                int itemPosition = (int)list.getItemIdAtPosition(position);

                                                //get content for specific articles
                                                String cn = articles.get(itemPosition).getContent();

                                                if (lang.equalsIgnoreCase("English")) {
                                                    cn = articles.get(itemPosition).getContentEng();
                                                }

                                                if(cn.contains("feedVideo")) {
                                                    String[] vid_parser = cn.split(":");

                                                    startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(), YOUTUBE_KEY, vid_parser[1]));
                                                }else {

                                                    //view detail articles
                                                    Intent i = new Intent(getActivity(), ReadActMain.class);

                                                    //user arraylist to store articles
                                                    i.putParcelableArrayListExtra("parser", articles);

                                                    // send index to new activity
                                                    i.putExtra("item", itemPosition);

                                                    //starting new activity
                                                    startActivity(i);

                                                }
                                            } catch (IndexOutOfBoundsException ignored) {}
                                        });
                                    }

                                } catch (SQLException|NullPointerException s){
                                }finally {
                                    status_ss.close();
                                }

                            } catch (NullPointerException n){}
                            } catch (JSONException ignored) {
                                // The articles are cut short: the list is told
                                if (list.getAdapter() != null) {
                                    ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                                }
                            }

                        }, error -> {
                            // A failed refresh keeps the list as it was and only logs the error.
                            VolleyLog.d("YangaDamu", "Error: " + error.getMessage());

                            mySwipeRefreshLayout.setRefreshing(false);

                        });

                        // Same retry rule as the first request: one retry, with the timeout
                        // doubled to 100000 ms.
                        jarr.setRetryPolicy(new DefaultRetryPolicy(50000,
                                1,
                                1));
                        // Queued under a tag of its own, separate from the first load's
                        // "json_arr_req".
                        AppController.getInstance().addToRequestQueue(jarr,"json_arr_req_ref");
                    }
            );
            
            //adding the request to the Volley Queue
            AppController.getInstance().addToRequestQueue(req,"json_arr_req");
            
        }catch (NullPointerException n){}
        
        return rootView;
    }
    
}
