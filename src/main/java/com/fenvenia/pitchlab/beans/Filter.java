/*
 * Holds a numeric id and a name read from a small JSON object, the shape Event reads from its city
 * key; parseFilters applies the same parsing to every element of a results array.
 */
package com.fenvenia.pitchlab.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filter implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * id is optional and stays 0 when missing or not an integer; a missing name makes the whole
	 * result null.
	 */
	public static Filter parseFilter(JSONObject mResponseObject) {
		Filter mFilter = null;
		try {
			mFilter = new Filter();
			try {
				mFilter.setId(mResponseObject.getInt("id"));
			} catch (Exception e) {

			}
			mFilter.setName(mResponseObject.getString("name"));
		} catch (Exception e) {
			e.printStackTrace();
			mFilter = null;
		}
		return mFilter;
	}

	/**
	 * Returns null for null input or a malformed wrapper; elements lacking a name become null
	 * entries in the list.
	 */
	public static ArrayList<Filter> parseFilters(String response) {
		if (response == null)
			return null;
		ArrayList<Filter> returnedList = null;
		try {
			returnedList = new ArrayList<Filter>();
			JSONObject mResponseObject = new JSONObject(response);
			JSONArray mResultsArray = mResponseObject.getJSONArray("results");
			for (int i = 0; i < mResultsArray.length(); i++) {
				returnedList.add(parseFilter(mResultsArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnedList = null;
		}
		return returnedList;
	}

}
