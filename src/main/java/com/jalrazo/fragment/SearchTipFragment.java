/*
 * Searches tips by free text and lists the matching dates; tapping a result opens the chat screen
 * at that date. onActivityCreated sets up the toolbar, binds the views and attaches listeners, in
 * that order. Pressing the keyboard's search action posts a "searchtiptext" request with the text,
 * user ID and device token. The reply is parsed into TipByDate items for the adapter. An empty,
 * non-SUCCESS or unparseable reply shows the no-records text instead of the list.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.adapter.SearchAdapter;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.Drawer;
import com.jalrazo.utility.GsonUtil;
import com.jalrazo.utility.SexToolbar;
import com.jalrazo.webservice.model.ResultEnum;
import com.jalrazo.webservice.model.date.TipByDate;
import com.jalrazo.webservice.model.text.TipsBySearchResponse;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.NetworkUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ValidFragment")
public class SearchTipFragment extends AAAFragment implements IFragment {

    public static final String FRAGMENT_NAME = "SearchTipFragment";
    private RecyclerView.LayoutManager layoutManager;
    private View view;
    private HomeActivity homeActivity;
    private RecyclerView rvSearch;
    private SearchAdapter searchAdapter;
    /**
     * Empty list handed to the adapter at construction; search results are passed later through
     * setItems.
     */
    private List<TipByDate> tipByDates = new ArrayList<>();
    private EditText etSearch;
    private TextView tvNoRecords;
    /**
     * Day-month-four-digit-year with dashes. It is used only from item clicks on the UI thread, so
     * one shared instance is used.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    public static SearchTipFragment newInstance() {
        SearchTipFragment searchTipFragment = new SearchTipFragment();
        return searchTipFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_search_tips, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        setupToolbar();
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void setupControlReferences() {
        rvSearch = (RecyclerView) view.findViewById(R.id.f_search_rv_search);
        etSearch = (EditText) view.findViewById(R.id.d_search_tips_et_search);
        layoutManager = new LinearLayoutManager(homeActivity);
        rvSearch.setLayoutManager(layoutManager);
        tvNoRecords = (TextView) view.findViewById(R.id.f_search_tv_no_records);

        // Starts from the current time. If the item's date parses, the calendar is moved to local
        // midnight of that date. A null, empty or unparseable date keeps the current time and
        // still opens the chat.
        searchAdapter = new SearchAdapter(homeActivity, tipByDates, new SearchAdapter.IClick() {
            @Override
            public void onItemClick(TipByDate data) {
                Calendar cal = Calendar.getInstance();
                if (data != null && data.getDate() != null && !data.getDate().isEmpty()) {
                    try {
                        cal.setTime(simpleDateFormat.parse(data.getDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                homeActivity.showChatFragment(cal);
            }
        });
        rvSearch.setAdapter(searchAdapter);

        // Initial state: the list is hidden and the no-records text shows until a search returns
        // items. INVISIBLE keeps the list's layout space.
        rvSearch.setVisibility(View.INVISIBLE);
        tvNoRecords.setVisibility(View.VISIBLE);
    }

    @Override
    public void attachEventListeners() {
        // Only the search action triggers a request, and returning true consumes it. Other actions
        // return false so the default handling runs. The text is sent untrimmed, and an empty
        // string is sent too.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getTips(etSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setupToolbar() {
        // Same toolbar setup as the profile screen, with SEARCH_TIP marked in the drawer.
        SexToolbar sexToolbar = homeActivity.getToolbar();
        sexToolbar.reset();
        sexToolbar.setLeftIcon(R.mipmap.ic_menu);
        sexToolbar.setTitle("Search Tips");
        homeActivity.getDrawer().changeTab(Drawer.MENU.SEARCH_TIP);
        sexToolbar.setInterface(new SexToolbar.IClick() {
            @Override
            public void onLeftClick() {
                homeActivity.openDrawer();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    private void getTips(String text) {
        // Without a connection, only a toast is shown and no request is made.
        if (NetworkUtil.isInternetAvailable()) {
            showProgress();
            Ion.with(homeActivity)
                    .load(Constant.BASE_URL)
                    .setBodyParameter("method", "searchtiptext")
                    .setBodyParameter("tips", text)
                    .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                    .setBodyParameter("deviceToken", ApplicationSetting.getInstance().getRegistrationId())
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // The spinner is hidden first on every outcome. A null result, for
                            // example a failed request, leaves the previous list and visibility as
                            // they were.
                            hideProgress();
                            if (result != null) {
                                TipsBySearchResponse tipsBySearchResponse = GsonUtil.getInstance().fromJson(result, TipsBySearchResponse.class);
                                if (tipsBySearchResponse != null && tipsBySearchResponse.getResult() != null &&
                                        tipsBySearchResponse.getResult().getResultEnum() == ResultEnum.SUCCESS) {
                                    // The list is shown only for a SUCCESS reply with at least one
                                    // item.
                                    if (tipsBySearchResponse.getTipByDates() != null && !tipsBySearchResponse.getTipByDates().isEmpty()) {
                                        tvNoRecords.setVisibility(View.INVISIBLE);
                                        rvSearch.setVisibility(View.VISIBLE);
                                        // Replaces the adapter's items with this reply's list.
                                        searchAdapter.setItems(tipsBySearchResponse.getTipByDates());
                                    } else {
                                        // On empty or failed results the adapter keeps its old
                                        // items; the list is only hidden.
                                        tvNoRecords.setVisibility(View.VISIBLE);
                                        rvSearch.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    tvNoRecords.setVisibility(View.VISIBLE);
                                    rvSearch.setVisibility(View.INVISIBLE);
                                }
                            }
                            // Logged after handling; a null result logs as "null".
                            Logger.trace("Get Tips Response : " + result);
                        }
                    });
        } else {
            Toast.makeText(homeActivity, getActivity().getResources().getString(R.string.please_check_internet_connection), Toast.LENGTH_LONG).show();
        }

    }
}
