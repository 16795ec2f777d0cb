package com.fenvenia.pitchlab.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in Facebook user, sent to the sign-up call as the JSON text of toString().
 */
public class User {

	private String facebookID;
	private String fullName;
	private String facebookAccessToken;
	private String firstname;
	private String lastname;
	private String email;
	private String gender;

	public void setFacebookID(String facebookID) {
		this.facebookID = facebookID;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setFacebookAccessToken(String facebookAccessToken) {
		this.facebookAccessToken = facebookAccessToken;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	/**
	 * Reads the Facebook user's JSON; missing fields stay null.
	 */
	public static User parseFacebookUser(JSONObject mResponseObject) {
		User mUser = new User();
		mUser.facebookID = mResponseObject.optString("id", null);
		mUser.fullName = mResponseObject.optString("name", null);
		mUser.firstname = mResponseObject.optString("first_name", null);
		mUser.lastname = mResponseObject.optString("last_name", null);
		mUser.email = mResponseObject.optString("email", null);
		mUser.gender = mResponseObject.optString("gender", "");
		return mUser;
	}

	/**
	 * The same keys as the Twitter sign-up's JSON; null fields are left out.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", facebookID);
			json.put("name", fullName);
			json.put("firstname", firstname);
			json.put("lastname", lastname);
			json.put("email", email);
			json.put("gender", gender);
			json.put("AccessToken", facebookAccessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
