package com.fenvenia.pitchlab.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Name and value pair of an event's key/value lists.
 */
public class Variable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns null when "name" or "value" is missing.
	 */
	public static Variable parseVariable(JSONObject mResponseObject) {
		Variable mVariable = null;
		try {
			mVariable = new Variable();
			mVariable.name = mResponseObject.getString("name");
			mVariable.value = mResponseObject.getString("value");
		} catch (Exception e) {
			e.printStackTrace();
			mVariable = null;
		}
		return mVariable;
	}

	/**
	 * Returns null for a null array or a non-object element; a variable that fails to parse is
	 * added as null.
	 */
	public static ArrayList<Variable> parseVariables(JSONArray mResultsArray) {
		if (mResultsArray == null) {
			return null;
		}
		ArrayList<Variable> mVariables = null;
		try {
			mVariables = new ArrayList<Variable>();
			for (int i = 0; i < mResultsArray.length(); i++) {
				mVariables.add(parseVariable(mResultsArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mVariables = null;
		}
		return mVariables;
	}
}
