/*
 * Shared base for a social-network client that holds the JSON key names, the authorizer session,
 * the HTTP requester, stored login preferences and the current person. Each public request
 * (profile, friends, post text, post image, send request) first checks authorization: when
 * authorized, it queues a task on the worker thread or opens a session dialog; otherwise it queues
 * a redirect-login task on the UI thread. Results reach callers only through notifyListener, which
 * posts onto the handler created by the constructor. Server error objects are classified in
 * handleErrorResponse; authorization failures wipe stored access and profile data and may re-run
 * login. Profile JSON is mapped onto persons by updatePersonFromJson, and writePersonToDb pushes a
 * person to the server with up to three attempts.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvalio.ayplus.AyLog;

abstract class AYPLUSSocialBase {
    /**
     * Log tag shared by the callback classes of this package as well as by this class.
     */
    static final String TAG = AYPLUSSocialBase.class.getName();

    /**
     * Sentinel request code compared by isNoRequest; the real codes used here run from 1 to 6.
     */
    protected static int noRequestCode = -1;
    /**
     * JSON key names used to read server responses; all stay null until the person-taking
     * constructor assigns them, so nothing may parse before construction finishes.
     */
    protected String errorKey = null;
    protected String messageKey = null;
    protected String codeKey = null;
    protected String subcodeKey = null;
    protected String typeKey = null;
    protected String idKey = null;
    protected String oidKey = null;
    protected String firstNameKey = null;
    protected String lastNameKey = null;
    protected String nameKey = null;
    protected String usernameKey = null;
    protected String genderKey = null;
    protected String pictureKey = null;
    protected String localeKey = null;
    protected String birthdayKey = null;
    protected String emailKey = null;

    protected String dataKey = null;
    protected String urlKey = null;
    protected String oauthExceptionKey = null;

    /**
     * Bound to the constructing thread's looper; notifyListener posts every listener callback
     * here.
     */
    protected Handler mainHandler = null;
    /**
     * Runs the post, profile and friends tasks one after another on workerThread's looper, off the
     * thread that called the public method.
     */
    protected Handler workerHandler = null;
    protected HandlerThread workerThread = null;
    /**
     * Checked for null before each use; without it every save, restore and clean method returns
     * false.
     */
    protected LoginPreferences prefs = null;
    protected int loginState = 0;

    protected AYPLUSSocialType socialType = null;
    /**
     * Created lazily by restoreAccessData for socialType and cleared whenever an authorization
     * error or cleanAccessData runs.
     */
    protected AccessData accessData = null;
    protected AYPLUSSocial.LoginData loginData = null;
    /**
     * Most public operations do nothing and return false while this is null.
     */
    protected SocialAuthorizer session = null;
    protected AsyncRequester adpClient = null;
    /**
     * Handed to session.authorize as the requested permission set.
     */
    protected String[] permissions = null;
    /**
     * Cached friend list filled by FriendsCallback and returned by getFriends; parseFriends and
     * cleanProfile reset it to null.
     */
    protected AYPLUSPerson[] friends = null;

    /**
     * Its id group addresses every session and requester call, so it must stay non-null after
     * construction.
     */
    protected AYPLUSPerson currentPerson = null;

    /**
     * Always throws, so subclasses must call the constructor that takes a person.
     */
    AYPLUSSocialBase() {
        throw new IllegalArgumentException("illegal argument");
    }

    /**
     * Rejects a null person because currentPerson is dereferenced by almost every method.
     */
    AYPLUSSocialBase(AYPLUSPerson loginPerson) {
        if (loginPerson == null) {
            throw new IllegalArgumentException("illegal argument " + loginPerson);
        }

        errorKey = "error";
        messageKey = "message";
        codeKey = "code";
        subcodeKey = "subcode";
        typeKey = "type";

        idKey = "id";
        oidKey = "oid";
        firstNameKey = "first_name";
        lastNameKey = "last_name";
        nameKey = "name";
        usernameKey = "username";
        genderKey = "gender";
        pictureKey = "picture";
        localeKey = "locale";
        birthdayKey = "birthday";
        emailKey = "email";

        dataKey = "data";
        urlKey = "url";

        oauthExceptionKey = "OAuthException";

        // A no-argument Handler binds to the calling thread's Looper, so the instance must be
        // built on a thread that has one, normally the main thread, for listener results to arrive
        // there.
        mainHandler = new Handler();
        // The thread name includes this object's string form, so each instance gets its own named
        // worker thread.
        workerThread = new HandlerThread("sns_thread-" + this);
        // The thread must be started before getLooper, which only returns a looper for a running
        // thread.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        currentPerson = loginPerson;
    }

    /**
     * Static bridge that lets other classes in the package, such as ProfileCallback, reach the
     * private mapper.
     */
    static AYPLUSPerson updatePersonFromJsonStatic(AYPLUSSocialBase that, JSONObject jsonData, AYPLUSPerson person,
                                                   AYPLUSSocialType socialType) {
        return that.updatePersonFromJson(jsonData, person, socialType);
    }

    /**
     * Copies profile fields from a JSON object into the given person and returns that same
     * instance; a null person yields null, and null data returns the person unchanged after a
     * warning.
     */
    private AYPLUSPerson updatePersonFromJson(JSONObject jsonData, AYPLUSPerson person, AYPLUSSocialType socialType) {
        // update person
        AYPLUSPerson instance = person;
        if (instance == null) {
            AyLog.warn(TAG, "update json to person failed. no instance");
        } else if (jsonData == null) {
            AyLog.warn(TAG, "update json to person failed. no data");
        } else {
            AyLog.verbose(TAG, "update json to person " + jsonData);

            String oid = jsonData.optString(oidKey, null);
            String id = jsonData.optString(idKey, null);
            // Reads the same idKey as id, so the SNS id and the uid of the person always end up
            // equal.
            String asnsid = jsonData.optString(idKey, null);
            String nickname = jsonData.optString(nameKey, null);
            String firstname = jsonData.optString(firstNameKey, null);
            String lastname = jsonData.optString(lastNameKey, null);
            String username = jsonData.optString(usernameKey, null);
            String gender = jsonData.optString(genderKey, null);
            String locale = jsonData.optString(localeKey, null);
            String birthday = jsonData.optString(birthdayKey, null);
            String email = jsonData.optString(emailKey, null);

            String thumb = null;
            JSONObject data = null;
            // The thumbnail comes from a nested picture, data, url path, for example
            // {"picture":{"data":{"url":"u"}}} gives "u"; if either object level is missing, thumb
            // stays null.
            data = jsonData.optJSONObject(pictureKey);
            if (data != null) {
                JSONObject obj = data.optJSONObject(dataKey);
                if (obj != null) {
                    thumb = (String) obj.opt(urlKey);
                }
            }
            AyLog.debug(TAG, "update json to person " + oid + ", " + asnsid
                    + ", " + nickname + ", " + firstname + ", " + lastname + ", " + username + ", "
                    + nickname + ", " + gender + ", " + locale + birthday + ", " + email + ", " + thumb);

            // Only oid is guarded: an earlier oid survives a payload without one, while every
            // other field below is overwritten, with null when its key is absent.
            if (!SocialUtils.isBlank(oid)) {
                instance.setOid(oid);
            }
            instance.setSnsId(asnsid);
            instance.setSnsType(socialType);
            instance.setUid(id);
            instance.setName(nickname);
            instance.setFirstName(firstname);
            instance.setLastName(lastname);
            instance.setUserName(username);
            instance.setNickName(nickname);
            // Gender matching ignores case, and any value other than male or female, including an
            // absent one, becomes UNKNOWN.
            if (gender != null && gender.equalsIgnoreCase("male")) {
                instance.setGender(AYPLUSSocialGender.MALE);
            } else if (gender != null && gender.equalsIgnoreCase("female")) {
                instance.setGender(AYPLUSSocialGender.FEMALE);
            } else {
                instance.setGender(AYPLUSSocialGender.UNKNOWN);
            }
            instance.setThumbnailUrl(thumb);
            instance.setLocale(locale);
            // The raw birthday is normalized first, so the person stores yyyy-MM-dd, MM-dd or
            // null.
            instance.setBirthday(formatBirthday(birthday));
            instance.setEmail(email);
        }

        return instance;
    }

    // request codes: 1 logout, 2 profile, 3 post text, 4 post image, 5 friends, 6 send request
    static void handleErrorResponse(AYPLUSSocialBase that, Activity activity,
                                    AYPLUSSocialResultListener listener, int requestCode, JSONObject jsonError, Object extra) {
        // Reads code, subcode, type and message from the error object, defaulting to 0, 0, null
        // and null when a key is absent, then either re-runs login or reports failure through the
        // listener.
        if (jsonError != null) {
            int code = 0;
            int subcode = 0;
            String type = null;
            String message = null;
            AYPLUSSocialError socError = null;
            int resultCode = 1;

            if (jsonError.has(that.codeKey)) {
                code = jsonError.optInt(that.codeKey);
            }
            if (jsonError.has(that.subcodeKey)) {
                subcode = jsonError.optInt(that.subcodeKey);
            }
            if (jsonError.has(that.typeKey)) {
                type = jsonError.optString(that.typeKey, null);
            }
            if (jsonError.has(that.messageKey)) {
                message = jsonError.optString(that.messageKey, null);
            }
            AyLog.warn(TAG, "handle error " + requestCode + ", " + code + ", " + subcode + ", " + type + ", " + message);

            // Treated as not authorized: code 200; code 190 with subcode 458, 463, 464 or 467; an
            // OAuthException type unless the code is 100; or code 135. For example, 190 with 463
            // matches, while 190 with 460 falls through to the generic failure branch.
            if (code == 200
                    || ((code == 190) && (subcode == 458 || subcode == 463 || subcode == 467 || subcode == 464))
                    || ((type != null && type.equalsIgnoreCase(that.oauthExceptionKey)) && code != 100) || code == 135) {
                AyLog.warn(TAG, "handle error not authorize yet");

                // Wipes stored access and profile data before any retry; activity must be non-null
                // here because its application context is taken.
                that.cleanAuthorizedData(activity.getApplicationContext(), that.currentPerson);
                if (that.accessData != null) {
                    that.accessData.clear();
                }

                // Profile requests carry no parameters and are always redirected; other requests
                // are redirected only when their pending parameter Bundle came in as extra, and
                // the listener is then not notified here.
                if (requestCode == 2 || (extra != null && extra instanceof Bundle)) {
                    that.redirectLogin(activity, requestCode, (Bundle) extra, listener);
                    // do not notify
                } else {
                    AyLog.warn(TAG, "handle error not authorized and data lost! " + code + ", " + subcode + ", " + type + ", " + message);
                    resultCode = 1;
                    that.notifyListener(listener, requestCode, resultCode, null);
                }
            } else {
                // resultCode is still 1 here, so only code and subcode decide. For code 501 with
                // subcode -1 the result is 3 with no error; for another 5xx such as 503 with
                // subcode -1, 503 / 100 is 5, which gives SERVER_ERROR. An absent subcode stays 0
                // and matches neither.
                if (resultCode == 1 && code == 501 && subcode == -1) {
                    resultCode = 3;
                } else if (resultCode == 1 && code / 100 == 5 && subcode == -1) {
                    socError = AYPLUSSocialError.SERVER_ERROR;
                }

                // No retry will follow, so the pending request Bundle is emptied.
                if (extra != null && extra instanceof Bundle) {
                    ((Bundle) extra).clear();
                }
                AyLog.warn(TAG, "handle error unhandle error " + code + ", " + subcode + ", " + type + ", " + message);
                that.notifyListener(listener, requestCode, resultCode, socError);
            }
        } else {
            // A null error object is reported as a plain failure with no error type.
            if (extra != null && extra instanceof Bundle) {
                ((Bundle) extra).clear();
            }
            AyLog.warn(TAG, "handle error unknown error " + jsonError);
            that.notifyListener(listener, requestCode, 1, null);
        }
    }

    static boolean isNoRequest(int requestCode) {
        return requestCode == noRequestCode;
    }

    /**
     * Returns true as soon as the RedirectLoginTask is queued on the UI thread, not when login
     * completes; a null activity returns false without notifying anyone.
     */
    private boolean redirectLogin(Activity activity, int requestCode, Bundle params,
                                  AYPLUSSocialResultListener listener) {
        boolean ret = false;
        if (activity == null) {
            AyLog.warn(TAG, "redirect login failed " + activity);
        } else {
            AyLog.info(TAG, "redirect login " + requestCode + ", " + params);
            activity.runOnUiThread(new RedirectLoginTask(this, requestCode, params, activity, listener));
            ret = true;
        }
        return ret;
    }

    /**
     * After an SSO login, fetches the profile for currentPerson's oid, merges it into
     * currentPerson, saves it and records the oid under this social type. It returns true only
     * when that oid save succeeds; any error entry, parse failure or exception gives false.
     */
    private boolean handleSsoAuthResult(Activity activity, Bundle result) {
        boolean ret = false;

        if (activity == null || result == null) {
            return ret;
        }

        String oid = currentPerson.getOid();
        Bundle bundle = null;
        try {
            bundle = new Bundle();
            AyLog.debug(TAG, "get user profile after login... " + oid);
            // A temporary person carrying the device UUID, oid and type supplies the id group that
            // addresses the profile request.
            AYPLUSPerson person = new AYPLUSPerson(SocialUtils.getUuid(activity.getApplicationContext()));
            person.setOid(oid);
            person.setSnsType(socialType);
            String response = session.sendRequest(person.getIdGroup(),
                    "profile", bundle, "GET");
            AyLog.debug(TAG, "get user profile " + response);

            JSONObject entry = null;
            boolean isError = false;
            try {
                // Without an entry object, entry stays null and isError stays false, so the later
                // call on entry ends in the generic catch and false is returned.
                entry = new JSONObject(response).optJSONObject("entry");
                if (entry != null) {
                    if (entry.has(errorKey)) {
                        isError = true;
                    }
                }
            } catch (JSONException e) {
                isError = true;
                AyLog.warn(TAG, "handle sso auth result jsonexception");
                e.printStackTrace();
            }
            if (isError) {
                return ret;
            }

            String id = entry.optString(oidKey);
            // Updates the temporary person, which only feeds the debug log below; currentPerson is
            // updated separately.
            AYPLUSPerson newPer = updatePersonFromJson(entry, person, socialType);
            if (newPer == null) {
                AyLog.warn(TAG, "person is null");
            } else {
                AyLog.verbose(TAG, "person " + id + "\n" + newPer.toDebugString());
            }
            // The profile is committed only when the response carries a non-blank oid.
            if (!SocialUtils.isBlank(id)) {
                this.currentPerson = updatePersonFromJson(entry, currentPerson, socialType);
                if (this.currentPerson == null) {
                    AyLog.warn(TAG, "current user is null");
                } else {
                    AyLog.verbose(TAG, "current user " + this.currentPerson.toDebugString());
                }
                saveProfile(activity.getApplicationContext(), this.currentPerson);

                if (prefs != null) {
                    // ret reflects only this oid save; the guest slot is then dropped if it holds
                    // the same oid, so one oid is not kept as both guest and member.
                    ret = LoginPreferences.saveSnsUserOid(activity.getApplicationContext(),
                            id, socialType.getIntValue());
                    // remove dummy guest
                    String gUid = LoginPreferences.getSnsUserOid(activity.getApplicationContext(),
                            AYPLUSSocialType.GUEST.getIntValue());
                    if (gUid != null && gUid.equals(id)) {
                        LoginPreferences.removeSnsUserOid(activity.getApplicationContext(), AYPLUSSocialType.GUEST.getIntValue());
                    }
                }
            }
        } catch (IOException e) {
            AyLog.warn(TAG, "handle sso auth result ioexception");
            e.printStackTrace();
        } catch (Exception e) {
            AyLog.warn(TAG, "handle sso auth result exception");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Starts a plain thread running PersonFetchTask and returns true once it has started, without
     * waiting for the write.
     */
    static boolean writePersonToDbAsync(Context context, AYPLUSPerson user, ResponseCallback callback) {
        boolean ret = false;
        if (context == null || user == null) {
            AyLog.warn(TAG, "async write person to db failed. " + context + ", " + user);
        } else {
            try {
                Thread thread = new Thread(new PersonFetchTask(context, user, callback));
                thread.start();
                ret = true;
            } catch (IllegalThreadStateException e) {
                AyLog.warn(TAG, "async write person to db failed. e=" + e);
                e.printStackTrace();
            }
        }
        return ret;
    }

    static boolean handleSsoAuthResultStatic(AYPLUSSocialBase that, Activity activity, Bundle result) {
        return that.handleSsoAuthResult(activity, result);
    }

    /**
     * Synchronous friend-list parse used by syncFriends; any error entry or JSON failure returns
     * null. Error codes are only logged here, and nothing is cleared or redirected.
     */
    private AYPLUSPerson[] parseFriendList(String response) {
        AYPLUSPerson[] person = null;
        AyLog.verbose(TAG, "handle friend list response " + response);

        JSONObject jsonError = null;
        try {
            // A response without entry passes null to parseFriends, which also returns null.
            JSONObject entry = new JSONObject(response).optJSONObject("entry");
            if (entry != null && entry.has(errorKey)) {
                jsonError = entry.getJSONObject(errorKey);
                if (jsonError != null) {
                    int code = 0;
                    int subcode = 0;
                    String type = null;
                    if (jsonError.has(codeKey)) {
                        code = jsonError.getInt(codeKey);
                    }
                    if (jsonError.has(subcodeKey)) {
                        subcode = jsonError.getInt(subcodeKey);
                    }
                    if (jsonError.has(typeKey)) {
                        type = jsonError.getString(typeKey);
                    }
                    AyLog.warn(TAG, "handle friend list response error " + code + ", " + subcode + ", " + type);

                    // Narrower than handleErrorResponse: code 190 counts only with subcode 458,
                    // and an OAuthException type counts whatever the code.
                    if (code == 200
                            || ((code == 190) && (subcode == 458))
                            || (type != null && type.equalsIgnoreCase(oauthExceptionKey))) {
                        AyLog.warn(TAG, "handle friend list response not authorize yet");
                    } else {
                        AyLog.warn(TAG, "handle friend list response unhandle error " + code + ", " + subcode + ", " + type);
                    }
                } else {
                    AyLog.warn(TAG, "handle friend list response unknown error " + response);
                }
            } else {
                // gen friends list by parsing response
                person = parseFriends(entry);
            }
        } catch (JSONException e) {
            AyLog.warn(TAG, "handle friend list response unhandle reposnse " + response);
            e.printStackTrace();
        }
        return person;
    }

    /**
     * Tries MM/dd/yyyy first and then MM/dd. For example, "07/04/1990" becomes "1990-07-04",
     * "07/04" becomes "07-04", and input that matches neither, or null, gives null.
     */
    private static String formatBirthday(String origBirthday) {
        String birthday = null;
        if (origBirthday == null) {
            AyLog.warn(TAG, "format birthday failed.");
        } else {
            SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            try {
                Date date = parser.parse(origBirthday);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String s = formatter.format(date);
                birthday = s;
            } catch (ParseException e) {
                AyLog.warn(TAG, "format birthday failed. " + e);
                e.printStackTrace();

                parser = new SimpleDateFormat("MM/dd", Locale.getDefault());
                try {
                    Date date = parser.parse(origBirthday);
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.getDefault());
                    String s = formatter.format(date);
                    birthday = s;
                } catch (ParseException e1) {
                    AyLog.warn(TAG, "format birthday failed. " + e);
                    e.printStackTrace();
                }
            }
        }
        return birthday;
    }

    /**
     * Restores access data into the session and requires a valid session. Any failure clears
     * stored access and profile data, so this check can log the user out locally before a
     * redirect.
     */
    private boolean isAuthorized(Activity activity) {
        boolean ret = false;
        if (activity == null || session == null) {
            AyLog.debug(TAG, "is authorized fail. not initial" + activity + ", " + session);
        } else {
            boolean restore = restoreAccessData(activity);
            boolean sessionValid = isSessionValid();
            if (restore && sessionValid) {
                AyLog.debug(TAG, "is authorized " + restore + ", " + sessionValid);
                ret = true;
            } else {
                AyLog.debug(TAG, "not authorized " + restore + ", " + sessionValid);
                cleanAuthorizedData(activity.getApplicationContext(), currentPerson);
            }
        }
        return ret;
    }

    /**
     * After a dialog login, requires non-blank "oid" and "sns_id" in the result Bundle, then
     * fetches the profile and saves it. When prefs exist, the result is the outcome of the oid
     * save; otherwise saveProfile also fails, so the result is false.
     */
    private boolean handleDialogAuthResult(Activity activity, Bundle result) {
        boolean ret = false;

        if (activity == null || result == null) {
            return ret;
        }

        String oid = result.getString("oid");
        String id = result.getString("sns_id");
        if (SocialUtils.isBlank(oid) || SocialUtils.isBlank(id)) {
            AyLog.warn(TAG, "handle dialog auth fail " + oid + ", " + id);
            return ret;
        }

        Bundle bundle = null;
        try {
            bundle = new Bundle();
            AyLog.debug(TAG, "get user profile after login... " + oid + ", " + id);
            AYPLUSPerson person = new AYPLUSPerson(SocialUtils.getUuid(activity.getApplicationContext()));
            person.setOid(oid);
            person.setSnsId(id);
            person.setSnsType(socialType);
            String response = session.sendRequest(person.getIdGroup(),
                    "profile", bundle, "GET");
            AyLog.debug(TAG, "get user profile " + response);

            JSONObject entry = null;
            try {
                entry = new JSONObject(response).optJSONObject("entry");
                // An error entry returns false, while a missing entry lets updatePersonFromJson
                // keep currentPerson unchanged, and that unchanged profile is still saved.
                if (entry != null && entry.has(errorKey)) {
                    return ret;
                }
            } catch (JSONException e) {
                AyLog.warn(TAG, "handle dialog auth result jsonexception");
                e.printStackTrace();
                return ret;
            }

            this.currentPerson = updatePersonFromJson(entry, currentPerson, socialType);
            if (this.currentPerson == null) {
                AyLog.warn(TAG, "current user is null");
            } else {
                AyLog.verbose(TAG, "current user " + this.currentPerson.toDebugString());
            }
            ret = saveProfile(activity.getApplicationContext(), this.currentPerson);
            if (prefs != null) {
                ret = LoginPreferences.saveSnsUserOid(activity.getApplicationContext(),
                        oid, socialType.getIntValue());
                // remove dummy guest
                String gUid = LoginPreferences.getSnsUserOid(activity.getApplicationContext(),
                        AYPLUSSocialType.GUEST.getIntValue());
                // Unlike the SSO path, the guest slot is compared with the oid from the result
                // Bundle, not with one from the response.
                if (gUid != null && gUid.equals(oid)) {
                    LoginPreferences.removeSnsUserOid(activity.getApplicationContext(), AYPLUSSocialType.GUEST.getIntValue());
                }
            }
        } catch (IOException e) {
            AyLog.warn(TAG, "handle dialog auth result ioexception");
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            AyLog.warn(TAG, "handle dialog auth result exception");
            e.printStackTrace();
            return false;
        }
        return ret;
    }

    static boolean handleDialogAuthResultStatic(AYPLUSSocialBase that, Activity activity, Bundle result) {
        return that.handleDialogAuthResult(activity, result);
    }

    /**
     * Synchronously builds a profile JSON from the person, posts it, and returns the oid from the
     * reply, or null on any failure. On success the oid is also set on the person and stored in
     * preferences under the person's social type.
     */
    static String writePersonToDb(Context context, AYPLUSPerson person) {
        String oid = null;
        if (context == null || person == null) {
            AyLog.warn(TAG, "write person to db failed. " + context + ", " + person);
        } else {
            try {
                String uid = person.getOid();
                // A person without a social type throws here, and the outer Throwable catch turns
                // that into a null result.
                int snsType = person.getSnsType().getIntValue();
                String uuid = person.getUuid();
                String id = person.getUid();
                String fname = person.getFirstName();
                String lname = person.getLastName();
                String nickname = person.getNickName();
                String username = person.getUserName();
                String birthday = person.getBirthday();
                String email = person.getEmail();
                String thumb = person.getThumbnailUrl();
                String loc = person.getLocale();
                // A person with no uid is rejected before any network call.
                if (SocialUtils.isBlank(id)) {
                    AyLog.warn(TAG, "write person to db failed, no id");
                    return oid;
                }

                SocialHttpClient adp = new SocialHttpClient(context);
                JSONObject obj = new JSONObject();
                obj.put("snsType", snsType);
                obj.put("id", id);
                if (uid != null) {
                    obj.put("oid", uid);
                }
                // Guest records are sent without the device UUID.
                if (snsType != AYPLUSSocialType.GUEST.getIntValue()) {
                    obj.put("uuid", uuid);
                }

                // name
                JSONObject jname = null;
                // The name object is added only when at least one part exists; a first name "A"
                // with no last name gives {"givenName":"A"}.
                if (fname != null) {
                    jname = new JSONObject();
                    jname.put("givenName", fname);
                }
                if (lname != null) {
                    if (jname == null) {
                        jname = new JSONObject();
                    }
                    jname.put("familyName", lname);
                }
                if (jname != null) {
                    obj.put("name", jname);
                }
                // org.json put with a null value stores nothing, so a missing nickname or username
                // is left out of the request.
                obj.put("nickname", nickname);
                obj.put("preferredUsername", username);

                // gender
                if (person.getGender() == AYPLUSSocialGender.FEMALE) {
                    obj.put("gender", AYPLUSSocialGender.FEMALE.name().toLowerCase());
                } else if (person.getGender() == AYPLUSSocialGender.MALE) {
                    obj.put("gender", AYPLUSSocialGender.MALE.name().toLowerCase());
                }
                // birthday
                if (!SocialUtils.isBlank(birthday)) {
                    // The stored date becomes a UTC midnight timestamp, so "1990-07-04" is sent as
                    // "1990-07-04T00:00:00Z".
                    obj.put("birthday", birthday + "T00:00:00Z");
                }
                // email
                if (email != null) {
                    JSONObject jemail = new JSONObject();
                    jemail.put("value", email);
                    jemail.put("type", "work");
                    JSONArray jarray = new JSONArray();
                    jarray.put(jemail);
                    obj.put("emails", jarray);
                }
                // thumb
                if (thumb != null) {
                    JSONObject jthumb = new JSONObject();
                    jthumb.put("value", thumb);
                    jthumb.put("type", "thumbnail");
                    JSONArray jarray = new JSONArray();
                    jarray.put(jthumb);
                    obj.put("photos", jarray);
                }
                // locale
                if (loc != null) {
                    obj.put("region", loc);
                }

                AyLog.info(TAG, "write person to db " + obj);

                // Up to three attempts, 300 ms apart, for a null reply, an EOFException or an
                // IOException; a reply that is not JSON, or any other exception, stops the loop at
                // once.
                int retryCount = 3;
                String str = null;
                JSONObject jsonRet = null;
                while (retryCount > 0 && str == null) {
                    try {
                        str = adp.postProfile(obj);
                        if (str != null) {
                            jsonRet = new JSONObject(str);
                            break;
                        }
                        retryCount--;
                        AyLog.warn(TAG, "write person to db retry" + retryCount);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    } catch (JSONException je) {
                        AyLog.warn(TAG, "write person to db JSONException retry" + retryCount);
                        je.printStackTrace();
                        break;
                    } catch (EOFException ee) {
                        retryCount--;
                        AyLog.warn(TAG, "write person to db EOFException retry" + retryCount);
                        ee.printStackTrace();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    } catch (IOException ioe) {
                        retryCount--;
                        AyLog.warn(TAG, "write person to db IOException retry" + retryCount);
                        ioe.printStackTrace();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    } catch (Exception e) {
                        AyLog.warn(TAG, "write person to db Exception retry" + retryCount);
                        e.printStackTrace();
                        break;
                    }
                }

                AyLog.info(TAG, "write person to db ret:" + jsonRet);
                // If every attempt failed, jsonRet is still null, this call throws, and the outer
                // catch returns null.
                JSONObject entry = (JSONObject) jsonRet.opt("entry");
                if (entry != null) {
                    // oid is null when the reply lacks it, while id0 falls back to an empty string
                    // through optString.
                    oid = entry.optString("oid", null);
                    String id0 = entry.optString("id");
                    if (!SocialUtils.isBlank(oid)) {
                        person.setOid(oid);
                    }
                    // remove dummy guest
                    if (!SocialUtils.isBlank(id0)) {
                        // A returned id that differs from the id sent drops the guest oid entry;
                        // an equal or empty id keeps it.
                        if (!id0.equals(id)) {
                            AyLog.info(TAG, "remove pref guest oid");
                            LoginPreferences.removeSnsUserOid(context, AYPLUSSocialType.GUEST.getIntValue());
                        }
                    }
                    AyLog.info(TAG, "update pref oid " + oid + ", " + snsType);
                    // Stored whenever the reply had an entry, under the person's own social type.
                    LoginPreferences.saveSnsUserOid(context, oid, snsType);
                }

            } catch (Throwable t) {
                t.printStackTrace();
                oid = null;
            }
        }
        return oid;
    }

    /**
     * Returns null without preferences; otherwise loads the saved login data for the given type.
     */
    protected AYPLUSSocial.LoginData getLoginData(Context activity, int snsType) {
        if (prefs == null) {
            return null;
        }
        return prefs.restoreLoginData(activity, snsType);
    }

    /**
     * Forwards an activity result to the session with currentPerson's id group; without a session
     * it only logs.
     */
    public void onAuthorizeCallback(int requestCode, int resultCode, Intent data) {
        if (session != null) {
            session.handleActivityResult(requestCode, resultCode, data, currentPerson.getIdGroup());
        } else {
            AyLog.warn(TAG, "authorize callback failed. not initialize yet " + requestCode + ", " + resultCode + ", " + data);
        }
    }

    /**
     * False whenever no session exists.
     */
    public boolean isSessionValid() {
        boolean ret = false;
        if (session != null) {
            ret = session.isSessionValid();
        } else {
            AyLog.warn(TAG, "is session valid failed. not initialize");
        }
        return ret;
    }

    /**
     * Starts session authorization with the requested permissions and returns true once it has
     * started; note that AuthResultHandler receives the sublistener before the listener.
     */
    protected boolean authorize(Activity activity, int requestCode, Bundle params, AYPLUSSocialResultListener listener, AYPLUSSocialResultListener sublistener) {
        boolean ret = false;
        if (activity == null || session == null) {
            AyLog.warn(TAG, "authorize failed. illegal argument " + activity + ", " + session);
        } else {
            session.authorize(activity, currentPerson.getIdGroup(), permissions, new AuthResultHandler(this, requestCode, params, activity, sublistener, listener));

            ret = true;
        }
        return ret;
    }

    public abstract boolean authorizeWithData(Activity activity, AYPLUSSocial.LoginData data, AYPLUSSocialResultListener listener);

    /**
     * Clears local access, profile and login data before asking the server to expire the session,
     * so local state is gone even if that request fails; LogoutCallback reports the result with
     * request code 1.
     */
    public boolean logout(Activity activity, AYPLUSSocialResultListener listener) {
        boolean ret = false;
        if (activity == null || adpClient == null) {
            AyLog.warn(TAG, "adp logout failed. illegal argument " + activity + ", " + adpClient);
        } else {
            AyLog.verbose(TAG, "adp logout");
            cleanAuthorizedData(activity.getApplicationContext(), currentPerson);
            // Cleared only when the stored top login type equals this social type.
            cleanLoginData(activity.getApplicationContext(), socialType.getIntValue());
            LogoutCallback callback = new LogoutCallback(this, activity, listener);
            adpClient.expireSession(activity.getApplicationContext(), currentPerson.getIdGroup(), callback);
            ret = true;
        }
        return ret;
    }

    public abstract boolean sendMessage(Activity activity, String mailAddres, String subject, AYPLUSSocialResultListener listener);

    public abstract boolean postStory(Activity activity, String text, String link, String feedId, AYPLUSSocialResultListener listener);

    /**
     * Builds two Bundles with the same fields: params is the pending request kept for a redirect
     * or handed to the task, while data is the payload. The feed id is included only when
     * non-blank, and failures report request code 3.
     */
    protected boolean postText(Activity activity, String message, String link, String description, String feedId, AYPLUSSocialResultListener listener) {
        boolean ret = false;
        if (activity == null || session == null) {
            AyLog.warn(TAG, "adp post txt failed. illegal argument " + activity + ", "
                    + session + ", " + message + ", " + link +
                    ", " + description + ", " + feedId);
        } else {
            Bundle params = new Bundle();
            params.putString("message", message);
            params.putString("link", link);
            params.putString("description", description);
            if (!SocialUtils.isBlank(feedId)) {
                params.putString("feedid", feedId);
            }
            AyLog.debug(TAG, "adp post txt " + message + ", " + link + ", " + description + ", " + feedId);
            // isAuthorized may wipe stored data before the redirect is queued.
            if (!isAuthorized(activity)) {
                ret = redirectLogin(activity, 3, params, listener);
            } else {
                if (workerHandler != null) {
                    Bundle data = new Bundle();
                    data.putString("message", message);
                    data.putString("link", link);
                    data.putString("description", description);
                    if (!SocialUtils.isBlank(feedId)) {
                        data.putString("feedid", feedId);
                    }
                    workerHandler.post(new TextPostTask(this, activity, listener, params, data));
                    ret = true;
                } else {
                    AyLog.warn(TAG, "adp post txt not run, no handler");
                    notifyListener(listener, 3, 1, null);
                }
            }
        }
        return ret;
    }

    /**
     * Requires photo bytes. params keeps the raw bytes for a redirect, while data carries them
     * encoded by PhotoEncoder; PhotoPostTask takes data before params, the reverse of
     * TextPostTask. Failures report request code 4.
     */
    public boolean postImage(Activity activity, String message, byte[] photo, AYPLUSSocialResultListener listener) {
        boolean ret = false;
        if (activity == null || session == null || photo == null) {
            AyLog.warn(TAG, "adp post img failed. illegal argument " + activity + ", "
                    + session + ", " + message + ", " + photo);
        } else {
            Bundle params = new Bundle();
            params.putString("message", message);
            params.putByteArray("photo", photo);
            AyLog.debug(TAG, "adp post img " + message + ", " + photo);
            if (!isAuthorized(activity)) {
                ret = redirectLogin(activity, 4, params, listener);
            } else {
                if (workerHandler != null) {
                    Bundle data = new Bundle();
                    data.putString("message", message);
                    data.putString("photo", PhotoEncoder.encode(photo));
                    workerHandler.post(new PhotoPostTask(this, activity, listener, data, params));
                    ret = true;
                } else {
                    AyLog.warn(TAG, "adp post img not run, no handler");
                    notifyListener(listener, 4, 1, null);
                }
            }
        }
        return ret;
    }

    /**
     * Requires a non-blank message. Unauthorized calls redirect with request code 6, keeping ids
     * in "ids_array"; authorized calls open the session "invite" dialog.
     */
    public boolean sendRequest(Activity activity, String[] ids, String title, String message, AYPLUSSocialResultListener listener) {
        boolean ret = false;
        if (activity == null || session == null || SocialUtils.isBlank(message)) {
            AyLog.warn(TAG, "adp send request failed. liiegal argument " + activity + ", " + session + ", " + message);
        } else {
            Bundle params = new Bundle();
            params.putString("message", message);
            params.putString("title", title);
            if (ids != null && ids.length > 0) {
                params.putStringArray("ids_array", ids);
            }
            AyLog.debug(TAG, "adp send request " + ids + ", " + title + ", " + message);
            if (!isAuthorized(activity)) {
                ret = redirectLogin(activity, 6, params, listener);
            } else {
                // Joins non-blank ids with commas, so ["a","b"] becomes "a,b"; if every id is
                // blank, "to" is set to an empty string.
                if (ids != null && ids.length > 0) {
                    String idsConv = "";
                    for (int i = 0; i < ids.length; i++) {
                        String id = ids[i];
                        if (!SocialUtils.isBlank(id)) {
                            if (idsConv.length() > 0) {
                                idsConv += ",";
                            }
                            idsConv += id;
                        }
                    }
                    AyLog.debug(TAG, "adp send request to " + idsConv);
                    if (idsConv != null) {
                        params.putString("to", idsConv);
                    }
                }

                // Only "to" carries recipients into the dialog, so the raw array is removed first.
                params.remove("ids_array");
                session.showDialog(activity, currentPerson.getIdGroup(), "invite", params,
                        new SendRequestCallback(this, listener, params));
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Creates access data for socialType if none exists, reloads it from preferences, which may
     * return a different object, and hands it to the session. The result is the session's
     * validity, not whether loading succeeded.
     */
    protected boolean restoreAccessData(Context activity) {
        boolean ret = false;
        if (activity == null || prefs == null || session == null) {
            AyLog.warn(TAG, "restore access data failed. " + activity + ", " + prefs + ", " + session);
        } else {
            if (accessData == null) {
                accessData = AccessDataFactory.createAccessData(socialType);
            }
            accessData = prefs.refreshUserInfo(activity, accessData);
            if (session != null) {
                session.setAccessData(accessData);
            }
            AyLog.debug(TAG, "restore access data " + (accessData == null ? "null" : accessData.describe()));
            ret = isSessionValid();
        }
        return ret;
    }

    /**
     * Persists the person through preferences; a null context, preferences or person returns
     * false.
     */
    protected boolean saveProfile(Context activity, AYPLUSPerson person) {
        boolean ret = false;
        if (activity == null || prefs == null || person == null) {
            AyLog.warn(TAG, "save profile failed. " + activity + ", " + prefs + ", " + person);
        } else {
            AyLog.debug(TAG, "save profile");
            ret = prefs.saveUserPerson(activity, person);
        }
        return ret;
    }

    protected final boolean saveLoginData(Context activity, AYPLUSSocial.LoginData data) {
        boolean ret = false;
        if (prefs != null) {
            ret = prefs.saveLoginData(activity, data);
        }
        return ret;
    }

    /**
     * Saves access data through the preferences' fetchUserInfo; a null argument or missing
     * preferences returns false.
     */
    protected boolean saveAccessData(Context activity, AccessData data) {
        boolean ret = false;
        if (activity == null || prefs == null || data == null) {
            AyLog.warn(TAG, "save access data failed. " + activity + ", " + prefs + ", " + activity);
        } else {
            ret = prefs.fetchUserInfo(activity, data);
        }
        return ret;
    }

    /**
     * Delivers a result asynchronously on the main-thread handler and returns true once posted; a
     * null listener is a silent no-op returning false. data varies by request: a person, a friend
     * array, an id string or an error value.
     */
    final boolean notifyListener(AYPLUSSocialResultListener listener, int requestCode, int resultCode, Object data) {
        boolean ret = false;
        if (listener != null) {
            if (mainHandler != null) {
                mainHandler.post(new SocialResultNotifier(this, requestCode, resultCode, data, listener));
                ret = true;
            } else {
                AyLog.warn(TAG, "social listener not run, no handler " + requestCode + ", " + resultCode + ", " + data);
            }
        }
        return ret;
    }

    /**
     * Runs the friends request on the caller's thread and returns the parsed array, or null. It
     * needs a valid session but neither redirects nor cleans up on failure. parseFriends resets
     * the cached friends field to null, and the result is not stored back, so getFriends returns
     * null afterwards.
     */
    public AYPLUSPerson[] syncFriends(Activity activity) {
        AYPLUSPerson[] person = null;
        if (activity == null || session == null) {
            AyLog.warn(TAG, "adp sync request friends failed. illegal argument " + activity + ", " + session);
        } else {
            boolean sessionValid = isSessionValid();
            if (!sessionValid) {
                AyLog.warn(TAG, "adp sync request friends not run. session invalid");
            } else {
                try {
                    Bundle params = new Bundle();
                    String jsonRet = session.sendRequest(currentPerson.getIdGroup(), "friends", params, "GET");
                    person = parseFriendList(jsonRet);
                } catch (Throwable t) {
                    AyLog.warn(TAG, "adp sync request friends error " + t);
                    t.printStackTrace();
                }
            }
        }
        return person;
    }

    /**
     * Builds persons from entry's data array, clearing the friends cache first. A missing data
     * array gives null, an empty array gives null, and a friend whose entry fails to parse leaves
     * a null slot at its index.
     */
    final AYPLUSPerson[] parseFriends(JSONObject entry) {
        AYPLUSPerson[] person = null;
        friends = null;
        if (entry == null) {
            AyLog.warn(TAG, "generate friend list failed " + entry);
        } else {
            JSONObject friend = null;
            try {
                AYPLUSSocialType stype = socialType;
                JSONArray array = entry.getJSONArray(dataKey);
                AyLog.debug(TAG, "generate friend list size=" + array.length());
                if (array.length() > 0) {
                    person = new AYPLUSPerson[array.length()];
                }
                for (int i = 0; i < array.length(); i++) {
                    try {
                        friend = array.getJSONObject(i);
                        String fid = friend.optString(idKey, null);
                        String fnickname = friend.optString(nameKey, null);
                        String thumb = null;
                        JSONObject data = null;
                        data = friend.optJSONObject(pictureKey);
                        if (data != null) {
                            JSONObject obj = data.optJSONObject(dataKey);
                            if (obj != null) {
                                // Unlike the profile mapper this uses get, so a picture without a
                                // url throws and leaves this friend's slot null.
                                thumb = (String) obj.get(urlKey);
                            }
                        }
                        String fname = friend.optString(firstNameKey, null);
                        String lname = friend.optString(lastNameKey, null);
                        String fusername = friend.optString(usernameKey, null);
                        String fname1 = friend.optString(nameKey, null);
                        String fbirthday = formatBirthday(friend.optString(birthdayKey, null));
                        String femail = friend.optString(emailKey, null);
                        String fregion = friend.optString(localeKey, null);
                        String fgender = friend.optString(genderKey, null);
                        AyLog.verbose(TAG, " " + i + ", id=" + fid + ", name="
                                + fnickname + ", pic=" + thumb);
                        // Friends are built without a UUID or oid; only the social type and the
                        // profile fields are set.
                        AYPLUSPerson iPerson = new AYPLUSPerson();
                        iPerson.setSnsType(stype);
                        iPerson.setUid(fid);
                        iPerson.setName(fnickname);
                        iPerson.setNickName(fnickname);
                        iPerson.setThumbnailUrl(thumb);
                        iPerson.setFirstName(fname);
                        iPerson.setLastName(lname);
                        iPerson.setNickName(fname1);
                        iPerson.setUserName(fusername);
                        iPerson.setBirthday(fbirthday);
                        iPerson.setEmail(femail);
                        iPerson.setLocale(fregion);

                        if (fgender != null && fgender.equalsIgnoreCase("male")) {
                            iPerson.setGender(AYPLUSSocialGender.MALE);
                        } else if (fgender != null && fgender.equalsIgnoreCase("female")) {
                            iPerson.setGender(AYPLUSSocialGender.FEMALE);
                        } else {
                            iPerson.setGender(AYPLUSSocialGender.UNKNOWN);
                        }
                        person[i] = iPerson;
                    } catch (JSONException e) {
                        AyLog.warn(TAG, "generate friend list failed. " + friend);
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                AyLog.warn(TAG, "generate friend list failed. " + entry);
                e.printStackTrace();
            }
        }
        return person;
    }

    /**
     * Request code 2; unauthorized calls redirect with no parameters, so handleErrorResponse will
     * always retry login for this code.
     */
    public boolean requestProfile(Activity activity, AYPLUSSocialResultListener listener) {
        boolean ret = true;
        if (activity == null || session == null) {
            AyLog.warn(TAG, "adp request profile failed. illegal argument " + activity + ", " + session);
            ret = false;
        } else {
            if (!isAuthorized(activity)) {
                ret = redirectLogin(activity, 2, null, listener);
            } else {
                if (workerHandler != null) {
                    Bundle params = new Bundle();
                    workerHandler.post(new ProfileRequestTask(this, activity, listener, params));
                    ret = true;
                } else {
                    AyLog.warn(TAG, "adp request profile not run, no handler");
                    notifyListener(listener, 2, 1, null);
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Clears the access data held here and in the session, then removes the stored login data; it
     * needs a session even when neither object is set.
     */
    protected boolean cleanAccessData(Context activity) {
        boolean ret = false;
        if (activity == null || prefs == null || session == null) {
            AyLog.warn(TAG, "clean access data failed. " + activity + ", " + prefs + ", " + session);
        } else {
            AyLog.debug(TAG, "clean access data " + (accessData == null ? "null" : accessData.describe())
                    + " mSns " + (session.accessData == null ? "null" : session.accessData.describe()));
            if (accessData != null) {
                accessData.clear();
            }
            if (session.accessData != null) {
                session.accessData.clear();
            }
            ret = prefs.clearLoginData(activity);
        }
        return ret;
    }

    /**
     * Clears the stored app info only when the top stored login type equals snsType; a mismatch
     * returns false.
     */
    protected final boolean cleanLoginData(Context activity, int snsType) {
        boolean ret = false;
        if (prefs != null) {
            int topType = prefs.getLoginSnsType(activity);
            if (topType != snsType) {
                AyLog.warn(TAG, "clean login data failed. wrong sns type " + topType + ", " + snsType);
            } else {
                ret = prefs.clearAppInfo(activity);
            }
        }
        return ret;
    }

    /**
     * Loads the person from preferences only when a uid and a name exist and the stored type
     * matches this social type; otherwise the person is reset to guest and false is returned.
     */
    protected boolean restoreProfile(Context activity, AYPLUSPerson person) {
        boolean ret = false;
        if (activity == null || prefs == null || person == null) {
            AyLog.warn(TAG, "restore profile failed. " + activity + ", " + prefs + ", " + person);
        } else {
            String id = prefs.getUid(activity);
            String name = prefs.getName(activity);
            int snsType = prefs.getUserSnsType(activity);
            if ((id == null || name == null) || snsType != socialType.getIntValue()) {
                AyLog.debug(TAG, "restore profile failed " + id + ", " + name + ", " + snsType + ", " + socialType.getIntValue());
                cleanProfile(activity, person);
                ret = false;
            } else {
                AyLog.debug(TAG, "restore profile " + snsType);
                person.setOid(LoginPreferences.getSnsUserOid(activity, snsType));
                person.setUid(prefs.getUid(activity));
                person.setSnsId(prefs.getSnsId(activity, snsType));
                person.setName(prefs.getName(activity));
                person.setThumbnailUrl(prefs.getHeadUrl(activity));
                person.setSnsType(AYPLUSSocialType.valueOf(snsType));
                person.setFirstName(prefs.getFirstName(activity));
                person.setLastName(prefs.getLastName(activity));
                person.setUserName(prefs.getUserName(activity));
                person.setNickName(prefs.getNickName(activity));
                person.setGender(AYPLUSSocialGender.valueOf(prefs.getGender(activity)));
                person.setBirthday(prefs.getBirthday(activity));
                person.setEmail(prefs.getEmail(activity));
                person.setLocale(prefs.getLocale(activity));
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns the cache filled by FriendsCallback, or null before any friends request succeeded
     * and after a clean.
     */
    public AYPLUSPerson[] getFriends() {
        AyLog.debug(TAG, "adp get friends list " + friends);
        return friends;
    }

    /**
     * Request code 5; same flow as requestProfile, with FriendsCallback expected to fill the
     * cache.
     */
    public boolean requestFriends(Activity activity, AYPLUSSocialResultListener listener) {
        boolean ret = true;
        if (activity == null || session == null) {
            AyLog.warn(TAG, "adp request friends failed. illegal argument " + activity + ", " + session);
            ret = false;
        } else {
            AyLog.debug(TAG, "adp request friends");
            if (!isAuthorized(activity)) {
                ret = redirectLogin(activity, 5, null, listener);
            } else {
                if (workerHandler != null) {
                    Bundle params = new Bundle();
                    workerHandler.post(new FriendsRequestTask(this, activity, listener, params));
                    ret = true;
                } else {
                    AyLog.warn(TAG, "adp request friends not run, no handler");
                    notifyListener(listener, 5, 1, null);
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Resets the person to guest with the stored guest oid, drops the friend cache and removes
     * this type's login data.
     */
    protected boolean cleanProfile(Context activity, AYPLUSPerson person) {
        boolean ret = false;
        if (activity == null || prefs == null || person == null) {
            AyLog.warn(TAG, "clean profile failed. " + activity + ", " + prefs + ", " + person);
        } else {
            String oid = LoginPreferences.getSnsUserOid(activity, AYPLUSSocialType.GUEST.getIntValue());
            AyLog.debug(TAG, "clean profile " + oid);
            person.resetToGuest(oid);
            friends = null;
            ret = prefs.removeLoginData(activity, socialType.getIntValue());
        }
        return ret;
    }

    protected boolean cleanAuthorizedData(Context activity, AYPLUSPerson person) {
        AyLog.debug(TAG, "clean authorized data");
        // Short-circuits, so the profile is reset only when clearing the access data succeeded;
        // without preferences or a session, neither step runs.
        return cleanAccessData(activity) && cleanProfile(activity, person);
    }
}
