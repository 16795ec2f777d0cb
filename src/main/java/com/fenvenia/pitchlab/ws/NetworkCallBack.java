/*
 * Callbacks for a network call's start, its failure, and its success with a position and message.
 */
package com.fenvenia.pitchlab.ws;

public interface NetworkCallBack {
    void networkError();

    void networkSuccess(int position, String message);

    void networkStarted();
    
}
