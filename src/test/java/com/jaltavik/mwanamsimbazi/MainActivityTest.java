/*
 * A smoke test: with two stories on the stub server, starting MainActivity fills its first list
 * with three rows (the header, an ad slot and the second story), and the header shows the top
 * story's title.
 */
package com.jaltavik.mwanamsimbazi;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheNewsFeedFromTheServer() throws Exception {
        Host.start(Host.article("1", "Top story", "Mpya", 5, 1500),
                Host.article("2", "Second story", "Kikosi", 60 * 30, 10));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Top story", ((TextView) list.findViewById(R.id.title)).getText().toString());
    }
}
