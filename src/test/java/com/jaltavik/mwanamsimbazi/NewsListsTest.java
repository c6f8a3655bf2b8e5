/*
 * Checks the four pager pages built over one feed: Habari at index 0, then top news by views, the
 * line-up and full-time results. Each test seeds the stub server through Host, and sometimes local
 * SQLite stores (status, reward, language), before MainActivity starts, because those stores
 * decide which adapters and fields the lists use. Rows are opened by clicking, and the test
 * inspects the intent MainActivity started: stories go to ReadActMain with the parser list and an
 * item index, and videos go to a vnd.youtube URI. Refresh calls the swipe layout's listener
 * directly.
 */
package com.jaltavik.mwanamsimbazi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jaltavik.mwanamsimbazi.account.StatuDataSource;
import com.mopub.nativeads.MoPubAdAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import user.LanguageDataSource;
import user.RewardSQLiteHelper;

@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {

    /** Starts the app and waits until page index of the pager shows a list of rows. */
    private static ListView page(MainActivity activity, int index, int rows) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        // The pager's fragments are tagged android:switcher:<pager id>:<index>, so a page can be
        // found once the pager has made it.
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
        ListView list = fragment.getView().findViewById(R.id.list);
        // The list is filled after the feed loads in the background, so the test waits for the row
        // count, header and ad rows included.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.row_title)).getText().toString();
    }

    /** Clicks a row and answers the activity it started. */
    private static Intent click(MainActivity activity, ListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        // Robolectric does not launch the activity; the intent is taken off the shadow.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, String id, int item) {
        assertEquals(ReadActMain.class.getName(), intent.getComponent().getClassName());
        // The reader gets the whole list and an index into it, so the check looks up the story at
        // that index, not at the clicked position.
        ArrayList<Articles> parser = intent.getParcelableArrayListExtra("parser");
        assertEquals(id, parser.get(intent.getIntExtra("item", -1)).getStringID());
    }

    /** Pulls the list down, as a user does to refresh it. */
    private static void refresh(ListView list) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The listener is read from the swipe layout's private field and called, instead of
        // simulating a drag.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /**
     * pubdate has whole minutes: waits until a story dated now keeps its age in minutes while the
     * list loads (the first start of a run takes several seconds).
     */
    private static void clearOfAMinutesTurn() throws InterruptedException {
        // Waits while the second is 40 or later, which leaves at least 20 seconds before the
        // minute turns.
        while (java.time.LocalTime.now().getSecond() >= 40) {
            Thread.sleep(200);
        }
    }

    private static void status(String status) {
        StatuDataSource source = new StatuDataSource(RuntimeEnvironment.getApplication());
        source.open();
        // Appends a row. The ads test shows that only the last row counts.
        source.ADD_STATUS(status);
        source.close();
    }

    @Test
    public void habariShowsTheTopStoryInTheHeaderAndOpensEachStory() throws Exception {
        clearOfAMinutesTurn();
        // Story 3's English content marks it as a video, with the clip id after the prefix.
        Host.start(Host.article("1", "Top", "Mpya", 5, 1500), Host.article("2", "Second", "Kikosi", 90, 10),
                Host.article("3", "Clip", "Video", 200, 10).put("content_en", "feedVideo:clip3"));
        MainActivity activity = start();
        // Four rows: the header with story 1, the ad slot, then stories 2 and 3.
        ListView list = page(activity, 0, 4);
        // The badge shows the top story's section, padded with three spaces each side; in English,
        // Mpya is shown as New.
        assertEquals("   New   ", ((TextView) list.findViewById(R.id.hint_txt)).getText().toString());
        assertEquals("Top", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // Five minutes old, so it is shown in minutes.
        assertEquals("5m ago", ((TextView) list.findViewById(R.id.tm)).getText().toString());
        // 1500 views shortened by format.
        assertEquals("1.5k", ((TextView) list.findViewById(R.id.cat)).getText().toString());
        // header, ad slot, then the stories after the top one
        assertEquals("Second", title(list, 2));
        // Position 2 is story 2, at index 1 of the list the reader gets; the header's story is
        // index 0.
        assertOpens(click(activity, list, 2), "2", 1);
        // A video row starts a vnd.youtube view of the clip id instead of the reader.
        assertEquals("vnd.youtube:clip3", click(activity, list, 3).getDataString());
        // Both the header image and the header title open story 1 at index 0.
        list.findViewById(R.id.img).performClick();
        assertOpens(shadowOf(activity).getNextStartedActivity(), "1", 0);
        list.findViewById(R.id.title).performClick();
        assertOpens(shadowOf(activity).getNextStartedActivity(), "1", 0);
    }

    @Test
    public void habariPullToRefreshReplacesTheFeed() throws Exception {
        Host.start(Host.article("1", "Top", "Mpya", 5, 1500), Host.article("2", "Second", "Kikosi", 90, 10));
        MainActivity activity = start();
        ListView list = page(activity, 0, 3);
        // Three new stories replace the two. Story 7 goes into the header, and stories 8 and 9
        // follow the ad slot.
        Host.server.load(new JSONArray().put(Host.article("7", "Newer", "Mpya", 1, 5))
                .put(Host.article("8", "Other", "FT", 20, 5)).put(Host.article("9", "Third", "FT", 30, 5)));
        refresh(list);
        Host.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Newer", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // Still one header: refresh replaces the header's content instead of adding another.
        assertEquals(1, list.getHeaderViewsCount());
        // Position 3 is story 9, at index 2 of the new list.
        assertOpens(click(activity, list, 3), "9", 2);
    }

    @Test
    public void aFeedOfNoStoriesShowsNoneAndHabariCanStillBeRefreshedFullAndEmpty() throws Exception {
        Host.start();
        View habari = start().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        // With no stories, the spinner still hides once the feed is read, and no adapter is set.
        Host.waitFor(() -> habari.findViewById(R.id.progress).getVisibility() == View.GONE);
        ListView list = habari.findViewById(R.id.list);
        assertNull(list.getAdapter());
        Host.server.load(new JSONArray().put(Host.article("1", "Top", "Mpya", 5, 3)).put(Host.article("2", "Second", "FT", 9, 3)));
        // Pulling the empty page still reloads it, and the header and rows appear.
        refresh(list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        Host.server.load(new JSONArray());
        refresh(list);
        // Refreshing to an empty feed takes the header away again.
        Host.waitFor(() -> list.getHeaderViewsCount() == 0);
    }

    @Test
    public void aViewCountThatIsNotANumberLeavesTopNewsInFeedOrder() throws Exception {
        // Story 1's empty view count cannot be read as a number. The top news page then keeps feed
        // order, even though story 2 has 900 views.
        Host.start(Host.article("1", "Top", "Mpya", 5, 3).put("view", ""), Host.article("2", "Second", "FT", 90, 900));
        MainActivity activity = start();
        // Top news has no header: two stories, two rows.
        ListView list = page(activity, 1, 2);
        assertEquals("Top", title(list, 0));
        assertOpens(click(activity, list, 1), "2", 1);
    }

    @Test
    public void aRefreshCutShortByAMissingKeyKeepsEachListInStepWithItsRows() throws Exception {
        // Both titles contain Kikosi and FT, so each story is listed on pages 1 to 3.
        Host.start(Host.article("1", "Kikosi FT", "Mpya", 5, 3), Host.article("2", "Kikosi FT", "Mpya", 90, 9));
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.pager)).setOffscreenPageLimit(3);
        ListView[] lists = {page(activity, 1, 2), page(activity, 2, 2), page(activity, 3, 2)};
        JSONObject broken = Host.article("4", "Kikosi FT", "FT", 20, 5);
        // Story 4 has no share field, so reading the refreshed feed stops there and only story 3
        // is kept.
        broken.remove("share");
        Host.server.load(new JSONArray().put(Host.article("3", "Kikosi FT", "Mpya", 1, 5)).put(broken));
        for (ListView list : lists) {
            refresh(list);
            // One row per list: the story read before the broken one.
            Host.waitFor(() -> list.getAdapter().getCount() == 1);
            // the list was told: it lays out its one row and opens it
            assertEquals(1, list.getCount());
            // A layout pass makes the list work from its laid-out row count before the click.
            list.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            assertOpens(click(activity, list, 0), "3", 0);
        }
    }

    @Test
    public void topNewsListsByViewsAndOpensTheClickedStory() throws Exception {
        // Views of 3, 900 and 40: page 1 orders them 900, 40, 3.
        Host.start(Host.article("1", "Few", "Mpya", 5, 3), Host.article("2", "Most", "FT", 90, 900),
                Host.article("3", "Some", "Kikosi", 200, 40));
        MainActivity activity = start();
        ListView list = page(activity, 1, 3);
        assertEquals("Most", title(list, 0));
        assertEquals("Few", title(list, 2));
        // Position 1 is story 3, at index 1 of the sorted list handed to the reader.
        assertOpens(click(activity, list, 1), "3", 1);
    }

    @Test
    public void first11ListsTheLineUpAndOpensIt() throws Exception {
        // Story 2 qualifies for the line-up by its title and story 3 by its section; story 1 by
        // neither.
        Host.start(Host.article("1", "Match report", "FT", 5, 3), Host.article("2", "Kikosi leo", "Mpya", 90, 9),
                Host.article("3", "Training", "Kikosi", 200, 4));
        MainActivity activity = start();
        ListView list = page(activity, 2, 2);
        assertEquals("Kikosi leo", title(list, 0));
        assertOpens(click(activity, list, 1), "3", 1);
    }

    @Test
    public void fullTimeListsTheResultsAndOpensThem() throws Exception {
        // Story 1 qualifies for full time by its title; story 3 qualifies by its section and is a
        // video.
        Host.start(Host.article("1", "FT: Simba 2-0", "Mpya", 5, 3), Host.article("2", "Kikosi leo", "Kikosi", 90, 9),
                Host.article("3", "Clip", "FT", 200, 4).put("content_en", "feedVideo:ft3"));
        MainActivity activity = start();
        ListView list = page(activity, 3, 2);
        assertOpens(click(activity, list, 0), "1", 0);
        assertEquals("vnd.youtube:ft3", click(activity, list, 1).getDataString());
    }

    @Test
    public void adsGoUnlessTheLastStatusIsActive() throws Exception {
        Host.start(Host.article("1", "Top", "Mpya", 5, 3), Host.article("2", "Kikosi", "Kikosi", 90, 9));
        // Two status rows; the last, INACTIVE, is the one that counts, so ads are shown.
        status("ACTIVE");
        status("INACTIVE");
        MainActivity activity = start();
        ListView habari = page(activity, 0, 3);
        // Habari wraps the ad-slot adapter, so story 2 sits at position 2 and index 1.
        assertTrue(((HeaderViewListAdapter) habari.getAdapter()).getWrappedAdapter() instanceof NewsAdapterAd);
        assertOpens(click(activity, habari, 2), "2", 1);
        // The line-up list is wrapped in MoPub's ad adapter.
        assertTrue(page(activity, 2, 1).getAdapter() instanceof MoPubAdAdapter);

        // A last row of lower-case active turns ads off, so the comparison ignores case.
        status("active");
        activity = start();
        // Without ads, Habari has no ad slot: the header and one story, with story 2 at position
        // 1.
        habari = page(activity, 0, 2);
        assertTrue(((HeaderViewListAdapter) habari.getAdapter()).getWrappedAdapter().getClass() == NewsAdapter.class);
        assertOpens(click(activity, habari, 1), "2", 0);
        // Top news and the line-up use the plain NewsAdapter as well.
        assertTrue(page(activity, 1, 2).getAdapter() instanceof NewsAdapter);
        assertTrue(page(activity, 2, 1).getAdapter() instanceof NewsAdapter);
    }

    @Test
    public void aRewardDatedTodayKeepsTheListsFreeOfAds() throws Exception {
        Host.start(Host.article("1", "Top", "Mpya", 5, 3), Host.article("2", "Kikosi", "Kikosi", 90, 9));
        ContentValues row = new ContentValues();
        // A reward row dated today, in dd-MM-yyyy form, turns ads off as an active status does.
        row.put(RewardSQLiteHelper.COLUMN_DATE, new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        new RewardSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert(RewardSQLiteHelper.TABLE_NAME, null, row);
        MainActivity activity = start();
        ListView habari = page(activity, 0, 2);
        assertTrue(((HeaderViewListAdapter) habari.getAdapter()).getWrappedAdapter().getClass() == NewsAdapter.class);
        assertOpens(click(activity, habari, 1), "2", 0);
        assertTrue(page(activity, 2, 1).getAdapter() instanceof NewsAdapter);
    }

    @Test
    public void aStoredLanguageOtherThanEnglishShowsTheSwahiliFields() throws Exception {
        // Story 2's Swahili content is a video marker, so the video link must come from the
        // Swahili field.
        Host.start(Host.article("1", "Top", "Mpya", 5, 3), Host.article("2", "Second", "Kikosi", 90, 9)
                .put("content", "feedVideo:sw2"));
        LanguageDataSource languages = new LanguageDataSource(RuntimeEnvironment.getApplication());
        languages.open();
        languages.insertLanguage("English");
        // Two rows are stored, one of them not English, and the lists then show the Swahili
        // fields.
        languages.insertLanguage("Kiswahili");
        languages.close();
        MainActivity activity = start();
        ListView list = page(activity, 0, 3);
        assertEquals("Top sw", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // In Swahili, the section is shown as it stands in the feed.
        assertEquals("   Mpya   ", ((TextView) list.findViewById(R.id.hint_txt)).getText().toString());
        assertEquals("Second sw", title(list, 2));
        assertEquals("vnd.youtube:sw2", click(activity, list, 2).getDataString());
    }

    @Test
    public void theHeaderTellsTheTopStorysAgeAndMarksStoriesUnderAnHour() throws Exception {
        // The colour the badge takes for a fresh story.
        int fresh = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.fresh);
        // Ages in minutes, paired with their labels. Whole units are taken, not rounded: 150
        // minutes is 2h, 15 days is 2w, 60 days is 2month and 400 days is 1y.
        long[] minutes = {1, 59, 150, 3 * 24 * 60, 15 * 24 * 60, 60 * 24 * 60, 400 * 24 * 60};
        String[] ages = {"1m ago", "59m ago", "2h ago", "3d ago", "2w ago", "2month ago", "1y ago"};
        for (int i = 0; i < minutes.length; i++) {
            clearOfAMinutesTurn();
            // A second story is added so Habari has its three rows.
            Host.start(Host.article("1", "Top", "Mpya", minutes[i], 3), Host.article("2", "Second", "FT", minutes[i] + 1, 3));
            ListView list = page(start(), 0, 3);
            assertEquals(ages[i], ((TextView) list.findViewById(R.id.tm)).getText().toString());
            int badge = ((ColorDrawable) list.findViewById(R.id.hint_txt).getBackground()).getColor();
            // Only the first two ages, both under an hour, get the fresh colour; the age label
            // names the failing case.
            assertEquals(ages[i], i < 2, badge == fresh);
        }
    }

    @Test
    public void formatShortensCountsToOneDecimalAndASuffix() {
        // Below 1000 the number stays as it is. From 1000 up it is divided to one decimal with a
        // trailing .0 dropped, so 1500 gives 1.5k and 15000 gives 15k.
        assertEquals("999", HabariFragment.format(999));
        assertEquals("1k", HabariFragment.format(1000));
        assertEquals("1.5k", HabariFragment.format(1500));
        assertEquals("15k", HabariFragment.format(15_000));
        assertEquals("2.5m", HabariFragment.format(2_500_000));
        // Negative counts keep their sign.
        assertEquals("-2.5k", HabariFragment.format(-2500));
        // Negating Long.MIN_VALUE would overflow, yet it still formats to -9.2 with the e suffix.
        assertEquals("-9.2e", HabariFragment.format(Long.MIN_VALUE));
    }

    @Test
    public void aFeedThatCannotBeReadLeavesTheListEmptyAndStopsTheSpinner() throws Exception {
        Host.start();
        String home = SERVER.home;
        // Points the app's feed address at a local port where nothing listens. The finally block
        // puts it back so later tests are not affected.
        SERVER.home = "http://localhost:9/nothing-listens-here";
        try {
            MainActivity activity = start();
            View progress = activity.findViewById(R.id.progress);
            // The spinner hides even though the read failed, and no adapter is set.
            Host.waitFor(() -> progress.getVisibility() == View.GONE);
            assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
        } finally {
            SERVER.home = home;
        }
    }
}
