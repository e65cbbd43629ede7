/*
 * Checks the Gson-based JSON helper and the preference helper that stores objects and lists as
 * JSON. Objects and lists are written and read back, single keys are read from raw JSON text, and
 * bad input gives "" or null. Preference tests start from Robolectric's fresh application, so each
 * read before a save finds nothing stored.
 */
package com.selnotro.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selnotro.anotation.db.Id;
import com.selnotro.anotation.db.LineNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/** JsonHelper and SharePreferenceHelper. */
@RunWith(RobolectricTestRunner.class)
public class JsonAndPreferencesTest {

    /**
     * Plain value type whose public fields carry the data through JSON and through preferences.
     */
    public static class User {
        public String name;
        public int age;

        public User() {
        }

        User(String name, int age) {
            this.name = name;
            this.age = age;
        }
    }

    /** Keeps the newest three entries; a save with an existing id replaces that entry. */
    @LineNumber(line = 3)
    public static class Visit {
        /**
         * Marks the field that saveObjectToList compares to find an entry to replace.
         */
        @Id
        public int id;
        public String page;

        public Visit() {
        }

        Visit(int id, String page) {
            this.id = id;
            this.page = page;
        }
    }

    /**
     * Type tokens keep the element type of the list, which a plain ArrayList class object would
     * lose to erasure.
     */
    private static final Type USERS = new TypeToken<ArrayList<User>>() {}.getType();
    private static final Type VISITS = new TypeToken<ArrayList<Visit>>() {}.getType();

    private final Context context = RuntimeEnvironment.getApplication();

    // JsonHelper
    @Test
    public void jsonRoundTripsObjectsAndListsAndReadsOneKey() {
        String json = JsonHelper.parserObject2Json(new User("Ann", 30));
        User back = JsonHelper.parserJson2Object(json, User.class);
        assertEquals("Ann", back.name);
        assertEquals(30, back.age);
        // Values come back as text: a number as its digits, and a nested object as compact JSON.
        assertEquals("30", JsonHelper.getJSONValueByKey(json, "age"));
        assertEquals("{\"x\":1}", JsonHelper.getJSONValueByKey("{\"o\":{\"x\":1}}", "o"));

        ArrayList<User> list = new ArrayList<>(Arrays.asList(new User("A", 1), new User("B", 2)));
        ArrayList<User> listBack = JsonHelper.parserJson2List(JsonHelper.parserList2Json(list, USERS), USERS);
        assertEquals("B", listBack.get(1).name);
    }

    @Test
    public void jsonMissingKeyOrBadTextGivesEmptyOrNull() {
        assertEquals("", JsonHelper.getJSONValueByKey("{\"a\":1}", "b"));
        // A top-level array, a missing key and text that is not JSON all give an empty string
        // rather than an exception.
        assertEquals("", JsonHelper.getJSONValueByKey("[1,2]", "a"));
        assertEquals("", JsonHelper.getJSONValueByKey("not json {", "a"));
        assertNull(JsonHelper.parserJson2Object("", User.class));
        assertNull(JsonHelper.parserJson2Object("not json", User.class));
    }

    // SharePreferenceHelper
    @Test
    public void preferencesStoreObjectsListsNamedListsAndStrings() {
        // Nothing is stored yet, so the lookup by class gives null.
        assertNull(SharePreferenceHelper.getObject(context, User.class));
        SharePreferenceHelper.saveObject(context, new User("Ann", 30));
        assertEquals("Ann", SharePreferenceHelper.getObject(context, User.class).name);

        SharePreferenceHelper.saveList(context, new ArrayList<>(Arrays.asList(new User("A", 1), new User("B", 2))));
        assertEquals(2, SharePreferenceHelper.getList(context, User.class, USERS).size());

        SharePreferenceHelper.saveListByName(context, new ArrayList<>(Arrays.asList("x", "y")), "tags");
        assertEquals(Arrays.asList("x", "y"), SharePreferenceHelper.getListByName(context, "tags"));

        // A string key that was never saved reads as an empty string.
        assertEquals("", SharePreferenceHelper.getString(context, "token"));
        SharePreferenceHelper.saveString(context, "token", "abc");
        assertEquals("abc", SharePreferenceHelper.getString(context, "token"));
    }

    @Test
    public void saveObjectToListReplacesSameIdAndKeepsNewestLineNumber() {
        SharePreferenceHelper.saveObjectToList(context, new Visit(1, "home"), VISITS);
        SharePreferenceHelper.saveObjectToList(context, new Visit(2, "cart"), VISITS);
        // Saving id 1 again replaces the old entry and moves it to the front, so the list reads
        // newest first.
        SharePreferenceHelper.saveObjectToList(context, new Visit(1, "home again"), VISITS);
        ArrayList<Visit> visits = SharePreferenceHelper.getList(context, Visit.class, VISITS);
        assertEquals(2, visits.size());
        assertEquals("home again", visits.get(0).page);
        assertEquals("cart", visits.get(1).page);

        SharePreferenceHelper.saveObjectToList(context, new Visit(3, "pay"), VISITS);
        SharePreferenceHelper.saveObjectToList(context, new Visit(4, "done"), VISITS);
        visits = SharePreferenceHelper.getList(context, Visit.class, VISITS);
        // Four distinct ids were saved, newest first 4, 3, 1, 2. The list keeps three entries, so
        // id 2, the oldest, is dropped.
        assertEquals(3, visits.size());
        assertEquals(4, visits.get(0).id);
        assertEquals(1, visits.get(2).id);
    }
}
