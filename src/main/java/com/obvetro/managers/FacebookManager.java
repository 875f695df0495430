/*
 * Connects the game to Facebook through the Facebook SDK session: login, a page-like reward,
 * opening the page, screenshot upload, posting and fetching scores, and invite, challenge, brag
 * and thank-you request dialogs. One shared instance holds the state its asynchronous callbacks
 * share: the logged-in user's ID, the fetched scoreboard and the player's own score, the open
 * dialog, and two flags that block a second upload or score request while one is in flight. Most
 * actions first need an open active session and call facebookLogin otherwise. Actions that lack a
 * permission only request it and stop, so the player must trigger them again. Incoming app
 * requests pass from login or updateSession into checkForDeepLink, then getRequestData, which
 * grants rewards, may send a thank-you request, and deletes the handled request.
 */
package com.obvetro.managers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.achievements.InviteTask;
import com.obvetro.layersUI.FriendInvitedLayer;
import com.obvetro.layersUI.TrophyLayer;
import com.obvetro.utils.ScoreboardEntry;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its IUpdateHandler methods are empty, so registering it with the engine has no per-frame effect.
 */
public class FacebookManager implements IUpdateHandler {

    /**
     * Created eagerly and returned by getInstance; the runnables below also reach their dialogs
     * through this instance.
     */
    private static final FacebookManager INSTANCE = new FacebookManager();
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * Permission that photo and score posts need; isSubsetOf checks it against the session's
     * granted list before each post.
     */
    private static final List<String> PERMISSIONS_PUBLISH = Arrays.asList("publish_actions");
    /**
     * Permission launchFacebook needs before it opens the page.
     */
    private static final List<String> PERMISSIONS_READ = Arrays.asList("user_likes");

    /**
     * Set to true each time a permission request is issued; no method here sets it back to false.
     */
    private boolean pendingPublishReauthorization = false;
    /**
     * True from the start of a photo upload until its callback runs; while it is true,
     * publishScreenshot only shows a toast.
     */
    private boolean mPosting = false;

    /**
     * The web dialog that is open, with its action and parameters; set just before show and
     * cleared by the dialog's completion listener.
     */
    private WebDialog dialog = null;
    private String dialogAction = null;
    private Bundle dialogParams = null;

    /**
     * Shared gate for postNewScore and getScores: each clears it before sending its request, and
     * the callback sets it back, so calls made while a request is in flight are dropped.
     */
    private boolean postScore = true;

    /**
     * Rebuilt by parseJSONtoScore from each non-empty score response; public so other classes can
     * read the entries.
     */
    public ArrayList<ScoreboardEntry> scoreboardEntriesList = new ArrayList<ScoreboardEntry>();
    /**
     * Stays "0" until a me request completes; it selects the player's own score and forms the path
     * that deleteRequest uses.
     */
    String usrID = "0";
    /**
     * Stays "None" until a score fetch contains the player's own entry, then holds that score
     * string as received.
     */
    public String usrScore = "None";

    public static FacebookManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the tutorial check first, then opens the active session and lets the SDK show its login
     * UI (the true argument). When the session is open, it fetches the user, stores the ID, greets
     * the player, persists the useFB flag and handles any deep link in the launch intent.
     */
    public void facebookLogin() {
        AchievementManager.getInstance().tutorialCheck(1);
        Session.openActiveSession(ResourceManager.getActivity(), true, new Session.StatusCallback() {

            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                // The status callback can fire for several state changes; only open states go on
                // to fetch the user.
                if (session.isOpened()) {
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (user != null) {
                                usrID = user.getId();
                                GameManager.showToast("Welcome back, " + user.getFirstName() + "! \n Ready to grow some green?");
                                // The useFB preference is committed right away so it persists
                                // across launches.
                                ResourceManager.getInstance().editor.putBoolean("useFB", true);
                                ResourceManager.getInstance().editor.commit();
                                // The launch intent is checked only after usrID is set, because
                                // deleteRequest builds its path from usrID.
                                checkForDeepLink(ResourceManager.getActivity().getIntent());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Queries the user's likes filtered to one page. A non-empty result means the page is liked
     * and earns 15 joints, once. With no active session it only starts login, so the player must
     * call again. The session is checked for null only, not for being open.
     */
    public void facebookLiked() {

        Session session = Session.getActiveSession();
        if (session != null) {

            Request.Callback callback = new Request.Callback() {

                @Override
                public void onCompleted(Response response) {

                    GraphObject go = response.getGraphObject();
                    if (go != null) {
                        try {
                            // The data array is read as its JSON text; "[]" means the page is not
                            // among the likes, while any entry such as "[{...}]" counts as a like.
                            String data = go.getInnerJSONObject().getString("data");
                            // The "liked" achievement makes the reward one-time: stepAchieved
                            // marks it, so later checks skip the payout.
                            if (!data.equalsIgnoreCase("[]") && !ResourceManager.mDB.isAchieved("liked")) {
                                ResourceManager.mDB.stepAchieved("liked");
                                GameManager.earnJoints(15);
                                GameManager.showToast("Here's 15 Joints for liking Weed Planet, man!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            Request request = new Request(session, "me/likes/YOUR_FB_PAGE_ID", null, HttpMethod.GET, callback);
            // The request runs off the UI thread; the callback above runs when the response
            // arrives.
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();

        } else {
            // Log user in first
            facebookLogin();
        }
    }

    /**
     * Opens the page in an installed app that handles the page URI, else in a browser. It requires
     * an open session and the read permission, and does neither when either is missing.
     */
    public void launchFacebook() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            // Check for read permissions
            List<String> permissions = session.getPermissions();
            // Missing permission: the request is issued and the method ends without opening
            // anything. The player must call again after granting.
            if (!isSubsetOf(PERMISSIONS_READ, permissions)) {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest(ResourceManager.getActivity(), PERMISSIONS_READ);
                session.requestNewReadPermissions(newPermissionsRequest);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("fb://page/YOUR_FB_PAGE_ID"));
                // queryIntentActivities reports whether any installed app handles the page URI
                // scheme; with no match the intent is retargeted to the web page before starting
                // it.
                List<ResolveInfo> list = ResourceManager.getContext().getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() == 0) {
                    intent.setData(Uri.parse("https://www.facebook.com/example.gamepage"));
                }
                ResourceManager.getActivity().startActivity(intent);
            }
        } else {
            // Log user in first
            GameManager.showToast("Login with your Facebook Account first, man.");
            facebookLogin();
        }
    }

    /**
     * Uploads the bitmap as a photo with a fixed caption and link. It only runs with an open
     * session, the publish permission and no upload in flight; mPosting marks the upload as
     * running until its callback clears it.
     */
    public void publishScreenshot(Bitmap bm) throws IOException {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {

            if (!mPosting) {
                GameManager.showToast("Photo upload in progress!");
                // Check for publish permissions
                List<String> permissions = session.getPermissions();
                // Missing permission: only the request is issued, and mPosting stays false so the
                // next press can upload once permission is granted.
                if (!isSubsetOf(PERMISSIONS_PUBLISH, permissions)) {
                    pendingPublishReauthorization = true;
                    Session.NewPermissionsRequest newPermissionsRequest = new Session
                            .NewPermissionsRequest(ResourceManager.getActivity(), PERMISSIONS_PUBLISH);
                    session.requestNewPublishPermissions(newPermissionsRequest);
                } else {
                    // We have permission
                    mPosting = true;
                    GameManager.showToast("Photo upload in progress!");

                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // JPEG at quality 100; the whole encoded image is held in memory and placed in
                    // the bundle under "photo".
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);


                    byte[] bytea = baos.toByteArray();

                    Bundle postParams = new Bundle();
                    postParams.putString("name", "| Weed Planet: Censored |\nGet it today: http://www.game-site.example");
                    postParams.putString("caption", "The greatest weed sim for Android is here!.");
                    postParams.putString("description", "Get it today!");
                    postParams.putString("link", "https://www.facebook.com/example.gamepage");
                    postParams.putByteArray("photo", bytea);

                    Request.Callback callback = new Request.Callback() {
                        // Every branch clears mPosting so another upload can start. Success needs
                        // both a graph object and no error, and also returns to the game scene.
                        public void onCompleted(Response response) {
                            // We just check for errors
                            if (response.getGraphObject() != null) {
                                JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                                try {
                                    // The "id" lookup only logs when the field is missing; the
                                    // error check below decides the outcome.
                                    graphResponse.getString("id");
                                } catch (JSONException e) {
                                    Log.e("FB", "JSON error " + e.getMessage());
                                }
                                FacebookRequestError error = response.getError();
                                if (error != null) {
                                    mPosting = false;
                                    GameManager.showToast("Bummer! Something went wrong! Press \"Share!\" to try again!");
                                } else {
                                    mPosting = false;
                                    SceneManager.getInstance().showGame();
                                    GameManager.showToast("It's live on Facebook, man!");
                                }
                            } else {
                                mPosting = false;
                                GameManager.showToast("Bummer! Something went wrong! Press \"Share!\" to try again!");
                            }
                        }
                    };

                    // POST to me/photos with the photo bytes and text fields as parameters.
                    Request request = new Request(session, "me/photos", postParams, HttpMethod.POST, callback);


                    RequestAsyncTask task = new RequestAsyncTask(request);
                    task.execute();
                }
            } else {
                GameManager.showToast("Chill man! Your upload is in progress!");
            }
        } else {
            GameManager.showToast("Login to your Facebook account first to share the photo!");

            // Log user in first
            facebookLogin();
        }
    }

    /**
     * Returns true only when each element of subset appears in superset; an empty subset returns
     * true. Example: ["publish_actions"] against ["user_likes"] finds no match and returns false.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens an app-request dialog whose message carries the player's XP level. It runs on the UI
     * thread, where the dialog is built and shown.
     */
    public void sendChallenge() {
        ResourceManager.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Create the parameters for the prompt
                Bundle params = new Bundle();
                params.putString("link", "https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE");
                params.putString("message", "I've reached XP Level " + XPLevelManager.getInstance().mXP + ", yo!");
                // Send prompt
                FacebookManager.getInstance().showDialogWithoutNotificationBar("apprequests", params);
            }
        });
    }

    /**
     * Fetches friends with their names and devices and collects the IDs of friends who list an
     * Android device. It then opens an app-request dialog that suggests them and states the
     * player's cash. No dialog opens when the friend list is empty.
     */
    public void sendFilteredChallenge() {
        ResourceManager.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Session session = Session.getActiveSession();
                Request friendDevicesGraphPathRequest = Request
                        .newGraphPathRequest(session, "me/friends",
                                new Request.Callback() {
                                    @Override
                                    public void onCompleted(Response response) {
                                        FacebookRequestError error = response.getError();
                                        // Errors are ignored. A response that arrives after the
                                        // active session has changed is dropped, so a stale
                                        // request cannot open a dialog.
                                        if (error != null) {
                                        } else if (session == Session.getActiveSession()) {
                                            if (response != null) {
                                                GraphObject responseGraphObject = response.getGraphObject();
                                                JSONArray dataArray = (JSONArray) responseGraphObject.getProperty("data");

                                                if (dataArray.length() > 0) {
                                                    ArrayList<String> filteredFriendIDs = new ArrayList<String>();
                                                    for (int i = 0; i < dataArray.length(); i++) {
                                                        // Find the friend's ID
                                                        JSONObject currentUser = dataArray.optJSONObject(i);
                                                        String currentUserID = null;
                                                        if (currentUser != null) {
                                                            JSONArray currentUserDevices = currentUser
                                                                    .optJSONArray("devices");
                                                            if (currentUserDevices != null) {
                                                                // Each matching device appends the ID, so a friend
                                                                // listing two Android devices appears twice in the
                                                                // list.
                                                                for (int j = 0; j < currentUserDevices.length(); j++) {
                                                                    JSONObject
                                                                            currentUserDevice = currentUserDevices
                                                                            .optJSONObject(j);
                                                                    if (currentUserDevice != null) {
                                                                        String currentUserDeviceOS = currentUserDevice
                                                                                .optString("os");
                                                                        if (currentUserDeviceOS != null
                                                                                && currentUserDeviceOS
                                                                                .equals("Android")) {
                                                                            currentUserID = currentUser
                                                                                    .optString("id");
                                                                            filteredFriendIDs
                                                                                    .add(currentUserID);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    Bundle params = new Bundle();
                                                    params.putString("link", "https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE");
                                                    params.putString("message", "I made $" + ResourceManager.mDB.getCash() + " on Weed Planet!");
                                                    // IDs are joined with commas, e.g. ["11","22"]
                                                    // becomes "11,22".
                                                    params.putString("suggestions", TextUtils.join(",", filteredFriendIDs.toArray(new String[filteredFriendIDs.size()])));

                                                    FacebookManager.getInstance().showDialogWithoutNotificationBar("apprequests", params);
                                                }
                                            }
                                        }
                                    }
                                });
                Bundle extraParamsBundle = new Bundle();
                extraParamsBundle.putString("fields", "name,devices");

                friendDevicesGraphPathRequest.setParameters(extraParamsBundle);
                // A batch of one request, run asynchronously; the callback above handles the
                // result.
                Request.executeBatchAsync(friendDevicesGraphPathRequest);
            }
        });
    }

    /**
     * Like sendFilteredChallenge, but it skips friends already marked as having the app installed.
     * It adds suggestions only when some matched and tags the request with invite data that
     * getRequestData recognises on the recipient's side. With a null session it does nothing and
     * starts no login.
     */
    public void sendFilteredInvite() {
        final Session session = Session.getActiveSession();
        if (session != null) {

            ResourceManager.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Make a GET request to https://graph.facebook.com/me/friends
                    Request friendDevicesGraphPathRequest = Request
                            .newGraphPathRequest(session, "me/friends",
                                    new Request.Callback() {
                                        @Override
                                        public void onCompleted(Response response) {
                                            FacebookRequestError error = response.getError();
                                            if (error != null) {
                                            } else if (session == Session.getActiveSession()) {
                                                if (response != null) {
                                                    GraphObject responseGraphObject = response.getGraphObject();
                                                    JSONArray dataArray = (JSONArray) responseGraphObject.getProperty("data");

                                                    if (dataArray.length() > 0) {
                                                        ArrayList<String> filteredFriendIDs = new ArrayList<String>();
                                                        // Get the friend IDs
                                                        for (int i = 0; i < dataArray.length(); i++) {
                                                            // Find the friend's ID
                                                            JSONObject currentUser = dataArray.optJSONObject(i);
                                                            String currentUserID = null;
                                                            if (currentUser != null) {
                                                                // optBoolean gives false when the field is absent,
                                                                // so friends without it count as not installed.
                                                                boolean installed = currentUser.optBoolean("installed");
                                                                if (!installed) {
                                                                    JSONArray currentUserDevices = currentUser
                                                                            .optJSONArray("devices");
                                                                    if (currentUserDevices != null) {
                                                                        for (int j = 0; j < currentUserDevices.length(); j++) {
                                                                            JSONObject
                                                                                    currentUserDevice = currentUserDevices
                                                                                    .optJSONObject(j);
                                                                            if (currentUserDevice != null) {
                                                                                String currentUserDeviceOS = currentUserDevice
                                                                                        .optString("os");
                                                                                if (currentUserDeviceOS != null
                                                                                        && currentUserDeviceOS
                                                                                        .equals("Android")) {
                                                                                    currentUserID = currentUser
                                                                                            .optString("id");
                                                                                    filteredFriendIDs
                                                                                            .add(currentUserID);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        Bundle params = new Bundle();
                                                        params.putString("link", "https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE");
                                                        params.putString("message", "Check out Weed Planet! I made $" + ResourceManager.mDB.getCash() + " selling weed!");
                                                        if (filteredFriendIDs.size() > 0) {
                                                            params.putString("suggestions", TextUtils.join(",", filteredFriendIDs.toArray(new String[filteredFriendIDs.size()])));
                                                        }
                                                        // The JSON here is read back by getRequestData,
                                                        // whose non-empty "invite" value selects the invite
                                                        // branch.
                                                        params.putString("data", "{\"invite\":\"true\"}");
                                                        FacebookManager.getInstance().showDialogWithoutNotificationBar("apprequests", params);
                                                    }
                                                }
                                            }
                                        }
                                    });
                    // Set the parameters for the request
                    Bundle extraParamsBundle = new Bundle();
                    // Adds "installed" to the requested fields so the filter above can read it.
                    extraParamsBundle.putString("fields", "name,devices,installed");
                    friendDevicesGraphPathRequest.setParameters(extraParamsBundle);
                    Request.executeBatchAsync(friendDevicesGraphPathRequest);
                }
            });
        }
    }

    /**
     * Builds a web dialog for the action and parameters, sets the fullscreen window flag, records
     * the action and parameters, and shows it. The completion listener clears the recorded state
     * whether the dialog succeeded, was cancelled or failed, and reports nothing. Without an open
     * session it starts login and the dialog is not shown.
     */
    private void showDialogWithoutNotificationBar(String action, Bundle params) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            dialog = (new WebDialog.Builder(ResourceManager.getActivity(), Session.getActiveSession(), action,
                    params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
                @Override
                public void onComplete(Bundle values, FacebookException error) {
                    if (error != null && !(error instanceof FacebookOperationCanceledException)) {
                    }
                    dialog = null;
                    dialogAction = null;
                    dialogParams = null;
                }
            }).build();
            // The window is taken from the built dialog so the fullscreen flag applies before
            // show.
            Window dialog_window = dialog.getWindow();
            dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogAction = action;
            dialogParams = params;
            // Show the dialog
            dialog.show();
        } else {
            // Log user in first
            facebookLogin();
        }
    }

    /**
     * Posts the player's current cash as their score. It needs an open session and the publish
     * permission, and is skipped while postScore is false. A successful post triggers a scoreboard
     * refresh.
     */
    public void postNewScore() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {

            // Check for publish permissions
            List<String> permissions = session.getPermissions();
            if (!isSubsetOf(PERMISSIONS_PUBLISH, permissions)) {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new
                        Session.NewPermissionsRequest(ResourceManager
                        .getActivity(), PERMISSIONS_PUBLISH);
                session.requestNewPublishPermissions(newPermissionsRequest);

            } else if (postScore) {
                // Cleared before the request is queued, so repeated calls do nothing until the
                // callback sets it again in either branch.
                postScore = false;
                //post new highscore to facebook
                ResourceManager.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Bundle fbParams = new Bundle();
                        // The score is the cash value as a decimal string, e.g. 1200 becomes
                        // "1200".
                        fbParams.putString("score", String.valueOf(ResourceManager.mDB.getCash()));

                        Request postScoreRequest = new Request(
                                Session.getActiveSession(),
                                "me/scores",
                                fbParams,
                                HttpMethod.POST,
                                new Request.Callback() {
                                    public void onCompleted(Response response) {

                                        FacebookRequestError error = response.getError();
                                        if (error != null) {
                                            GameManager.showToast("Couldn't post your score, man. Got internet?");
                                            postScore = true;
                                        } else {
                                            GameManager.showToast("Your highscore has been posted, man.");
                                            //update scoreboard;
                                            postScore = true;
                                            getScores();
                                        }
                                    }
                                }
                        );
                        Request.executeBatchAsync(postScoreRequest);
                    }
                });
            }
        } else {
            // Log user in first
            facebookLogin();
        }
    }

    /**
     * Opens a feed dialog whose description states the player's cash, on the UI thread.
     */
    public void sendBrag() {
        ResourceManager.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Bundle params = new Bundle();
                params.putString("link", "http://www.facebook.com/example.gamepage");
                params.putString("name", "Check me out on Weed Planet!");
                params.putString("caption", "It's not Candy Crush that's for sure.");
                params.putString("description",
                        "I made $" + ResourceManager.mDB.getCash() + " selling the dankest strains ever! What did you do with your day?");
                params.putString("picture", "http://studio.example/images/logo-120x120.png");

                FacebookManager.getInstance().showDialogWithoutNotificationBar("feed", params);
            }
        });
    }

    private GraphUser getCurrentFBUserShit() {
        GraphUser currentFBUser = null;
        try {
            currentFBUser = GraphObject.Factory.create(new JSONObject("current_fb_user"), GraphUser.class);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return currentFBUser;
    }

    /**
     * Fetches the app's scoreboard and hands the data array to parseJSONtoScore. It needs an open
     * session and does nothing without one. The postScore flag stops overlapping fetches and
     * posts.
     */
    public void getScores() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {


            if (postScore) {
                postScore = false;
                // fetch the app's scoreboard from facebook
                ResourceManager.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Bundle fbParams = new Bundle();

                        Request getScoreRequest = new Request(
                                Session.getActiveSession(),
                                "YOUR_FB_APP_ID/scores",
                                fbParams,
                                HttpMethod.GET,
                                new Request.Callback() {
                                    public void onCompleted(Response response) {

                                        FacebookRequestError error = response.getError();
                                        if (error != null) {
                                            GameManager.showToast("Can't get the scores. Is your phone high or something?");
                                        } else {
                                            try {
                                                GraphObject go = response.getGraphObject();
                                                // A JSON error is swallowed, leaving the previous
                                                // scoreboard in place.
                                                JSONArray arr = go.getInnerJSONObject().getJSONArray("data");
                                                parseJSONtoScore(arr);
                                            } catch (JSONException e) {
                                            }
                                        }

                                        // Restored after both error and success so later posts and
                                        // fetches can run.
                                        postScore = true;
                                    }
                                }
                        );
                        Request.executeBatchAsync(getScoreRequest);
                    }
                });
            }
        }
    }

    /**
     * Replaces the scoreboard only for a non-null, non-empty array, so an empty response keeps the
     * previous list and leaves the layer as is. Entries are kept only with an ID, a name and a
     * non-negative score, and the player's own score is picked out on the way.
     */
    private void parseJSONtoScore(JSONArray arr) {
        if (arr != null && arr.length() > 0) {
            scoreboardEntriesList.clear();
            for (int i = 0; i < arr.length(); i++) {
                String userID = null;
                String userName = null;
                int userScore = -1;

                JSONObject currentUser = arr.optJSONObject(i);
                if (currentUser != null) {
                    try {
                        // getJSONObject throws when "user" is missing; the catch leaves userID
                        // null, so the entry is skipped below.
                        JSONObject user = currentUser.getJSONObject("user");
                        userID = user.optString("id");
                        userName = user.optString("name");
                    } catch (JSONException e) {
                    }
                    String fetchedScoreAsString = currentUser.optString("score");
                    // Matching IDs pick out the player's own entry; its score is stored as the raw
                    // string.
                    if (userID != null && userID.equalsIgnoreCase(usrID)) {
                        usrScore = fetchedScoreAsString;
                    }
                    if (fetchedScoreAsString != null) {
                        // The string becomes an int, e.g. "1200" gives 1200; -1 stays only when no
                        // score string was read, and the check below then rejects the entry.
                        userScore = Integer.parseInt(fetchedScoreAsString);
                    }
                    if (userID != null && userName != null && userScore >= 0) {
                        ScoreboardEntry currentUserScoreboardEntry = new ScoreboardEntry(userID, userName, userScore);
                        scoreboardEntriesList.add(currentUserScoreboardEntry);
                    }
                }
            }


            // Refreshes the trophy layer only when it is the layer shown; the exact class
            // comparison means a subclass would not match.
            if (SceneManager.getInstance().mIsLayerShown && SceneManager.getInstance().mCurrentLayer != null
                    && SceneManager.getInstance().mCurrentLayer.getClass().equals(TrophyLayer.class)) {
                TrophyLayer layer = (TrophyLayer) (SceneManager.getInstance().mCurrentLayer);
                layer.refreshScores();
            }
        }
    }

    /**
     * Opens the session like facebookLogin, but without the tutorial check or greeting. Once the
     * user is known it stores the ID, fetches scores and checks the launch intent once through
     * this path. It also processes any intent queued by checkForDeepLink while no session was
     * open.
     */
    public void updateSession() {

        Session.openActiveSession(ResourceManager.getActivity(), true, new Session.StatusCallback() {

            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (user != null) {
                                usrID = user.getId();
                                ResourceManager.getInstance().editor.putBoolean("useFB", true);
                                ResourceManager.getInstance().editor.commit();
                                getScores();
                                if (!gotIntentAlready) {
                                    gotIntentAlready = true;
                                    checkForDeepLink(ResourceManager.getActivity().getIntent());
                                }
                                if (queuedIntent != null && queuedIntent.getData() != null) {
                                    checkForDeepLink(queuedIntent);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Makes updateSession check the activity's launch intent only on its first successful login.
     */
    private boolean gotIntentAlready = false;
    /**
     * Holds the last intent with data that arrived before a session was open; checkForDeepLink
     * clears it once it is handled.
     */
    private Intent queuedIntent = null;

    /**
     * Queues any intent that carries a URI. If a session is open it clears the queue and handles
     * the URI's request_ids list. Example: request_ids "111,222" splits into two IDs, and only
     * "222" is fetched.
     */
    public void checkForDeepLink(Intent i) {

        if (i.getData() != null)
            queuedIntent = i;

        Session s = Session.getActiveSession();
        if (s != null && s.isOpened()) {

            Uri target = i.getData();

            if (target != null) {
                queuedIntent = null;

                String graphRequestIDsForSendingUser = target.getQueryParameter("request_ids");
                target.getQueryParameter("challenge_brag");

                if (graphRequestIDsForSendingUser != null) {
                    // There may be more than one - this is a comma separated list of request IDs;
                    // only the last one is handled.
                    String[] graphRequestIDsForSendingUsers = graphRequestIDsForSendingUser.split(",");
                    // The last element of the split, so a single ID without commas is used as is.
                    String graphRequestIDForSendingUser = graphRequestIDsForSendingUsers[graphRequestIDsForSendingUsers.length - 1];

                    getRequestData(graphRequestIDForSendingUser);
                }
            }
        }
    }

    /**
     * Fetches one app request and reads its data field, a JSON string. An invite thanks the sender
     * and sends a reward request unless "invited" is already achieved. A reward request pays out
     * once per sender. Each request whose data parses is deleted; a missing data field or a JSON
     * error leaves the request undeleted.
     */
    private void getRequestData(final String inRequestId) {
        Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.GET,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        GraphObject graphObject = response.getGraphObject();
                        FacebookRequestError error = response.getError();
                        if (graphObject != null) {
                            if (graphObject.getProperty("data") != null) {
                                try {
                                    JSONObject dataObject =
                                            new JSONObject((String) graphObject.getProperty("data"));
                                    String invite = dataObject.optString("invite");
                                    String reward = dataObject.optString("reward");
                                    // Get the user's name
                                    JSONObject fromObject = (JSONObject) graphObject.getProperty("from");
                                    String sender = fromObject.getString("name");
                                    String senderid = fromObject.getString("id");

                                    if (invite.length() > 0) {
                                        if (!ResourceManager.mDB.isAchieved("invited")) {
                                            GameManager.showToast("Be cool, thank " + sender + " for inviting you to Weed Planet!");
                                            sendReward(senderid);
                                        }
                                        deleteRequest(inRequestId);
                                    } else if (reward.length() > 0) {

                                        // The sender ID serves as the achievement key, so a second
                                        // reward request from the same sender is deleted without
                                        // paying again.
                                        if (!ResourceManager.mDB.isAchieved(senderid)) {
                                            rewardJoints(sender);
                                            ResourceManager.mDB.stepAchieved(senderid);
                                        }
                                        deleteRequest(inRequestId);
                                    } else {
                                        deleteRequest(inRequestId);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
                });
        Request.executeBatchAsync(request);
    }

    /**
     * Sends a thank-you request to the one given ID, with reward data that the recipient's
     * getRequestData pays out on. It runs on the UI thread.
     */
    public void sendReward(final String id) {

        ResourceManager.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Bundle params = new Bundle();
                params.putString("message", "Thanks for inviting me to Weed Planet! Now watch me destroy your highscore!");
                params.putString("to", id);

                params.putString("data", "{\"reward\":\"true\"}");

                FacebookManager.getInstance().showRewardBar("apprequests", params);
            }
        });
    }

    /**
     * Same flow as showDialogWithoutNotificationBar, with two differences: it checks only that a
     * session exists, not that it is open. It also records an "invited" event whenever the dialog
     * ends without an error, or ends by cancellation.
     */
    private void showRewardBar(String action, Bundle params) {
        Session session = Session.getActiveSession();
        if (session != null) {
            dialog = (new WebDialog.Builder(ResourceManager.getActivity(), Session.getActiveSession(), action,
                    params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
                @Override
                public void onComplete(Bundle values, FacebookException error) {
                    if (error != null && !(error instanceof FacebookOperationCanceledException)) {
                    } else {
                        ResourceManager.mDB.addEvent("invited");
                    }
                    dialog = null;
                    dialogAction = null;
                    dialogParams = null;
                }
            }).build();
            Window dialog_window = dialog.getWindow();
            dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogAction = action;
            dialogParams = params;
            // Show the dialog
            dialog.show();
        } else {
            // Log user in first
            facebookLogin();
        }
    }

    /**
     * Grants 10 XP, 50 cash and 2 joints, updates the invite task, then shows a layer built with
     * the sender's name and the same three numbers.
     */
    private void rewardJoints(String sender) {
        XPLevelManager.getInstance().increaseXp(10);
        GameManager.earnCash(50);
        GameManager.earnJoints(2);

        InviteTask.getInstance().updateAchievement();
        SceneManager.getInstance().showLayer(new FriendInvitedLayer("Invited " + sender, 10, 50, 2), false, false, true);
    }


    /**
     * Deletes an app request by joining its ID and usrID with an underscore, e.g. "222" and "555"
     * give "222_555"; usrID must already be set. The response error is read but not acted on.
     */
    public void deleteRequest(String id) {
        Request deleteFBRequestRequest = new Request(
                Session.getActiveSession(),
                id + "_" + usrID,
                new Bundle(),
                HttpMethod.DELETE,
                new Request.Callback() {
                    public void onCompleted(Response response) {

                        response.getError();
                    }
                }
        );
        Request.executeBatchAsync(deleteFBRequestRequest);
    }

    /**
     * Required by IUpdateHandler; empty, as is reset.
     */
    @Override
    public void onUpdate(float pSecondsElapsed) {
    }

    @Override
    public void reset() {

    }

}
