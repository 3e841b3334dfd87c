/*
 * Nothing is built until showDialog. Each call creates a new Dialog with a five-star bar preset to
 * defaultRating and a Submit button, so settings changed later apply only to the next show. A
 * listener must be set before showDialog, because all three callbacks call it directly. Submit
 * reports the rating and then dismisses, which also triggers onDismiss.
 */
package com.zallatra.artworkselfie.DownloadRatting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Asks for a rating of one to five stars. The listener hears each change, the submitted rating,
 * and the dialog's dismissal.
 */
public class RatingDialog {
    public interface RatingDialogInterFace {
        void onDismiss();

        void onSubmit(float rating);

        void onRatingChanged(float rating);
    }

    private final Context context;
    private RatingDialogInterFace listener;
    /**
     * Stays 0 unless setDefaultRating is called, in which case the bar opens with no stars filled.
     */
    private int defaultRating;

    public RatingDialog(Context context) {
        this.context = context;
    }

    public void setRatingDialogListener(RatingDialogInterFace listener) {
        this.listener = listener;
    }

    public void setDefaultRating(int rating) {
        defaultRating = rating;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        // A step of 1 limits the rating to whole stars, so onSubmit receives a value from 0 to 5.
        stars.setStepSize(1);
        stars.setRating(defaultRating);
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The preset rating is applied before this listener is attached, so it is not
                // reported. Only later changes reach the listener.
                listener.onRatingChanged(rating);
            }
        });
        Button submit = new Button(context);
        submit.setText("Submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubmit(stars.getRating());
                // Dismissing after onSubmit means a submit leads to onSubmit followed by
                // onDismiss.
                dialog.dismiss();
            }
        });
        root.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(submit);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs for every kind of dismissal, including Submit, the back key, or a touch
                // outside the dialog.
                listener.onDismiss();
            }
        });
        dialog.show();
    }
}
