/*
 * Bridges the Facebook SDK to native code: public static entry points take string arrays from the
 * caller, and results come back through the three native methods, each posted through the
 * activity's runOnGLThread. initializeSDK must run first, since every other method reads the
 * stored activity. login and isAutoLoginPossible lazily call initialize, which wires activity
 * results into a shared CallbackManager and routes login outcomes to getMe or onLoginFailed.
 * loadFriends chains two Graph requests so the native callback receives both friend lists
 * together.
 */
package core.mobile.sdks.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.jalnodor.loader.JalnodorLoaderActivity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
	
	/**
	 * Created once by initialize and shared by the login callback and the invite dialog callback,
	 * so activity results reach whichever one is registered.
	 */
	private static CallbackManager callbackManager;
	private static LoginManager loginManager;
	private static JalnodorLoaderActivity activity;
	private static GameRequestDialog requestDialog;
	/**
	 * Passed back unchanged in onSuccess and onFailed; login sets it to false, and nothing in this
	 * class sets it to true.
	 */
	private static boolean wasQuietLogin = false;
	
	/**
	 * Implemented in native code; called only from runnables handed to runOnGLThread.
	 */
	public static native void onFailed(boolean wasQuick);
	public static native void onSuccess(String data, boolean wasQuick);
	public static native void onLoadFriendsCallback(String p_friendsWithInstalledApp, String p_friendsWithoutInstalledApp);
	
	public static void initializeSDK(JalnodorLoaderActivity p_activity) {
		FacebookSdk.sdkInitialize(p_activity.getApplicationContext());
		activity = p_activity;
	}
	
	public static void activateApp(){ AppEventsLogger.activateApp(activity); }
	
	/**
	 * data[0] is a decimal amount and data[1] an ISO 4217 currency code; a malformed amount or an
	 * unknown code throws, and the empty catch drops the purchase silently.
	 */
	public static void logPurchase(String data[]){
		String str_amount = data[0];
		String str_currency = data[1];
		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(activity);
			logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(str_amount)), Currency.getInstance(str_currency));
		} catch (Exception e) {}
	}
	
	/**
	 * The null check keeps repeated login or isAutoLoginPossible calls from registering a second
	 * activity-result listener or login callback.
	 */
	private static void initialize(){
		if(callbackManager == null){
			callbackManager = CallbackManager.Factory.create();
			loginManager = LoginManager.getInstance();
			
			activity.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Returns whether the CallbackManager consumed the result, so the activity can
					// pass unrelated results on.
					return callbackManager.onActivityResult(requestCode, resultCode, data);
				}
			});
			
			loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					// A successful login only yields a token; the profile sent to native code
					// comes from the follow-up /me request.
					getMe();
				}
				
				@Override
				public void onCancel() {
					onLoginFailed();
				}
				
				@Override
				public void onError(FacebookException exception) {
					onLoginFailed();
				}
			});
		}
	}
	
	private static void onLoginFailed(){
		activity.runOnGLThread(new Runnable() {
			public void run() {
				onFailed(wasQuietLogin);
			}
		});
	}
	
	/**
	 * Uses the current token with no parameters, so the response carries the default /me fields.
	 * The JSON object is stringified for the native onSuccess, and any Graph error is reported as
	 * a login failure.
	 */
	public static void getMe() {
		GraphRequest request =
			new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me",
				null,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(final GraphResponse response) {
						if (response.getError() == null) {
							activity.runOnGLThread(new Runnable() {
								public void run() {
									onSuccess(response.getJSONObject().toString(), wasQuietLogin);
								}
							});
						} else onLoginFailed();
					}
				}
		);
		request.executeAsync();
	}
	
	/**
	 * data[0] is the offset and data[1] the limit, both as strings, where "0" means omit. For
	 * example, offset "20" and limit "10" give "/me/friends?offset=20&limit=10", and offset "0"
	 * with limit "10" gives "/me/friends?limit=10".
	 */
	public static void loadFriends(String[] data){
		String p_offset = data[0];
		String p_limit = data[1];
		String composeRequest = "/me/friends";
		
		if(!p_offset.equals("0")) composeRequest += "?offset=" + p_offset;
		// Picks "&" when the offset already opened the query string, otherwise "?".
		if(!p_limit.equals("0")) composeRequest += (composeRequest.contains("?") ? "&" : "?") + "limit=" + p_limit;
		
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,picture.width(128).height(128)");
		
		GraphRequest request =
			new GraphRequest(
				AccessToken.getCurrentAccessToken(), composeRequest, parameters, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(final GraphResponse response) {
						activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// On success the installed-app list is held until the invitable
								// list arrives; on error both lists go back as null.
								if (response.getError() == null) loadInvitableFriends(response);
								else onLoadFriendsCallback(null, null);
							}
						});
					}
				}
		);
		
		request.executeAsync();
	}
	
	/**
	 * The first response's JSON is captured before the second request, so the pair sent to native
	 * code always comes from the same loadFriends call.
	 */
	private static void loadInvitableFriends(final GraphResponse response){
		// Kept for the nested callback, which pairs it with the invitable list of the same call.
		final JSONObject friendsWithInstalledApp = response.getJSONObject();
		
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,picture.width(128).height(128)");
		
		GraphRequest request =
			new GraphRequest(
		    	AccessToken.getCurrentAccessToken(), "/me/invitable_friends", parameters, HttpMethod.GET,
		    	new GraphRequest.Callback() {
		    		@Override
		    		public void onCompleted(final GraphResponse response2) {
		    			activity.runOnGLThread(new Runnable() {
		    				@Override
		    				public void run() {
		    					String withInstall = friendsWithInstalledApp.toString();
		    					// A failed invitable request still delivers the installed-app
		    					// list, with null for the other.
		    					if (response2.getError() == null) {
		    						String withoutInstall = response2.getJSONObject().toString();
		    						onLoadFriendsCallback(withInstall, withoutInstall);
		    					} else onLoadFriendsCallback(withInstall, null);
		    				}
		    			});
		    		}
				});
		
		request.executeAsync();
	}
	
	/**
	 * Copies elements in argument order into a new array and leaves the inputs untouched; a null
	 * argument would throw on length.
	 */
	private static JSONArray concatArray(JSONArray ...args) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONArray arr : args) {
			for (int i = 0; i < arr.length(); i++) {
				result.put(arr.get(i));
			}
		}
		return result;
	}
	
	/**
	 * Combines the "data" arrays of all given objects into one {"data": [...]} object, in argument
	 * order; for example, [a,b] and [c] merge to [a,b,c]. Other keys such as paging are dropped,
	 * an object without "data" throws JSONException, and no arguments give {"data": []}.
	 */
	public static JSONObject merge(JSONObject...args) throws JSONException {
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		for (JSONObject obj: args) {
			array = concatArray(array, obj.getJSONArray("data"));
		}
		result.put("data", array);
		return result;
	}
	
	/**
	 * data[0] is the app link URL and data[1] the preview image URL. Nothing happens when the
	 * dialog can't show, and the registered callback ignores every outcome.
	 */
	public static void inviteFriends(String[] data){
		String strUrl = data[0];
		String imageUrl = data[1];
		if(AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(strUrl)
					.setPreviewImageUrl(imageUrl)
					.build();
			AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
			appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>(){
				@Override public void onSuccess(AppInviteDialog.Result result) { }
				@Override public void onCancel() {}
				@Override public void onError(FacebookException e) {}
			});
			appInviteDialog.show(content);
		}
	}
	
	/**
	 * Shows the same invite dialog as inviteFriends, but with the link only and no callback.
	 */
	public static void showRequestDialog(String[] data){
		String strUrl = data[0];
		if(AppInviteDialog.canShow()){
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(strUrl)
					.build();
			AppInviteDialog.show(activity, content);
		}
	}
	
	/**
	 * initialize runs first so the login callback is registered before logInWithReadPermissions
	 * starts. A live, unexpired token skips the login UI and goes straight to getMe.
	 */
	public static void login(){
		initialize();
		
		AccessToken accessToken = AccessToken.getCurrentAccessToken();		
		wasQuietLogin = false;
		
		if(accessToken != null && !accessToken.isExpired()) { getMe(); }
		else LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
	}
	
	public static void logout(){
		LoginManager.getInstance().logOut();
	}
	
	public static void onPause(){
		AppEventsLogger.deactivateApp(JalnodorLoaderActivity.instance);
	}
	
	public static void onResume(){
		AppEventsLogger.activateApp(JalnodorLoaderActivity.instance);
	}

	/**
	 * True only for a current token that hasn't expired, the same test login uses to skip the
	 * login UI.
	 */
	public static boolean isAutoLoginPossible(){
		initialize();
		
		AccessToken accessToken = AccessToken.getCurrentAccessToken();		
		if(accessToken != null && !accessToken.isExpired()) return true;
		else return false;
	}
}
