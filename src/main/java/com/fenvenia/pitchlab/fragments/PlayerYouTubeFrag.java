/*
 * Plays a YouTube video: newInstance stores the video reference under "url", and init() must be
 * called to start the player with the API key. On success, if the fragment is still attached, it
 * hides the fullscreen button and loads the video; on failure it shows an error toast.
 */
package com.fenvenia.pitchlab.fragments;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.utils.Utils;

public class PlayerYouTubeFrag extends YouTubePlayerSupportFragment {
	
	private YouTubePlayer activePlayer;
	
	public static PlayerYouTubeFrag newInstance(String url) {
		PlayerYouTubeFrag mYouTubeFragment = new PlayerYouTubeFrag();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		mYouTubeFragment.setArguments(bundle);
		return mYouTubeFragment;
	}

	public void init() {
		initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider,
					YouTubePlayer player, boolean wasRestored) {
				if (PlayerYouTubeFrag.this.isAdded()) {
					activePlayer = player;
					activePlayer.setShowFullscreenButton(false);
					activePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
					// A restored player already has its earlier video, so it is loaded again only
					// on a fresh start.
					if (!wasRestored) {
						activePlayer.loadVideo(getArguments().getString("url"));
					}
				}
			}

			@Override
			public void onInitializationFailure(
					YouTubePlayer.Provider provider,
					YouTubeInitializationResult errorReason) {
				if (PlayerYouTubeFrag.this.isAdded()) {
					Utils.showToastOnUiTread(getActivity(),
						getString(R.string.error_message));
				}
			}
		});
	}
}
