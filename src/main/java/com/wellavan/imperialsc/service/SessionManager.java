/*
 * Persists sign-in state in one private preferences file and offers the small dialog, toast and
 * network helpers the screens share. Both sign-in calls go through save, which writes one store's
 * keys by position and raises the signed-in flag in the same edit. The reads rebuild a fresh map
 * that holds only the keys actually present. Sign-out clears the whole file, so both stores, the
 * flag, the chosen session and any saved college code go together, and then it restarts at the
 * sign-in choice. The context given at construction is kept for starting activities, building
 * dialogs and supplying the college-code default.
 */
package com.wellavan.imperialsc.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.LoginTypeActivity;

import java.util.HashMap;

/**
 * Keeps the signed-in user in SharedPreferences: the staff store (token, emp_id, emp_type,
 * emp_photo, username, class_id, section_id), the student store (student_token,
 * student_session_id, student_class_id, student_section_id, photo), the signed-in flag, the chosen
 * session id and the college code. The screens read the same few values under many names; each of
 * those names is a one-line alias of the value it stands for.
 */
public class SessionManager {

    /**
     * Both stores, the flag, the session id and the college code all live in this one file, so
     * logoutUser's clear() drops every one of them at once.
     */
    private static final String PREF_NAME = "imperialsc_session";
    private static final String KEY_LOGGED_IN = "is_logged_in";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_COLLEGE_CODE = "college_code";
    /**
     * The order must match createEmployeeSession's parameters, because save pairs them by index:
     * values[2], empType, lands under emp_type.
     */
    private static final String[] EMPLOYEE_KEYS = {"token", "emp_id", "emp_type", "emp_photo", "username", "class_id", "section_id"};
    /**
     * The order must match createStudentSession's parameters; for example, values[1], sessionId,
     * lands under student_session_id.
     */
    private static final String[] STUDENT_KEYS = {"student_token", "student_session_id", "student_class_id", "student_section_id", "photo"};

    /**
     * Kept for starting the sign-in screen, building dialogs and toasts, and reading the default
     * college code; whether it is an Activity decides how showMessage shows text.
     */
    private final Context context;
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ---- sign-in ----

    public void createEmployeeSession(String token, String empId, String empType, String empPhoto, String username, String classId, String sectionId) {
        save(EMPLOYEE_KEYS, token, empId, empType, empPhoto, username, classId, sectionId);
    }

    /**
     * The student's session is also the chosen session, so getSessionId() returns it.
     */
    public void createStudentSession(String token, String sessionId, String classId, String sectionId, String photo) {
        save(STUDENT_KEYS, token, sessionId, classId, sectionId, photo);
        // A second edit after save's; it also stores the id under session_id, which is where
        // getSessionId and its aliases read it.
        saveSessionId(sessionId);
    }

    /**
     * Puts values[i] under keys[i]. values must have at least keys.length entries or the loop
     * throws ArrayIndexOutOfBoundsException, and any extra entries are ignored. A null value given
     * to putString removes that key, so read later leaves it out of the map.
     */
    private void save(String[] keys, String... values) {
        SharedPreferences.Editor editor = pref.edit();
        for (int i = 0; i < keys.length; i++) {
            editor.putString(keys[i], values[i]);
        }
        // The flag is raised in the same editor as the values, so the values and the flag land in
        // one apply.
        editor.putBoolean(KEY_LOGGED_IN, true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read already sees the new values.
        editor.apply();
    }

    public void saveCollegeCode(String collegeCode) {
        // The saved code lasts until logout clears the file.
        pref.edit().putString(KEY_COLLEGE_CODE, collegeCode).apply();
    }

    public boolean isLoggedIn() {
        // False before any sign-in and after logoutUser, since clear() removes the flag.
        return pref.getBoolean(KEY_LOGGED_IN, false);
    }

    // ---- the two stores; a key that was never stored is absent, so get() gives null ----

    private HashMap<String, String> read(String[] keys) {
        HashMap<String, String> map = new HashMap<>();
        for (String key : keys) {
            // The contains check keeps keys that were never stored out of the map, so containsKey
            // tells stored from absent, while get returns null in both cases.
            if (pref.contains(key)) {
                map.put(key, pref.getString(key, null));
            }
        }
        return map;
    }

    public HashMap<String, String> getUserDetails() {
        return read(EMPLOYEE_KEYS);
    }

    /**
     * Each alias returns a fresh map built by read, so changing it writes nothing back to the
     * preferences.
     */
    public HashMap<String, String> getEmployeeSession() { return getUserDetails(); }

    public HashMap<String, String> getEmployeeDetails() { return getUserDetails(); }

    public HashMap<String, String> getEmployeeData() { return getUserDetails(); }

    public HashMap<String, String> getUserData() { return getUserDetails(); }

    public HashMap<String, String> getUserSession() { return getUserDetails(); }

    public HashMap<String, String> getAdminDetails() { return getUserDetails(); }

    public HashMap<String, String> getStudentDetails() {
        return read(STUDENT_KEYS);
    }

    public HashMap<String, String> getStudentSession() { return getStudentDetails(); }

    public HashMap<String, String> getStudentData() { return getStudentDetails(); }

    // ---- the chosen session ----

    public void saveSessionId(String sessionId) {
        pref.edit().putString(KEY_SESSION_ID, sessionId).apply();
    }

    public void saveSession(String sessionId) { saveSessionId(sessionId); }

    public void setSession(String sessionId) { saveSessionId(sessionId); }

    public String getSessionId() {
        // Null until a student sign-in or saveSessionId writes it, and null again after logout.
        return pref.getString(KEY_SESSION_ID, null);
    }

    public String getSession() { return getSessionId(); }

    public String getSessionYear() { return getSessionId(); }

    /**
     * This alias and those that follow return the chosen session id, whatever their names suggest.
     */
    public String getBranchId() { return getSessionId(); }

    public String getEmployeeSessionId() { return getSessionId(); }

    public String getEmployeeId() { return getSessionId(); }

    public String getSchoolId() { return getSessionId(); }

    public String getSchool() { return getSessionId(); }

    // ---- the college code ----

    public String getCollegeCode() {
        // Falls back to the college_code string resource when no code has been saved, which
        // includes after logout clears the file.
        return pref.getString(KEY_COLLEGE_CODE, context.getString(R.string.college_code));
    }

    public String getSchoolCode() { return getCollegeCode(); }

    public String getCollegeId() { return getCollegeCode(); }

    public String getRequestKey() { return getCollegeCode(); }

    /**
     * This alias and those that follow return the college code, not a token or a user id.
     */
    public String getDeviceToken() { return getCollegeCode(); }

    public String getUserId() { return getCollegeCode(); }

    public String getToken() { return getCollegeCode(); }

    public String getAcademicYearId() { return getCollegeCode(); }

    public String getAdmin() { return getCollegeCode(); }

    public String getCid() { return getCollegeCode(); }

    // ---- home headers ----

    public String getWelcomeText() {
        // Only staff sign-in writes username, so after a student sign-in, or with nothing stored,
        // this gives "Welcome", while a stored "admin" gives "Welcome admin".
        String username = pref.getString("username", null);
        return username != null ? "Welcome " + username : "Welcome";
    }

    public String getHeadText() { return getWelcomeText(); }

    public String getDisplayName() { return getWelcomeText(); }

    // ---- network ----

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and getActiveNetworkInfo returns null when no network
        // is active; both cases count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Only reports whether the active network is connected; no request is made to check that
        // the internet can be reached.
        return network != null && network.isConnected();
    }

    public boolean isNetworkAvailable(Context context) { return isOnline(context); }

    public boolean isInternetAvailable(Context context) { return isOnline(context); }

    public boolean isConnected(Context context) { return isOnline(context); }

    // ---- sign-out; a status-false answer (e.g. a stale token) signs out too ----

    /**
     * Clears every stored value and opens the sign-in choice in a fresh task, so back cannot
     * return to the signed-in screens.
     */
    public void logoutUser() {
        // Also drops the college code, so getCollegeCode falls back to the resource default
        // afterwards.
        pref.edit().clear().apply();
        Intent intent = new Intent(context, LoginTypeActivity.class);
        // NEW_TASK is needed to start an activity from a context that may not be an Activity, and
        // CLEAR_TASK takes effect only together with it, removing the old screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void logout() { logoutUser(); }

    /**
     * This alias and all those after it sign the user out; none of them only shows a message.
     */
    public void handleFailedStatus() { logoutUser(); }

    public void handleFailure() { logoutUser(); }

    public void handleInvalidResponse() { logoutUser(); }

    public void handleInvalidSession() { logoutUser(); }

    public void handleStatusFailure() { logoutUser(); }

    public void showFailure() { logoutUser(); }

    public void showFailureMessage() { logoutUser(); }

    public void showLoginError() { logoutUser(); }

    public void showSessionError() { logoutUser(); }

    // ---- messages ----

    /**
     * Shows the message in a dialog over an activity that is still showing; any other context gets
     * a toast.
     */
    public void showMessage(String message) {
        // Skipping a finishing activity avoids showing a dialog whose window is going away, which
        // can fail with a bad token error; those cases fall back to a toast.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // Styled with the app's myAlertDialog theme and titled with the app name.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myAlertDialog);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } else {
            showToast(message);
        }
    }

    public void handleNotification(String message) { showMessage(message); }

    public void showError(String message) { showMessage(message); }

    public void showAlert(String message) { showMessage(message); }

    public void showToast(String message) {
        // A short toast works with any context, so it is the fallback when no dialog can be shown.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorToast(String message) { showToast(message); }
}
