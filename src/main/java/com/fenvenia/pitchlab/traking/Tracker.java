/*
 * A plain record of Strings that is filled only through its setters and has no getters or other
 * logic. Nothing in the class reads the fields back, so whatever serializes a record reads the
 * fields directly, and any field whose setter is never called stays null.
 */
package com.fenvenia.pitchlab.traking;

/**
 * One tracking record of the queue that TrakingHelper fills; Gson writes its fields as JSON.
 */
public class Tracker {

	/**
	 * Under Gson's default naming each field name becomes a JSON key as written, so renaming or
	 * removing a field changes the data sent for every queued record.
	 */
	private String objectType;
	private String objectId;
	private String city;
	private String deviceName;
	private String deviceToken;
	private String deviceId;
	private String os;
	private String osVersion;
	private String when;
	private String idUser;
	private String appVersion;
	private String screenResolution;
	private String twitter;
	private String facebook;
	private String google;

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setWhen(String when) {
		this.when = when;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setGoogle(String google) {
		this.google = google;
	}
}
