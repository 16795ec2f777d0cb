package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the YouTube player fragment (the player lives in the YouTube app, which can't be
 * had here): it is its own player and shows, in the player's place, the video it was asked to
 * load.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer, YouTubePlayer.Provider {

    private OnInitializedListener mListener;
    private TextView mScreen;

    /**
     * The listener hears of the player once the fragment's view exists.
     */
    @Override
    public void initialize(String developerKey, OnInitializedListener listener) {
        mListener = listener;
        if (mScreen != null) {
            deliverPlayer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScreen = new TextView(getActivity());
        mScreen.setBackgroundColor(Color.BLACK);
        mScreen.setTextColor(Color.WHITE);
        mScreen.setGravity(Gravity.CENTER);
        mScreen.setMinHeight(300);
        return mScreen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mListener != null) {
            deliverPlayer();
        }
    }

    private void deliverPlayer() {
        OnInitializedListener listener = mListener;
        mListener = null;
        listener.onInitializationSuccess(this, this, false);
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public void loadVideo(String videoId) {
        mScreen.setText("YouTube \u25B6 " + videoId);
    }
}
