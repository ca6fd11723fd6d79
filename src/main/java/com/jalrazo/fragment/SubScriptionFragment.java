/*
 * Gives the user a subscription screen inside HomeActivity. onActivityCreated caches the host and
 * configures the shared toolbar, then finds the two text views and wires the payment tap, in that
 * order. The remaining-day count is read once from the SubscriptionHelper singleton when the views
 * are set up. It therefore shows the value stored when the screen opens, and this fragment never
 * updates it afterwards.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.activity.PayuMoneyPaymentActivity;
import com.jalrazo.core.SubscriptionHelper;
import com.jalrazo.utility.Drawer;
import com.jalrazo.utility.SexToolbar;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;

/**
 * Shows the remaining subscription days and opens the PayUmoney payment screen. That screen runs
 * the payment, records the subscription and returns to home on its own, so it is started without
 * waiting for a result.
 */
@SuppressLint("ValidFragment")
public class SubScriptionFragment extends AAAFragment implements IFragment {

    public static final String FRAGMENT_NAME = "SubScriptionFragment";
    /**
     * The layout kept from onCreateView. setupControlReferences finds its two text views in it.
     */
    private View view;
    private HomeActivity homeActivity;
    private TextView tvRemainingDays, tvPayumoney;

    public static SubScriptionFragment newInstance() {
        SubScriptionFragment subScriptionFragment = new SubScriptionFragment();
        return subScriptionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_subscription, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is HomeActivity. The toolbar, the drawer and the payment
        // Intent's context all come from this reference.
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
        tvRemainingDays = (TextView) view.findViewById(R.id.f_subscription_tv_remaining_days);
        tvPayumoney = (TextView) view.findViewById(R.id.f_subscription_tv_payumoney);

        // The count is the one ChatFragment stored from the last "remainingdays" answer.
        tvRemainingDays.setText("Remaining days: " + SubscriptionHelper.getInstance().getRemainingDays());
    }

    @Override
    public void attachEventListeners() {
        tvPayumoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit Intent with no extras, so the payment screen receives nothing from
                // this fragment.
                Intent intent = new Intent(homeActivity, PayuMoneyPaymentActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setupToolbar() {
        SexToolbar sexToolbar = homeActivity.getToolbar();
        // reset runs first, so this screen's icon, title and handler are applied to a freshly
        // reset toolbar.
        sexToolbar.reset();
        sexToolbar.setLeftIcon(R.mipmap.ic_menu);
        sexToolbar.setTitle(getString(R.string.subscription));
        // Marks the subscription entry in the drawer as the current tab.
        homeActivity.getDrawer().changeTab(Drawer.MENU.SUBSCRIPTION);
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
}
