/*
 * Lets the user set a rating on a RatingBar that starts at a given value. On submit it reports the
 * rating through IClick, and it also reports cancel. Dismissal is left to the callback.
 */
package com.jalrazo.dailog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ibhc.sexapp.R;
import com.in.intellicode.dailog.TransparentFullScreenDialog;

public class RatingDialog extends TransparentFullScreenDialog {
    private RatingBar ratingBar;
    private TextView tvSubmit;
    private TextView tvCancel;

    public interface IClick {
        public void onSubmitClick(float rating);

        public void onCancelClick();

    }

    private IClick iClick = null;
    /**
     * The starting value for the bar, applied once in init.
     */
    private float rating;

    public RatingDialog(Context context, IClick iClick, float rating) {
        super(context);
        this.iClick = iClick;
        this.rating = rating;
        init();
    }

    private void init() {
        setContentView(R.layout.d_rating);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ratingBar = (RatingBar) findViewById(R.id.d_rating_rb);
        tvSubmit = (TextView) findViewById(R.id.d_rating_tv_submit);
        tvCancel = (TextView) findViewById(R.id.d_rating_tv_cancel);

        ratingBar.setRating(rating);
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bar is read when the user taps, so any change is sent: a bar preset to 3.0
                // and moved to 4.5 sends 4.5.
                iClick.onSubmitClick(ratingBar.getRating());
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iClick.onCancelClick();

            }
        });
    }
}
