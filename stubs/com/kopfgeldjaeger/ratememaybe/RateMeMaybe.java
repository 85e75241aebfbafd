/*
 * Stand-in for RateMeMaybe (com.kopfgeldjaeger.ratememaybe), which no registry serves. It counts
 * launches and days since the first launch in its own preferences and, once both reach the
 * minimums, asks the user to rate the app: rate opens the store page, "not again" stops asking,
 * "later" asks again after the minimums for the next prompt.
 */
package com.kopfgeldjaeger.ratememaybe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

public class RateMeMaybe {
    static final String PREFERENCES = "rate_me_maybe";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final FragmentActivity mActivity;
    private final SharedPreferences mPreferences;
    private int mMinLaunchesInitial;
    private int mMinDaysInitial;
    private int mMinLaunchesNext;
    private int mMinDaysNext;
    private String mTitle;
    private String mMessage;
    private String mPositive;
    private String mNegative;
    private String mNeutral;

    public RateMeMaybe(FragmentActivity activity) {
        mActivity = activity;
        mPreferences = activity.getSharedPreferences(PREFERENCES, 0);
    }

    public void setPromptMinimums(int minLaunchesUntilInitialPrompt, int minDaysUntilInitialPrompt,
                                  int minLaunchesUntilNextPrompt, int minDaysUntilNextPrompt) {
        mMinLaunchesInitial = minLaunchesUntilInitialPrompt;
        mMinDaysInitial = minDaysUntilInitialPrompt;
        mMinLaunchesNext = minLaunchesUntilNextPrompt;
        mMinDaysNext = minDaysUntilNextPrompt;
    }

    public void setDialogTitle(String title) {
        mTitle = title;
    }

    public void setDialogMessage(String message) {
        mMessage = message;
    }

    public void setPositiveBtn(String text) {
        mPositive = text;
    }

    public void setNegativeBtn(String text) {
        mNegative = text;
    }

    public void setNeutralBtn(String text) {
        mNeutral = text;
    }

    /** Counts this launch and shows the prompt when it is due. */
    public void run() {
        if (mPreferences.getBoolean("dont_show_again", false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long since = mPreferences.getLong("since", 0);
        if (since == 0) {
            since = now;
        }
        int launches = mPreferences.getInt("launches", 0) + 1;
        boolean prompted = mPreferences.getBoolean("prompted", false);
        mPreferences.edit().putLong("since", since).putInt("launches", launches).apply();
        int minLaunches = prompted ? mMinLaunchesNext : mMinLaunchesInitial;
        int minDays = prompted ? mMinDaysNext : mMinDaysInitial;
        if (launches >= minLaunches && now - since >= minDays * DAY_MILLIS) {
            showDialog();
        }
    }

    private void showDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(mPositive, (dialog, which) -> {
                    mPreferences.edit().putBoolean("dont_show_again", true).apply();
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + mActivity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        // No store on this device; nothing more to do.
                    }
                })
                .setNegativeButton(mNegative, (dialog, which) ->
                        mPreferences.edit().putBoolean("dont_show_again", true).apply())
                .setNeutralButton(mNeutral, (dialog, which) ->
                        mPreferences.edit().putBoolean("prompted", true).putInt("launches", 0)
                                .putLong("since", System.currentTimeMillis()).apply())
                .show();
    }
}
