/*
 * Shows a rating dialog that branches on the chosen stars. A rating of 4 or more clears the
 * pending-review flag, opens the rate-us link and closes; a lower rating swaps the prompt for a
 * feedback question whose buttons either email feedback through the hosting activity or close.
 * "Later" closes without clearing the flag.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class RateTheAppFragment extends DialogFragment {

    private static final String TAG = "RATETHEAPP_FRAGMENT";
    int clickNumber = 0;


    /**
     * Kept public and empty since the framework must be able to recreate a DialogFragment.
     */
    public RateTheAppFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Rate the app");
        final Dialog dialog;
        dialog = getDialog();
        // Needs arguments carrying "version"; without arguments getArguments returns null and this
        // throws.
        String version = getArguments().getString("version");


        View rootView = inflater.inflate(R.layout.ratetheapp_dialog, container, false);

        final TextView enjoyQuestion = (TextView) rootView.findViewById(R.id.enjoy_question);
        final RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        final TextView sendFeedbackQuestion = (TextView) rootView.findViewById(R.id.feedback_question);

        final TextView sendReview = (TextView) rootView.findViewById(R.id.send_text_button);
        final TextView later = (TextView) rootView.findViewById(R.id.later_text_button);

        final TextView sendFeedbackNow = (TextView) rootView.findViewById(R.id.send_feedback_now);
        final TextView notNowFeedback = (TextView) rootView.findViewById(R.id.not_now_feedback);

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sendReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                float rate = ratingBar.getRating();

                // Below one star, including no rating at all, the tap is ignored and the dialog
                // stays as it is.
                if (rate < 1){
                    return;
                }

                // Ratings from 1 up to below 4 go to feedback: 3.5 lands here, while 4.0 goes to
                // the store link.
                if(rate < 4){
                    enjoyQuestion.setVisibility(View.GONE);
                    sendReview.setVisibility(View.GONE);
                    later.setVisibility(View.GONE);

                    // Turns the bar into a read-only indicator so the rating cannot be changed
                    // once the feedback panel shows.
                    ratingBar.setActivated(false);
                    ratingBar.setFocusable(false);
                    ratingBar.setClickable(false);
                    ratingBar.setIsIndicator(true);

                    sendFeedbackQuestion.setVisibility(View.VISIBLE);
                    sendFeedbackNow.setVisibility(View.VISIBLE);
                    notNowFeedback.setVisibility(View.VISIBLE);

                    sendFeedbackNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the flag before handing off but leaves the dialog open; the
                            // hosting activity must be a FullscreenActivity.
                            Application.setNeedsToSendReview(false);
                            ((FullscreenActivity)getActivity()).sendFeedbackByEmail();
                        }
                    });
                    notNowFeedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes while leaving the review flag as it was.
                            dialog.dismiss();
                        }
                    });
                }
                else{
                    Application.setNeedsToSendReview(false);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.rateUsURL1)));
                    startActivity(intent);
                    // Dismisses after starting the viewer activity; the link comes from a string
                    // resource.
                    getDialog().dismiss();
                }
            }
        });



        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

}
