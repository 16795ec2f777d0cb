/*
 * Models a tag category read from a JSON response whose "results" array may give each entry
 * "subtags". parseCategories walks that array and adds each category followed by its
 * subcategories, which gives one flat list. Each subcategory records its parent's id and takes the
 * parent's icon when it has none of its own. parseCategory returns null on any parsing error, and
 * parseCategories returns null for a null response or any error. Equality and hashing use id and
 * name.
 */
package com.fenvenia.pitchlab.beans;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String icon;
    private String description;
    private boolean subTag;
    private int idParent;
 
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSubTag() {
        return subTag;
    }

    public void setSubTag(boolean subTag) {
        this.subTag = subTag;
    }

    public int getIdParent() {
        return idParent;
    }

    public void setIdParent(int idParent) {
        this.idParent = idParent;
    }

    public static Category parseCategory(JSONObject mResponseObject,
                                         boolean isSubCategory, int idParent, String icon) {
        Category mCategory;
        try {
            mCategory = new Category();

            mCategory.setId(mResponseObject.getInt("id"));
            mCategory.setName(mResponseObject.getString("name"));

            if (mResponseObject.has("short_description")) {
                mCategory.setDescription(mResponseObject.getString("short_description"));
            } else {
                mCategory.setDescription("");
            }

            // Falls back to the parent's icon when none is given
            if (mResponseObject.has("image") && !mResponseObject.isNull("image")) {
                mCategory.setIcon(mResponseObject.getString("image"));
            } else {
                mCategory.setIcon(icon);
            }

            mCategory.setSubTag(isSubCategory);
            // Top-level categories always get -1 as their parent id, whatever value is passed in.
            mCategory.setIdParent(isSubCategory ? idParent : -1);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mCategory;
    }
    
    public static ArrayList<Category> parseCategories(String response) {
		if (response == null)
			return null;
		Log.e("MTAG", response);
		ArrayList<Category> mCategories = null;
		JSONArray mResultsArray;
		try {
			mCategories = new ArrayList<Category>();
			mResultsArray = new JSONObject(response).getJSONArray("results");
			for (int i = 0; i < mResultsArray.length(); i++) {
				// The parent is added before its subtags, so results [A with subtags [B, C], D]
				// give the list A, B, C, D.
				Category category = parseCategory(mResultsArray.getJSONObject(i), false, -1, "");
                mCategories.add(category);
				if(mResultsArray.getJSONObject(i).has("subtags")){
                    JSONArray subTags = mResultsArray.getJSONObject(i).getJSONArray("subtags");
                    for(int j=0;j<subTags.length();j++){
                        // The parent's id and icon are read from the category just parsed; if that
                        // parse returned null, this throws and the whole list becomes null.
                        Category subCategory = parseCategory(subTags.getJSONObject(j), true, category.id, category.icon);
                        mCategories.add(subCategory);
                    }
                }
			}

		} catch (Exception e) {
			// Any failure discards the entries read so far and returns null instead of a partial
			// list.
			mCategories = null;
			e.printStackTrace();
		}
		return mCategories;
	}

    @Override
    public boolean equals(Object o) {
        // Two categories are equal only when both their id and their name match.
        return this == o || (o instanceof Category && this.id == ((Category) o).getId() && this.name.equals(((Category) o).getName()));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal categories hash alike; for example, id 2
        // with a name hash of 5 gives 31*2+5 = 67.
        return 31 * id + name.hashCode();
    }

    @Override
    public String toString() {
        // Widgets that show a category through toString display its name.
        return name;
    }

}
