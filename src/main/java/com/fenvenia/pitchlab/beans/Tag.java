/*
 * Holds a tag's numeric id and name. Tags are built from JSON one object at a time or from a whole
 * array, and two tags are equal only when both fields match, so they can serve as list entries and
 * hash keys.
 */
package com.fenvenia.pitchlab.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Tag() {
	};

	/**
	 * Returns null instead of throwing when either key is missing or has the wrong type.
	 */
	public static Tag parseTag(JSONObject mResponseObject) {
		Tag tag = null;

		try {
			tag = new Tag();
			tag.setId(mResponseObject.getInt("id"));
			tag.setName(mResponseObject.getString("name"));
		} catch (Exception ex) {
			ex.printStackTrace();
			tag = null;
		}

		return tag;
	}

	public static ArrayList<Tag> parseTags(JSONArray mResultsArray) {
		ArrayList<Tag> mTags = null;

		if (mResultsArray == null) {
			return null;
		}

		try {
			mTags = new ArrayList<Tag>();

			// An element that fails to parse becomes a null entry and the loop goes on. Only a
			// failure in getJSONObject itself turns the whole list into null.
			for (int i = 0; i < mResultsArray.length(); i++) {
				Tag p = parseTag(mResultsArray.getJSONObject(i));
				mTags.add(p);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			mTags = null;
		}

		return mTags;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = true;

		if (this == o) {
			result = true;
		} else if (!(o instanceof Tag)) {
			result = false;
		} else {
			final Tag lhs = (Tag) o;
			if ((id != lhs.getId()) || (!name.equals(lhs.getName()))) {
				result = false;
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Agrees with equals by mixing both fields, e.g. id 2 and name "a": 31*2 + 97 = 159.
		return 31 * id + name.hashCode();
	}
}
