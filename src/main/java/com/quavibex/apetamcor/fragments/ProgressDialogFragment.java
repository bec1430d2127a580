/*
 * Shows a non-cancelable modal that starts as a spinner and can turn into a title and/or message
 * with an OK button that dismisses it. Each display overload stores its text as fragment arguments
 * and shows the dialog at once. onCreate copies those arguments into mTitle and mMessage, and
 * onCreateView picks the spinner or the text from them. Once the dialog is added, setTitle,
 * setMessage and setTitleAndMessage swap the spinner for text in place.
 */
package com.quavibex.apetamcor.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.quavibex.apetamcor.R;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Fragment tag used by every showNow call from this class.
     */
    private static final String TAG = "ProgressDialogFragment";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * The FragmentManager given to this instance's constructor, used by its display(), so each
     * screen shows its dialog in its own manager.
     */
    private FragmentManager fm;
    private String mTitle;
    private String mMessage;
    private TextView txt_title;
    private TextView txt_message;
    private Button btn_ok;
    private ProgressBar progress_bar;

    public ProgressDialogFragment() {
        // Required empty public constructor
    }

    public ProgressDialogFragment(FragmentManager fm) {
        this.fm = fm;
    }

    public void display() {
        // Arguments left by an earlier display with a title or message are dropped, so the
        // spinner shows.
        this.setArguments(null);
        // Back presses and outside taps cannot close it; only the OK button or a dismiss call can.
        this.setCancelable(false);
        // showNow commits immediately, so the dialog is already added when display returns and the
        // setters below take effect.
        showNow(fm, TAG);
    }

    /**
     * Only the title is stored, so onCreateView shows the title and OK button and hides the
     * spinner, leaving the message view as inflated.
     */
    public void display(String title) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        this.setArguments(args);
        this.setCancelable(false);

        showNow(fm, TAG);
    }

    public void display(String title, String message) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        this.setArguments(args);
        this.setCancelable(false);

        showNow(fm, TAG);
    }

    public void setTitle(String title) {
        // Does nothing when the dialog is not added; the title is then dropped, not kept for a
        // later display.
        if (this.isAdded()) {
            mTitle = title;
            txt_title.setText(mTitle);
            // Only the title view is revealed; the message view keeps whatever visibility it had.
            btn_ok.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        if (this.isAdded()) {
            mMessage = message;
            txt_message.setText(mMessage);
            btn_ok.setVisibility(View.VISIBLE);
            txt_message.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }
    }

    public void setTitleAndMessage(String title, String message) {
        if (this.isAdded()) {
            mTitle = title;
            mMessage = message;
            txt_title.setText(mTitle);
            txt_message.setText(mMessage);

            txt_title.setVisibility(View.VISIBLE);
            txt_message.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mTitle = getArguments().getString(ARG_TITLE);
            this.mMessage = getArguments().getString(ARG_MESSAGE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout is drawn, without the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        progress_bar = view.findViewById(R.id.progress_bar);
        txt_title = view.findViewById(R.id.txt_title);
        txt_message = view.findViewById(R.id.txt_message);
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(v -> this.dismiss());

        // Either text alone is enough to replace the spinner with text and the OK button; e.g.
        // display("Saving") shows just the title and OK.
        if (mTitle != null) {
            txt_title.setText(mTitle);
            txt_title.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }

        if (mMessage != null) {
            txt_message.setText(mMessage);
            txt_message.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }

        // The spinner shows only when neither text was supplied, as after the no-argument
        // display().
        if (mTitle == null && mMessage == null) {
            progress_bar.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared on dismiss. The arguments still hold the values last passed to display, until
        // the next display() drops them.
        mTitle = null;
        mMessage = null;
    }
}
