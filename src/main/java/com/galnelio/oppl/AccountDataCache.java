/*
 * Holds the patron's account state in static fields and mirrors it to the app's default
 * SharedPreferences, along with a per-account search history stored as one JSON string.
 * loadAccount fills the fields from preferences, saveAccount writes them back, clearAccount blanks
 * the stored copy and clearSession blanks the in-memory copy. The "history" preference holds a
 * JSON object that maps a key to an array of lowercased terms. The key is the barcode while
 * validPatron is true and "unauthenticated" otherwise, so both fields should be set before any
 * history call. moveHistory appends the unauthenticated list onto the list under the current key
 * and drops the unauthenticated entry.
 */
package com.galnelio.oppl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galnelio.alerts.ErrorLogger;
import com.galnelio.oppl.circulation.AccountFee;
import com.galnelio.oppl.circulation.CheckedOutItem;
import com.galnelio.oppl.circulation.HoldRequest;
import com.galnelio.oppl.circulation.ReadingHistoryItem;
import com.galnelio.oppl.libraries.Branch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDataCache {

    /**
     * loadAccount compares this with the empty literal to decide whether to read the stored
     * account.
     */
    public static String barcode = "";
    public static String pin = "";
    public static String patronId = "";

    public static List<CheckedOutItem> itemsOut = new ArrayList<CheckedOutItem>();

    public static String assignedBranchName = "";
    public static String preferredBranchId = "";
    public static String preferredBranchName = "";
    /**
     * These three lists start out null, not empty, and stay that way until something assigns them.
     */
    public static List<AccountFee> fees;
    public static List<ReadingHistoryItem> readingHistory;
    public static List<HoldRequest> holdRequests;
    public static String expirationDate = "";
    /**
     * Picks the history key in getHistoryKey and is the value loadAccount returns.
     */
    public static boolean validPatron = false;
    /**
     * Only rememberAccount and clearAccount write this to preferences; saveAccount leaves the
     * stored flag alone.
     */
    public static boolean remember = false;

    /**
     * Builds a new mutable list, so callers can add to it or remove from it and write it back. A
     * missing key gives an empty list, and a value that is not an array makes getJSONArray throw
     * JSONException.
     */
    private static List<String> getStringList(JSONObject json, String name) throws JSONException {
        List<String> list;
        if (!json.has(name)) {
            list = new ArrayList<String>();
        } else {
            JSONArray arr = json.getJSONArray(name);
            list = new ArrayList<String>();
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.get(i).toString());
                }
            }
        }
        return list;
    }

    /**
     * Resets only the in-memory credentials, the preferred branch and validPatron. Stored
     * preferences, assignedBranchName, expirationDate, remember and the lists keep their values.
     */
    public static void clearSession() {
        barcode = "";
        pin = "";
        patronId = "";
        preferredBranchId = "";
        preferredBranchName = "";
        validPatron = false;
    }

    /**
     * Sets both fields and writes both keys in one commit, which writes synchronously on the
     * calling thread. branch must not be null.
     */
    public static void savePreferredBranch(Context context, Branch branch) {
        preferredBranchId = branch.libraryId;
        preferredBranchName = branch.name;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("preferredBranchId", preferredBranchId);
        editor.putString("preferredBranchName", preferredBranchName);
        editor.commit();
    }

    public static void addHistory(Context context, String item) {
        updateHistory(context, item, true);
    }

    /**
     * Moves a term to the end of the current key's list, or removes it when add is false.
     * Lowercasing makes "Dune" and "dune" one entry. Example: [a, b, c] with "A" added becomes [b,
     * c, a], and getHistory then returns [a, c, b], newest first.
     */
    private static void updateHistory(Context context, String term, boolean add) {
        try {
            JSONObject json = loadHistoryJson(context);
            String name = getHistoryKey();
            term = term.toLowerCase();
            List<String> historyList = getStringList(json, name);
            if (historyList.contains(term)) {
                historyList.remove(term);
            }
            if (add) {
                historyList.add(term);
            }
            // The rebuilt array replaces the old one under the same key, and the other keys in the
            // object are left as they were.
            json.remove(name);
            json.put(name, new JSONArray(historyList));

            saveHistory(context, json);
        } catch (JSONException ex) {
            // On a parse failure the stored history is left unchanged and the lowercased term is
            // logged.
            ErrorLogger.logErrorDetail(AccountDataCache.class.getSimpleName(), "addHistory", term, ex);
        }
    }

    /**
     * Writes the whole object back, so the lists of every account and of the unauthenticated key
     * are kept together under one preference.
     */
    private static void saveHistory(Context context, JSONObject json) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("history", json.toString());
        editor.commit();
    }

    /**
     * Reads the stored fields only while barcode compares equal to the empty literal, so an
     * account already in memory is not overwritten. validPatron is returned in both cases.
     */
    public static boolean loadAccount(Context context) {
        if (barcode == "") {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            barcode = settings.getString("barcode", "");
            pin = settings.getString("pin", "");
            // The preference key is "patronID" with a capital D; saveAccount and clearAccount use
            // the same spelling.
            patronId = settings.getString("patronID", "");
            validPatron = settings.getBoolean("validPatron", false);
            assignedBranchName = settings.getString("assignedBranchName", "");
            preferredBranchId = settings.getString("preferredBranchId", "");
            preferredBranchName = settings.getString("preferredBranchName", "");
            expirationDate = settings.getString("expirationDate", "");
            remember = settings.getBoolean("remember", false);
        }
        return validPatron;
    }

    /**
     * Example: with validPatron true and barcode "123", the history is read and written under
     * "123"; with validPatron false, it goes under "unauthenticated".
     */
    private static String getHistoryKey() {
        String name;
        if (AccountDataCache.validPatron) {
            name = AccountDataCache.barcode;
        } else {
            name = "unauthenticated";
        }
        return name;
    }

    /**
     * Sets the flag in memory and in preferences at once, so loadAccount restores it later.
     */
    public static void rememberAccount(Context context) {
        remember = true;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("remember", true);
        editor.commit();
    }

    public static void removeHistory(Context context, String item) {
        updateHistory(context, item, false);
    }

    /**
     * Persists every account field except remember, which has its own writers.
     */
    public static void saveAccount(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("barcode", barcode);
        editor.putString("pin", pin);
        editor.putString("patronID", patronId);
        editor.putBoolean("validPatron", validPatron);
        editor.putString("assignedBranchName", assignedBranchName);
        editor.putString("preferredBranchId", preferredBranchId);
        editor.putString("preferredBranchName", preferredBranchName);
        editor.putString("expirationDate", expirationDate);
        editor.commit();
    }

    /**
     * Blanks the stored credentials and preferred branch and sets remember to false in memory and
     * in storage. The other in-memory fields keep their values, and the stored assignedBranchName
     * and expirationDate are left as they were.
     */
    public static void clearAccount(Context context) {
        remember = false;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("barcode", "");
        editor.putString("pin", "");
        editor.putString("patronID", "");
        editor.putBoolean("validPatron", false);
        editor.putBoolean("remember", false);
        editor.putString("preferredBranchId", "");
        editor.putString("preferredBranchName", "");
        editor.commit();
    }

    /**
     * Returns the list reversed, so the term added last comes first. Unreadable stored JSON gives
     * an empty list instead of an exception.
     */
    public static List<String> getHistory(Context context) {
        List<String> historyList;
        try {
            JSONObject json = loadHistoryJson(context);
            String name = getHistoryKey();
            historyList = getStringList(json, name);
            Collections.reverse(historyList);
        } catch (JSONException ex) {
            ErrorLogger.logErrorIn(AccountDataCache.class.getSimpleName(), "getHistory", ex);
            historyList = new ArrayList<String>();
        }
        return historyList;
    }

    /**
     * Example: with "unauthenticated" holding [x] and "123" holding [y], the result is "123"
     * holding [y, x] and no "unauthenticated" key. Repeated terms are not merged.
     */
    public static void moveHistory(Context context) {
        try {
            JSONObject json = loadHistoryJson(context);
            String name = getHistoryKey();
            List<String> unauthenticatedList = getStringList(json, "unauthenticated");
            List<String> historyList = getStringList(json, name);
            historyList.addAll(unauthenticatedList);
            json.remove("unauthenticated");
            json.remove(name);
            json.put(name, new JSONArray(historyList));

            saveHistory(context, json);
        } catch (JSONException ex) {
            ErrorLogger.logErrorIn(AccountDataCache.class.getSimpleName(), "moveHistory", ex);
        }
    }

    /**
     * Removes only the current key's list; the lists stored under other keys stay.
     */
    public static void clearHistory(Context context) {
        try {
            JSONObject json = loadHistoryJson(context);
            json.remove(getHistoryKey());
            saveHistory(context, json);
        } catch (JSONException ex) {
            ErrorLogger.logErrorIn(AccountDataCache.class.getSimpleName(), "clearHistory", ex);
        }
    }

    /**
     * The "{}" default gives an empty object when nothing has been saved yet. Stored text that is
     * not a JSON object makes the constructor throw JSONException.
     */
    private static JSONObject loadHistoryJson(Context context) throws JSONException {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String raw = settings.getString("history", "{}");
        return new JSONObject(raw);
    }
}
