/*
 * Receives a network job's start, its result or failure text, and back presses.
 */
package com.fenvenia.pitchlab.ws;

public interface NetworkJobCallBack {

    void networkCallFinished(String result);

    void networkCallFailed(String result);

    void networkCallStarted();

    void onBackPressed();

}
