package com.fenvenia.pitchlab.shareTask;

/**
 * One share of the queue that ShareTask sends to the server. Gson writes the fields under the
 * names of a single share's parameters.
 */
public class ShareAction {

	private String type;
	private String object_id;
	private String share_on;
	private String user_id;
	private String msg;

	public ShareAction(String type, String objectId, String shareOn, String userId, String msg) {
		this.type = type;
		this.object_id = objectId;
		this.share_on = shareOn;
		this.user_id = userId;
		this.msg = msg;
	}
}
