/*
 * Shows a cancel-proof dialog with a spinning progress bar beside a message. newInstance stores
 * the message in the arguments. onAttach keeps the Context, and onCreate reads the message,
 * falling back to a string resource. onCreateDialog then builds a horizontal layout in code. The
 * lifecycle order onAttach, onCreate, onCreateDialog is what ensures mContext is set before it is
 * used.
 */
package com.eldanex.commons.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldanex.commons.R;
import com.eldanex.commons.util.CompatUtil;

/**
 * Loading View
 */

public class LoadingFragment extends DialogFragment {

    public static final String TAG = "loading_fragment";
    private static final String DESCRIPTION = "description";
    private String mMessage;
    private Context mContext;

    /**
     * The message goes in the arguments Bundle so it survives the fragment being recreated.
     */
    public static LoadingFragment newInstance(String text) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle arg = new Bundle();
        arg.putString(DESCRIPTION, text);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for resource, string and inflater lookups in onCreate and onCreateDialog.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // The default is used when the key is missing or its value is null. So
            // newInstance(null) shows the syncing prompt, while a fragment built without arguments
            // leaves mMessage null and shows no text.
            mMessage = arg.getString(DESCRIPTION, mContext.getString(R.string.message_prompting_syncing));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.ThemeOverlay_Dialog_Accent);
        // Blocks dismissal by back press or outside touch, so the caller must dismiss the dialog
        // explicitly.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(getContext());
        // One params object is shared by both children; each is wrap-content and centred
        // vertically in the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setGravity(Gravity.CENTER);
        params.gravity = Gravity.CENTER;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_large);
        layout.setPadding(padding, padding, padding, padding);
        // Inflated with a null parent, so the layout file's own layout params are dropped and
        // replaced by params when it is added.
        ProgressBar progressBar = (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.widget_progressbar_circle_reverse, null);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, params);
        TextView descText = new TextView(getContext());
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        descText.setTextColor(CompatUtil.getColor(getContext(), R.color.black_primary));
        descText.setText(mMessage);
        layout.addView(descText, params);
        dialog.setContentView(layout);
        return dialog;
    }
}
