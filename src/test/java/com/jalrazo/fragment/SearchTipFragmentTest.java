/*
 * Checks the tip search screen: a fresh user opens Search Tips from the drawer, queries run
 * through the search field's editor action, and the tests wait for the result list or the
 * no-records text to become visible. One test compares the rows with the service's own search
 * answer and follows a row into the chat screen for that tip's date. Another drives SearchAdapter
 * directly with one reused view holder to check that a recycled row neither keeps the previous
 * row's click nor is resized by an earlier binding's late image.
 */
package com.jalrazo.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.activity.HomeActivity;
import com.jalrazo.adapter.SearchAdapter;
import com.jalrazo.core.AAAApplication;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.webservice.model.date.TipByDate;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tall-screen qualifier matters because a RecyclerView lays out only rows that fit, and the
 * first test waits for exactly four children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for every result row
public class SearchTipFragmentTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    /** Logs a new user in and opens Search Tips from the drawer. */
    private static HomeActivity openSearch() {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pass123"), "pass123");
        TestSupport.openFromDrawer(home, R.id.v_drawer_tv_search_tips, SearchTipFragment.class);
        return home;
    }

    private static void search(HomeActivity home, String text) {
        EditText field = (EditText) home.findViewById(R.id.d_search_tips_et_search);
        field.setText(text);
        // Sending IME_ACTION_SEARCH through onEditorAction is what triggers the search after the
        // text is set.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchListsMatchingTipsAndOpensTheDayOfOne() {
        HomeActivity home = openSearch();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.f_search_rv_search);
        search(home, "is");
        // Waiting on both visibility and child count avoids reading rows while the list is still
        // empty or only partly laid out.
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 4);

        // Newest first: a text, a video, an image and an audio tip.
        View text = list.getChildAt(0);
        View video = list.getChildAt(1);
        View image = list.getChildAt(2);
        View audio = list.getChildAt(3);
        assertEquals("Sleep, exercise and a balanced diet affect desire more than most people think.",
                ((TextView) text.findViewById(R.id.r_chat_tv_message)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.r_chat_image_video_rl_thumb).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.r_chat_image_video_rl_thumb).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.r_chat_image_video_iv_play_download).getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.r_chat_image_video_rl_thumb).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.r_chat_image_video_iv_play_download).getVisibility());
        assertEquals(View.VISIBLE, audio.findViewById(R.id.r_chat_rl_audio).getVisibility());
        assertEquals("tip_audio.wav", ((TextView) audio.findViewById(R.id.r_chat_audio_tv_audio_name)).getText().toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.f_search_tv_no_records).getVisibility());

        // The same search is asked of the service with this user's id, so the expected date comes
        // from the data rather than being fixed in the test; index 3 matches the audio row, the
        // fourth shown.
        JsonArray tips = JsonParser.parseString(TestSupport.post("method", "searchtiptext", "tips", "is",
                "userID", ApplicationSetting.getInstance().getUserInfo().getUserID())).getAsJsonObject().getAsJsonArray("data");
        audio.findViewById(R.id.r_chat_rl_audio).performClick();
        // The click replaces the home container's fragment with the chat screen, whose date label
        // must then show the chosen tip's date.
        TestSupport.idleUntil(() -> home.getSupportFragmentManager()
                .findFragmentById(R.id.a_home_rl_container) instanceof ChatFragment);
        assertEquals(tips.get(3).getAsJsonObject().get("currentDate").getAsString(),
                ((TextView) home.findViewById(R.id.f_chat_tv_select_date)).getText().toString());
    }

    @Test
    public void aRecycledRowKeepsItsOwnClickAndImage() {
        HomeActivity home = openSearch();
        List<TipByDate> opened = new ArrayList<>();
        SearchAdapter adapter = new SearchAdapter(home, Arrays.asList(tip("text", null, "Words"),
                tip("i", "tip_image_2.png", "Look"), tip("v", "tip_video.mp4", "Watch")), opened::add);
        // One holder is created and bound to positions 0, 1 and 2 in turn, imitating a
        // RecyclerView reusing a single row.
        SearchAdapter.ViewHolder holder = adapter.onCreateViewHolder((RecyclerView) home.findViewById(R.id.f_search_rv_search), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1); // the image row, whose download starts
        holder.itemView.findViewById(R.id.r_chat_tv_message).performClick();
        assertEquals(0, opened.size()); // the caption does not open the text row shown before

        adapter.onBindViewHolder(holder, 2); // the video row, before the image has come
        // box is the live LayoutParams object, so the width and height copied now are later
        // compared with whatever the finished image load leaves in it.
        ViewGroup.LayoutParams box = holder.itemView.findViewById(R.id.r_chat_image_video_rl_thumb).getLayoutParams();
        int width = box.width;
        int height = box.height;
        // The wait ends when Ion has no pending requests for the application context, so the
        // position 1 download has finished and its callback had its chance to run before settle
        // drains the rest.
        TestSupport.idleUntil(() -> Ion.getDefault(home).getPendingRequestCount(AAAApplication.appContext) == 0);
        ChatFragmentTest.settle();
        assertEquals(width + "x" + height, box.width + "x" + box.height); // not resized for the image
    }

    /**
     * Builds a bare tip with only type, URL and message set; "text", "i" and "v" give the text,
     * image and video rows used above.
     */
    private static TipByDate tip(String type, String url, String message) {
        TipByDate tip = new TipByDate();
        tip.setType(type);
        tip.setUrl(url);
        tip.setMessage(message);
        return tip;
    }

    @Test
    public void searchWithoutMatchShowsNoRecords() {
        HomeActivity home = openSearch();
        View list = home.findViewById(R.id.f_search_rv_search);
        View noRecords = home.findViewById(R.id.f_search_tv_no_records);
        // A matching search first makes the list visible, so the next search checks the switch
        // from results to no records rather than the initial state.
        search(home, "consent");
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);

        search(home, "no such words");
        TestSupport.idleUntil(() -> noRecords.getVisibility() == View.VISIBLE);
        // On no match the list is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }
}
