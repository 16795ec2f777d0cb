package com.fenvenia.pitchlab.beans;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The group an event's vote belongs to, parsed from the event's "Groupement" object.
 */
public class Groupement implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	public int getId() {
		return id;
	}

	/**
	 * Returns null when "id" is missing or not an integer.
	 */
	public static Groupement parseGroupement(JSONObject mResponseObject) {
		Groupement mGroupement = null;
		try {
			mGroupement = new Groupement();
			mGroupement.id = mResponseObject.getInt("id");
		} catch (Exception e) {
			e.printStackTrace();
			mGroupement = null;
		}
		return mGroupement;
	}
}
