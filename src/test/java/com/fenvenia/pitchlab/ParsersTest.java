/*
 * Feeds the model parsers both the backend's editions answer and small hand-written JSON, and
 * checks the objects they build. Editions are parsed from the live /api/editions answer, so the
 * field checks follow the fixture, and their dates are then edited to test when an edition is on.
 * The other beans use literals that also include entries missing a field. In the cases shown, a
 * bad entry becomes a null element that keeps its place in the list. Input that is not JSON, or
 * that has no results, makes the parser return null instead of throwing.
 */
package com.fenvenia.pitchlab;

import com.fenvenia.pitchlab.beans.Category;
import com.fenvenia.pitchlab.beans.Event;
import com.fenvenia.pitchlab.beans.Filter;
import com.fenvenia.pitchlab.beans.Startup;
import com.fenvenia.pitchlab.beans.Tag;
import com.fenvenia.pitchlab.beans.User;
import com.fenvenia.pitchlab.beans.Variable;
import com.fenvenia.pitchlab.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ParsersTest extends AppHarness {

    @Test
    public void eventsParseTheBackendsEditions() throws Exception {
        String response = post("/api/editions", "tag_id=73");
        JSONObject first = new JSONObject(response).getJSONArray("results").getJSONObject(0);
        ArrayList<Event> events = Event.parseEvents(response);
        assertEquals(new JSONObject(response).getJSONArray("results").length(), events.size());
        Event event = events.get(0);
        assertEquals(first.getString("title"), event.getTitle());
        assertEquals(first.getJSONObject("Groupement").getInt("id"), event.getGroupement().getId());
        assertEquals(73, event.getTags().get(0).getId());
        Startup startup = event.getStartups().get(0);
        // Each description entry holds the startup name and its text joined by "##", and the first
        // entry is given position 1.
        String[] description = first.getJSONArray("description_key_value").getJSONObject(0).getString("description").split("##");
        assertEquals(description[0], startup.getName());
        assertEquals(description[1], startup.getDescription());
        assertEquals(1, startup.getPosition());
        // The start date is shown as a capitalised word, a space and dd-MM-yyyy.
        assertTrue(event.getStringStartDate().matches("[A-Z][a-z]+ \\d\\d-\\d\\d-\\d{4}"));

        // An edition is on from its start to the end of its last day.
        first.put("start_date", "2025-01-30").put("end_date", "2025-01-31");
        // A two-day edition whose dates are already past is not on.
        assertFalse(Event.parseEvent(first).isMovieOn());
        // Today is formatted as yyyy-MM-dd, so an edition that starts and ends today is on when no
        // end time is set.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        first.put("start_date", today).put("end_date", today);
        assertTrue(Event.parseEvent(first).isMovieOn());
        // With an end time it is over once that time has passed; the video is optional.
        first.put("end_time", "00:00:00").remove("video");
        Event ended = Event.parseEvent(first);
        assertFalse(ended.isMovieOn());
        assertEquals("", ended.getVideo());
        assertFalse(ended.hasntStartedYet());
        // Two parses of the same JSON compare as equal.
        assertEquals(0, ended.compareTo(Event.parseEvent(first)));
        // The widget date is set apart from the start date, and a 2099 value must sort after it.
        ended.setStartDateWidget("2099-01-01");
        assertTrue(ended.getStartDateWidget().after(ended.getStartDate()));

        // parsePrograms reads the same array from results.list rather than results, so it must
        // yield the same number of events.
        String programs = "{\"results\":{\"list\":" + new JSONObject(response).getJSONArray("results") + "}}";
        assertEquals(events.size(), Event.parsePrograms(programs).size());
        // An entry with only an id parses to null but still fills its slot, so the size stays at
        // 1.
        ArrayList<Event> withBadEntry = Event.parseEvents("{\"results\":[{\"id\":1}]}");
        assertEquals(1, withBadEntry.size());
        assertNull(withBadEntry.get(0));
        assertNull(Event.parseEvents("pas du json"));
        // getCount reads header.count and returns 0 for a null answer.
        assertEquals(3, Event.getCount("{\"header\":{\"count\":3}}"));
        assertEquals(0, Event.getCount(null));
        // The header.synchronised_at value is stored under the key
        // "pitchlab_preferencesevents_sync".
        Event.saveSynchDate(RuntimeEnvironment.getApplication(), "{\"header\":{\"synchronised_at\":\"2026-12-01\"}}");
        assertEquals("2026-12-01", Utils.readFromSharedPreferences(RuntimeEnvironment.getApplication(), "pitchlab_preferencesevents_sync"));
    }

    @Test
    public void categoriesFiltersTagsVariablesAndUsers() throws Exception {
        // Subtags are added to the list right after their parent, giving the order Tech, IA,
        // Santé. IA is marked as a subtag with parent id 1 and takes its parent's image as its
        // icon.
        ArrayList<Category> categories = Category.parseCategories("{\"results\":[{\"id\":1,\"name\":\"Tech\",\"image\":\"t.png\","
                + "\"subtags\":[{\"id\":2,\"name\":\"IA\"}]},{\"id\":3,\"name\":\"Santé\"}]}");
        assertEquals("[Tech, IA, Santé]", categories.toString());
        assertTrue(categories.get(1).isSubTag());
        assertEquals(1, categories.get(1).getIdParent());
        assertEquals("t.png", categories.get(1).getIcon());
        assertNull(Category.parseCategories("{}"));

        // A filter without a name, a tag without an id and a variable without a value each parse
        // to null at their index.
        ArrayList<Filter> filters = Filter.parseFilters("{\"results\":[{\"id\":5,\"name\":\"Casablanca\"},{\"id\":6}]}");
        assertEquals("Casablanca", filters.get(0).getName());
        assertNull(filters.get(1));
        ArrayList<Tag> tags = Tag.parseTags(new JSONArray("[{\"id\":73,\"name\":\"Éditions\"},{\"name\":\"x\"}]"));
        assertEquals("Éditions", tags.get(0).getName());
        assertNull(tags.get(1));
        ArrayList<Variable> variables = Variable.parseVariables(new JSONArray("[{\"name\":\"lieu\",\"value\":\"Lyon\"},{\"name\":\"x\"}]"));
        assertEquals("Lyon", variables.get(0).getValue());
        assertNull(variables.get(1));

        // toString gives JSON that holds the Facebook id, the name and the access token under
        // "AccessToken".
        User user = User.parseFacebookUser(new JSONObject("{\"id\":\"1234\",\"name\":\"Lina Benali\",\"email\":\"lina@exemple.ma\"}"));
        user.setFacebookAccessToken("jeton");
        JSONObject infos = new JSONObject(user.toString());
        assertEquals("1234", infos.getString("id"));
        assertEquals("Lina Benali", infos.getString("name"));
        assertEquals("jeton", infos.getString("AccessToken"));
    }
}
