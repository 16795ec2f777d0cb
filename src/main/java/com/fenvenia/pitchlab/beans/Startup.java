/*
 * Holds one startup from an event's description_key_value array: its position, logo, name and
 * optional description. parseStartup splits a single description text on "##" into name and
 * description, and parseStartups applies it to every element of a JSON array.
 */
package com.fenvenia.pitchlab.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Startup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String logo;
	private String description;
	private int position;
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	
	public static Startup parseStartup(JSONObject mResponseObject) {
		Startup mStartup = null;
		try {
			mStartup = new Startup();
			// Pitch must be an integer, and logo and description must be present, or the method
			// returns null.
			mStartup.setPosition(mResponseObject.getInt("Pitch"));
			mStartup.setLogo(mResponseObject.getString("logo"));
			// Newlines are removed before splitting with no space put in their place, e.g.
			// "Name##Line one\nline two" gives name "Name" and description "Line oneline two".
			String name = mResponseObject.getString("description").replaceAll("\n", "");
			// "name##description" holds both parts in one field
			if (name.contains("##")) {
				// split drops trailing empty strings, so for text ending in "##" parts has one
				// element, reading parts[1] throws and the method returns null; text after a
				// second "##" is ignored.
				String[] parts = name.split("##");
				mStartup.setName(parts[0]); 
				mStartup.setDescription(parts[1]);
			} else {
				// Without the separator the description stays null.
				mStartup.setName(name);			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mStartup;
	}
	
	/**
	 * A null array gives null; elements that parseStartup rejects are stored as null entries.
	 */
	public static ArrayList<Startup> parseStartups(JSONArray mResultsArray) {
		if (mResultsArray == null) {
			return null;
		}
		ArrayList<Startup> returnedList = null;
		try {
			returnedList = new ArrayList<Startup>();
			for (int i = 0; i < mResultsArray.length(); i++) {
				returnedList
						.add(parseStartup(mResultsArray.getJSONObject(i)));
			}

		} catch (Exception e) {
			e.printStackTrace();
			returnedList = null;
		}

		return returnedList;

	}

}
