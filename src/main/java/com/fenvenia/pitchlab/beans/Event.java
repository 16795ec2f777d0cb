package com.fenvenia.pitchlab.beans;

import android.content.Context;

import com.fenvenia.pitchlab.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comparable is raw, so compareTo casts its argument to Event; comparing against any other type
 * throws ClassCastException.
 */
public class Event implements Serializable, Comparable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String shortDesc;
	private String description;
	private String image;
	private String imageHome;
	private int imageHomeWidth;
	private int imageHomeHeight;
	private int imageHDHeight;
	private int imageHDWidth;
	private String imageHD;

	private String video;
	private String address;
	private String phone;
	private Filter filter;
	private Category category;
	private String rate;
	private String rateUser;
	private Date startDateWidget;
	private Date endDateWidget;
	/**
	 * After a successful parseEvent startDate is never null, because its setters fall back to the
	 * current moment on bad input.
	 */
	private Date startDate;
	/**
	 * Becomes null when its string fails to parse; getEndDateNotNull substitutes the current
	 * moment for callers that need a value.
	 */
	private Date endDate;
	private ArrayList<Tag> tags;
	private ArrayList<Tag> subTags;
	/**
	 * Raw filtre_id string, exposed through getFiltreId/setFiltreId and kept apart from the Filter
	 * object built from city.
	 */
	private String filtre;
	private Groupement groupement;
	private ArrayList<Variable> variables;
	private ArrayList<Variable> variablesInfos;
	/**
	 * Display pattern recorded by the last setStartDate or setStartDateTime call; null until one
	 * of them or setFormatterStart runs.
	 */
	private String formatterStart;
	private String endroitName;
	private String endroitId;
	/**
	 * Computed once at the end of parseEvent against the clock at that moment; it has no setter
	 * and is not recomputed later.
	 */
	private boolean isMovieOn;
	private Variable exclu;

	private int imageWidth;
	private int imageHeight;

	// Place
	private String locationName;
	private String locationMapImage;
	private String typeEventPlace;
	/**
	 * Boxed so that an absent or non-numeric coordinate can be stored as null.
	 */
	private Double latitude;
	private Double longitude;

	private ArrayList<Startup> startups;
	
	/**
	 * Tell whether startDate/endDate carry a time of day or only midnight of a date; parseEvent
	 * sets them from the presence of start_time/end_time.
	 */
	private boolean hasStartTime;
	private boolean hasEndTime;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFiltreId() {
		return filtre;
	}

	public void setFiltreId(String filtre) {
		this.filtre = filtre;
	}

	public String getDescription() {
		return description;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String des) {
		this.shortDesc = des;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isMovieOn() {
		return isMovieOn;
	};

	public String getImageHome() {
		return imageHome;
	}

	public void setImageHome(String imageHome) {
		this.imageHome = imageHome;
	}

	public int getImageHomeWidth() {
		return imageHomeWidth;
	}

	public void setImageHomeWidth(int imageHomeWidth) {
		this.imageHomeWidth = imageHomeWidth;
	}

	public int getImageHomeHeight() {
		return imageHomeHeight;
	}

	public void setImageHomeHeight(int imageHomeHeight) {
		this.imageHomeHeight = imageHomeHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getImageHD() {
		return imageHD;
	}

	public void setImageHD(String imageHD) {
		this.imageHD = imageHD;
	}

	public int getImageHDWidth() {
		return imageHDWidth;
	}

	public void setImageHDWidth(int imageHDWidth) {
		this.imageHDWidth = imageHDWidth;
	}

	public int getImageHDHeight() {
		return imageHDHeight;
	}

	public void setImageHDHeight(int imageHDHeight) {
		this.imageHDHeight = imageHDHeight;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getTypeEventPlace() {
		return typeEventPlace;
	}

	public void setTypeEventPlace(String typeEventPlace) {
		this.typeEventPlace = typeEventPlace;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocationMapImage() {
		return locationMapImage;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationMapImage(String locationMapImage) {
		this.locationMapImage = locationMapImage;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public ArrayList<Startup> getStartups() {
		return startups;
	}

	public void setStartups(ArrayList<Startup> startups) {
		this.startups = startups;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public Date getStartDateWidget() {
		return startDateWidget;
	}

	public Date getEndDateWidget() {
		return endDateWidget;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Formats startDate as the full French weekday name followed by dd-MM-yyyy; returns an empty
	 * string when startDate is null.
	 */
	public String getStringStartDate() {
		final String dateStr;
		if (startDate != null) {
    		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd-MM-yyyy", Locale.FRENCH);
			String date = dateFormat.format(startDate);
			// French weekday names come out lowercase, so only the first character is uppercased,
			// e.g. "lundi …" becomes "Lundi …".
			date = date.substring(0, 1).toUpperCase(Locale.FRANCE) + date.substring(1);
			dateStr = date;    			
		} else {
			dateStr = "";
		}
		
		return dateStr;
	}

	/**
	 * Parses a date-only string; on failure startDate falls back to the current moment rather than
	 * null, unlike the end-date setters.
	 */
	public void setStartDate(String startDate) {
		try {
			// Records a day-month-year display pattern matching the date-only precision of the
			// parsed value.
			formatterStart = "dd MMM yyyy";
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			this.startDate = dateFormat.parse(startDate);
		} catch (Exception e) {
			this.startDate = new Date();
		}
	}
	
	/**
	 * Same as setStartDate but expects "yyyy-MM-dd HH:mm:ss" and records a display pattern that
	 * shows the time.
	 */
	public void setStartDateTime(String startDate) {
		try {
			formatterStart = "dd MMM HH:mm:ss";
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			this.startDate = dateFormat.parse(startDate);
		} catch (Exception e) {
			this.startDate = new Date();
		}
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getEndDateNotNull() {
		return endDate == null ? new Date() : endDate;
	}

	/**
	 * Bad or null input leaves endDate null, which parseEvent reads as having no known end.
	 */
	public void setEndDate(String endDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			this.endDate = dateFormat.parse(endDate);
		} catch (Exception e) {
			this.endDate = null;
		}
	}
	
	public void setEndDateTime(String endDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			this.endDate = dateFormat.parse(endDate);
		} catch (Exception e) {
			this.endDate = null;
		}
	}

	/**
	 * Widget dates use the same two patterns as the main dates, but any failure stores null.
	 */
	public void setStartDateWidget(String startDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			this.startDateWidget = dateFormat.parse(startDate);
		} catch (Exception e) {
			this.startDateWidget = null;
		}
	}
	
	public void setStartDateWidgetTime(String startDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			this.startDateWidget = dateFormat.parse(startDate);
		} catch (Exception e) {
			this.startDateWidget = null;
		}
	}

	public void setEndDateWidget(String endDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			this.endDateWidget = dateFormat.parse(endDate);
		} catch (Exception e) {
			this.endDateWidget = null;
		}
	}
	
	public void setEndDateWidgetTime(String endDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			this.endDateWidget = dateFormat.parse(endDate);
		} catch (Exception e) {
			this.endDateWidget = null;
		}
	}

	public String getFormatterStart() {
		return formatterStart;
	}

	public void setFormatterStart(String formatterStart) {
		this.formatterStart = formatterStart;
	}

	public Groupement getGroupement() {
		return groupement;
	}

	public void setGroupement(Groupement groupement) {
		this.groupement = groupement;
	}

	public ArrayList<Variable> getVariables() {
		return variables;
	}

	public void setVariables(ArrayList<Variable> variables) {
		this.variables = variables;
	}

	public ArrayList<Variable> getVariablesInfos() {
		return variablesInfos;
	}

	public void setVariablesInfos(ArrayList<Variable> variables) {
		this.variablesInfos = variables;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public ArrayList<Tag> getSubTags() {
		return subTags;
	}

	/**
	 * Collects the names of subTags in list order; subTags must have been set first, since the
	 * loop dereferences it directly.
	 */
	public ArrayList<String> getSubTagList() {
		ArrayList<String> subTagArray = new ArrayList<String>();

		for (Tag tag : subTags) {
			subTagArray.add(tag.getName());
		}

		return subTagArray;
	}

	public void setSubTags(ArrayList<Tag> subTags) {
		this.subTags = subTags;
	}

	public String getEndroitName() {
		return endroitName;
	}

	public void setEndroitName(String endroitName) {
		this.endroitName = endroitName;
	}

	public String getEndroitId() {
		return endroitId;
	}

	public void setEndroitId(String endroitId) {
		this.endroitId = endroitId;
	}

	public String getRateUser() {
		return rateUser;
	}

	public void setRateUser(String rateUser) {
		this.rateUser = rateUser;
	}

	public Variable getExclu() {
		return exclu;
	}

	public void setExclu(Variable exclu) {
		this.exclu = exclu;
	}

	public boolean isHasStartTime() {
		return hasStartTime;
	}

	public void setHasStartTime(boolean hasStartTime) {
		this.hasStartTime = hasStartTime;
	}

	public boolean isHasEndTime() {
		return hasEndTime;
	}

	public void setHasEndTime(boolean hasEndTime) {
		this.hasEndTime = hasEndTime;
	}

	@Override
	public String toString() {
		return "Event [id=" + id + ", title=" + title + "] \n";
	}

	/**
	 * Builds an Event from one JSON object, or returns null when a required key is missing or has
	 * the wrong type: type, id, title, description, start_date, end_date, address, phone, city,
	 * categorie, rate and rate_user are read outside any inner try, so their exceptions reach the
	 * outer catch. Optional keys sit in their own try blocks or isNull checks and fall back to
	 * empty values or null.
	 */
	public static Event parseEvent(JSONObject mResponseObject) {
		Event mEvent = null;
		try {
			mEvent = new Event();
			mEvent.setTypeEventPlace(mResponseObject.getString("type"));
			mEvent.setId(mResponseObject.getInt("id"));
			mEvent.setTitle(mResponseObject.getString("title"));
			// filtre_id is optional and stays null when absent.
			if (mResponseObject.has("filtre_id")) {
				mEvent.setFiltreId(mResponseObject.getString("filtre_id"));

			}
			if (mResponseObject.has("short_description")) {
				mEvent.setShortDesc(mResponseObject
						.getString("short_description"));
			} else {
				mEvent.setShortDesc("");
			}

			mEvent.setDescription(mResponseObject.getString("description"));
			// Each image variant is optional; if its object or any of picture/width/height is
			// missing, fields set before the failure keep their values and the rest stay null or
			// 0.
			try {
				JSONObject mImageObject = mResponseObject
						.getJSONObject("image");
				mEvent.setImage(mImageObject.getString("picture"));
				mEvent.setImageWidth(mImageObject.getInt("width"));
				mEvent.setImageHeight(mImageObject.getInt("height"));
			} catch (Exception e) {

			}

			try {
				JSONObject mImageHomeObject = mResponseObject
						.getJSONObject("image_home");

				mEvent.setImageHome(mImageHomeObject.getString("picture"));
				mEvent.setImageHomeWidth(mImageHomeObject.getInt("width"));
				mEvent.setImageHomeHeight(mImageHomeObject.getInt("height"));
			} catch (Exception e) {
			}

			try {
				JSONObject mImageHDObject = mResponseObject
						.getJSONObject("image_hd");

				mEvent.setImageHD(mImageHDObject.getString("picture"));
				mEvent.setImageHDWidth(mImageHDObject.getInt("width"));
				mEvent.setImageHDHeight(mImageHDObject.getInt("height"));
			} catch (Exception e) {
			}

			// An empty {} exclu object means no exclu; an absent or non-object exclu is swallowed
			// and also leaves the field null.
			try {
				if ((mResponseObject.getJSONObject("exclu")).toString()
						.equals("{}")) {
					mEvent.setExclu(null);
				} else {
					mEvent.setExclu(Variable.parseVariable(mResponseObject
							.getJSONObject("exclu")));
				}
			} catch (Exception e) {
			}
			// isNull is true for both an absent key and JSON null, so in either case tags and
			// subtags stay null instead of becoming an empty list.
			if (!mResponseObject.isNull("tags")) {
				mEvent.setTags(Tag.parseTags(mResponseObject
						.getJSONArray("tags")));
			}
			if (!mResponseObject.isNull("subtags")) {
				mEvent.setSubTags(Tag.parseTags(mResponseObject
						.getJSONArray("subtags")));
			}
			// Unlike tags, these three lists fall back to an empty list when reading the key
			// throws.
			try {
				mEvent.setVariables(Variable.parseVariables(mResponseObject
						.getJSONArray("keyvalue")));
			} catch (Exception e) {
				mEvent.setVariables(new ArrayList<Variable>());
			}
			
			try {
				mEvent.setStartups(Startup.parseStartups(mResponseObject
						.getJSONArray("description_key_value")));
			} catch (Exception e) {
				mEvent.setStartups(new ArrayList<Startup>());
			}

			try {
				mEvent.setVariablesInfos(Variable
						.parseVariables(mResponseObject
								.getJSONArray("keyvalue_infos")));
			} catch (Exception e) {
				mEvent.setVariablesInfos(new ArrayList<Variable>());
			}
			
			// With a start_time, date and time are joined with a space to fit "yyyy-MM-dd
			// HH:mm:ss"; if the joined string doesn't match, startDate falls back to now while
			// hasStartTime is still set true.
			if (!mResponseObject.isNull("start_time")) {
				mEvent.setStartDateTime(mResponseObject.getString("start_date") + " " + mResponseObject.getString("start_time"));
				mEvent.setHasStartTime(true);
			} else {
				mEvent.setStartDate(mResponseObject.getString("start_date"));
				mEvent.setHasStartTime(false);
			}
			
			// Mirrors the start handling, except that a failed parse leaves endDate null.
			if (!mResponseObject.isNull("end_time")) {
				mEvent.setEndDateTime(mResponseObject.getString("end_date") + " " + mResponseObject.getString("end_time"));
				mEvent.setHasEndTime(true);
			} else {
				mEvent.setEndDate(mResponseObject.getString("end_date"));
				mEvent.setHasEndTime(false);
			}

			// An absent, null or empty video is stored as an empty string.
			if (!mResponseObject.isNull("video")
					&& (mResponseObject.getString("video").length() > 0)) {
				mEvent.setVideo(mResponseObject.getString("video"));
			} else {
				mEvent.setVideo("");
			}
			mEvent.setAddress(mResponseObject.getString("address"));
			// endroit_name and endroit_id fall back to an empty string when they can't be read.
			try {
				mEvent.setEndroitName(mResponseObject.getString("endroit_name"));
			} catch (Exception e) {
				mEvent.setEndroitName("");
			}
			try {
				mEvent.setEndroitId(mResponseObject.getString("endroit_id"));
			} catch (Exception e) {
				mEvent.setEndroitId("");
			}

			// The location name and icon are set only when lieu holds a non-empty valuelabel; a
			// missing lieu, or a missing icone beside a label, resets both to null.
			try {
				JSONObject mLocationObject = mResponseObject
						.getJSONObject("lieu");
				if (!mLocationObject.isNull("valuelabel")
						&& !mLocationObject.getString("valuelabel").equals("")) {
					mEvent.setLocationName(mLocationObject
							.getString("valuelabel"));
					mEvent.setLocationMapImage(mLocationObject
							.getString("icone"));
				}
			} catch (Exception e) {
				mEvent.setLocationName(null);
				mEvent.setLocationMapImage(null);
			}

			mEvent.setPhone(mResponseObject.getString("phone"));
			// Coordinates are read as strings and parsed, so an absent key, JSON null (read as the
			// text "null") or any non-numeric text gives null.
			try {
				mEvent.setLatitude(Double.parseDouble(mResponseObject
						.getString("latitude")));
			} catch (Exception e) {
				mEvent.setLatitude(null);
			}

			try {
				mEvent.setLongitude(Double.parseDouble(mResponseObject
						.getString("longitude")));
			} catch (Exception e) {
				mEvent.setLongitude(null);
			}

			// city and categorie must be JSON objects or the whole event is dropped;
			// Filter.parseFilter itself returns null when city has no name.
			mEvent.setFilter(Filter.parseFilter(mResponseObject
					.getJSONObject("city")));
			mEvent.setCategory(Category.parseCategory(
					mResponseObject.getJSONObject("categorie"), false, -1, ""));
			mEvent.setRate(mResponseObject.getString("rate"));
			mEvent.setRateUser(mResponseObject.getString("rate_user"));
			
			// The capitalized Groupement key is optional; when absent or null the field stays
			// null.
			if (!mResponseObject.isNull("Groupement")) {
				mEvent.setGroupement(Groupement.parseGroupement(mResponseObject
						.getJSONObject("Groupement")));
			}
			// Without a parsed end date the event is never treated as running.
			if (mEvent.endDate == null) {
				mEvent.isMovieOn = false;
			} else {
				Date today = new Date();
				// Running means now ≥ startDate and, when the end has a time, now ≤ endDate; a
				// date-only end parses to that day's midnight, so 24*60*60*1000 = 86,400,000 ms is
				// added to cover the whole end day, with strict < excluding the next midnight.
				// startDate can't be null here because its setters never leave it null.
				if (today.getTime() >= mEvent.startDate.getTime()
						&& (mEvent.hasEndTime ? today.getTime() <= mEvent.endDate.getTime()
						: today.getTime() < mEvent.endDate.getTime() + 24 * 60 * 60 * 1000L)) {
					mEvent.isMovieOn = true;
				} else {
					mEvent.isMovieOn = false;
				}
			}
			
			
		} catch (Exception e) {
			// Any failure on a required key discards the partly built event.
			e.printStackTrace();
			return null;
		}
		return mEvent;
	}

	/**
	 * Expects an object with a results array; returns null for null input or a malformed wrapper.
	 * Elements that parseEvent rejects are added as null entries, so the list can hold nulls.
	 */
	public static ArrayList<Event> parseEvents(String response) {
		if (response == null) {
			return null;
		}
		ArrayList<Event> returnedList = null;
		try {
			returnedList = new ArrayList<Event>();
			JSONObject mResponseObject = new JSONObject(response);
			JSONArray mResultsArray = mResponseObject.getJSONArray("results");
			for (int i = 0; i < mResultsArray.length(); i++) {
				returnedList
						.add(parseEvent(mResultsArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnedList = null;
		}
		return returnedList;
	}

	/**
	 * Same as parseEvents(String) except the array sits under results.list.
	 */
	public static ArrayList<Event> parsePrograms(String response) {
		if (response == null) {
			return null;
		}
		ArrayList<Event> returnedList = null;
		try {
			returnedList = new ArrayList<Event>();
			JSONObject mResponseObject = new JSONObject(response);
			JSONObject mResultsArray = mResponseObject.getJSONObject("results");
			JSONArray mArray = mResultsArray.getJSONArray("list");
			for (int i = 0; i < mArray.length(); i++) {
				returnedList.add(parseEvent(mArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnedList = null;
		}
		return returnedList;
	}

	/**
	 * Variant for an already extracted array, with the same null-entry behavior.
	 */
	public static ArrayList<Event> parseEvents(JSONArray mResultsArray) {
		if (mResultsArray == null) {
			return null;
		}
		ArrayList<Event> returnedList = null;
		try {
			returnedList = new ArrayList<Event>();
			for (int i = 0; i < mResultsArray.length(); i++) {
				returnedList
						.add(parseEvent(mResultsArray.getJSONObject(i)));
			}

		} catch (Exception e) {
			e.printStackTrace();
			returnedList = null;
		}

		return returnedList;

	}

	/**
	 * Reads header.synchronised_at and saves it under a fixed preferences key; when reading fails,
	 * the empty string is what gets saved.
	 */
	public static void saveSynchDate(Context context, String response) {
		String date = "";
		try {
			JSONObject mResponseObject = new JSONObject(response);
			JSONObject mHeaderObject = mResponseObject.getJSONObject("header");
			date = mHeaderObject.getString("synchronised_at");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utils.saveToSharedPreferences(context, "pitchlab_preferencesevents_sync", date);
	}

	/**
	 * Returns header.count, or 0 whenever parsing the response or reading the count throws.
	 */
	public static int getCount(String response) {
		int count = 0;
		try {
			JSONObject mResponseObject = new JSONObject(response);
			JSONObject mHeaderObject = mResponseObject.getJSONObject("header");
			count = mHeaderObject.getInt("count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Linear search returning the value of the first variable whose name equals var; null when the
	 * list is unset or nothing matches.
	 */
	public String getVariable(String var) {
		if (variables != null) {
			for (Variable mVariable : variables) {
				if (mVariable.getName().equals(var)) {
					return mVariable.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Same first-match lookup over the keyvalue_infos list.
	 */
	public String getVariableInfo(String var) {
		if (variablesInfos != null) {
			for (Variable mVariable : variablesInfos) {
				if (mVariable.getName().equals(var)) {
					return mVariable.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * True only when startDate lies strictly after the current moment.
	 */
	public boolean hasntStartedYet() {
		Date currentDate = new Date();
		if(startDate.after(currentDate))
			return true;
		else
			return false;
	}

	@Override
	public int compareTo(Object another) {
		if(this.startDate.before(((Event) another).getStartDate()))
			return -1;
		else if(this.startDate.after(((Event) another).getStartDate()))
			return 1;
		else
			return 0;
	}

	
}
