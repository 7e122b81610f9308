/*
 * Static bridge from native code to the Facebook SDK for login, profile and friend queries,
 * purchase logging, app events and invite dialogs. initializeSDK has to run first, because most
 * other methods read the activity it stores. login and isAutoLoginPossible call initialize, which
 * creates the callback manager once, forwards activity results to it and registers the login
 * callback. A successful login, or a token that is still valid, leads to getMe. getMe sends the
 * profile JSON, or a failure, to native code on the GL thread together with the wasQuietLogin
 * flag.
 */
package sdk.platformServices.facebook.mobile;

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

/**
 * Static bridge between native code and the Facebook SDK. Results go back through the native
 * methods, posted to the GL thread.
 */
public class Facebook
{
	
	private static JalnodorLoaderActivity activity;
	private static CallbackManager callbackManager;
	private static LoginManager loginManager;
	private static GameRequestDialog requestDialog;
	/**
	 * Sent back to native code with every login result; login always resets it to false.
	 */
	private static boolean wasQuietLogin;
	
	public static native void onSuccess(String userInfo, boolean quietLogin);
	public static native void onFailed(boolean quietLogin);
	public static native void onLoadFriendsCallback(String friendsWithInstalledApp, String invitableFriends);
	
	
	public static void initializeSDK(JalnodorLoaderActivity activity)
	{
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		Facebook.activity = activity;
	}
	
	public static void activateApp()
	{
		AppEventsLogger.activateApp(Facebook.activity);
	}
	
	/**
	 * args holds the amount as a decimal string and an ISO 4217 currency code, for example
	 * {"1.99", "USD"}. A parse error or an unknown code is swallowed, and then nothing is logged.
	 */
	public static void logPurchase(String[] args)
	{
		String amount = args[0];
		String currency = args[1];
		try
		{
			AppEventsLogger.newLogger(Facebook.activity)
					.logPurchase(BigDecimal.valueOf(Double.parseDouble(amount)), Currency.getInstance(currency));
		}
		catch (Exception e)
		{
			//ignore;
		}
	}
	
	private static void initialize()
	{
		// callbackManager doubles as the initialized flag, so repeated calls do not register the
		// listeners a second time.
		if(callbackManager == null)
		{
			callbackManager = CallbackManager.Factory.create();
			loginManager = LoginManager.getInstance();
			
			// The SDK reports login and dialog results through onActivityResult, so this
			// forwarding is what lets the registered callbacks run.
			activity.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener()
			{
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data)
				{
					return callbackManager.onActivityResult(requestCode, resultCode, data);
				}
			});
			
			loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>(){
				
				@Override
				public void onSuccess(LoginResult loginResult)
				{
					// A successful login still fetches the profile first, so the success reported
					// to native code carries the /me JSON.
					getMe();
				}
				
				@Override
				public void onCancel()
				{
					onLoginFailed();
				}
				
				@Override
				public void onError(FacebookException e)
				{
					onLoginFailed();
				}
				
			});
		}
	}
	
	private static void onLoginFailed()
	{
		// Native callbacks run on the GL thread, not on the thread that runs the SDK callback.
		activity.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				onFailed(wasQuietLogin);
			}
		});
	}
	
	public static void getMe()
	{
		// Uses the current token, so the same path serves a fresh login and a stored token that is
		// still valid.
		GraphRequest request = new GraphRequest(
		AccessToken.getCurrentAccessToken(),
		"/me",
		null,
		HttpMethod.GET,
		new GraphRequest.Callback()
		{
			public void onCompleted(final GraphResponse response)
			{
				if(response.getError() == null)
				{
					activity.runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							onSuccess(response.getJSONObject().toString(), wasQuietLogin);
						}
					});
				}
				else
				{
					onLoginFailed();
				}
			}
		});
		
		request.executeAsync();
	}
	
	public static void loadFriends(String args[])
	{
		String offset = args[0];
		String limit = args[1];
		
		String request = "/me/friends";
		// Builds the query string by hand. Offset "5" and limit "10" give
		// /me/friends?offset=5&limit=10. Offset "0" and limit "10" give /me/friends?limit=10. Both
		// "0" give the bare path.
		if(!offset.equals("0"))
		{
			request += "?offset=" + offset;
		}
		
		if(!limit.equals("0"))
		{
			request += (offset.equals("0") ? "?" : "&") + "limit=" + limit;
		}
		
		Bundle params = new Bundle();
		params.putString("fields", "id,name,picture.width(128).height(128)");
		
		GraphRequest friendRequest = new GraphRequest(
		AccessToken.getCurrentAccessToken(),
		request,
		params,
		HttpMethod.GET,
		new GraphRequest.Callback()
		{
			public void onCompleted(final GraphResponse response1)
			{
				activity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(response1.getError() == null)
						{
							// Kept for the chained invitable-friends callback of this same call. The
							// second request starts only after the first succeeds.
							final JSONObject friendsWithInstalledApp = response1.getJSONObject();
							
							Bundle params = new Bundle();
							params.putString("fields", "id,name,picture.width(128).height(128)");
							
							// The invitable-friends request starts only after the first request
							// succeeds. If it fails, the installed list is still reported, with
							// null as the second argument.
							GraphRequest friendRequest = new GraphRequest(
							AccessToken.getCurrentAccessToken(),
							"/me/invitable_friends",
							params,
							HttpMethod.GET,
							new GraphRequest.Callback()
							{
								public void onCompleted(final GraphResponse response2)
								{
									activity.runOnGLThread(new Runnable()
									{
										@Override
										public void run()
										{
											String installed = friendsWithInstalledApp.toString();
											if(response2.getError() == null)
											{
												String invitable = response2.getJSONObject().toString();
												onLoadFriendsCallback(installed, invitable);
											}
											else
											{
												onLoadFriendsCallback(installed, null);
											}
										}
									});
								}
							});
							friendRequest.executeAsync();
						}
						else
						{
							// When the first request fails, both lists are reported as null and
							// the second request is never sent.
							onLoadFriendsCallback(null, null);
						}
					}
				});
			}
		});
		friendRequest.executeAsync();
	}
	
	private static JSONArray concatArray(JSONArray... arrs) throws JSONException
	{
		JSONArray result = new JSONArray();
		for (JSONArray arr : arrs)
		{
			for (int i = 0; i < arr.length(); i++)
			{
				result.put(arr.get(i));
			}
		}
		return result;
	}
	
	/**
	 * Joins the data arrays of all the given objects, in argument order; for example, data [a,b]
	 * and [c] give {"data":[a,b,c]}. Every input must hold a data array, or getJSONArray throws
	 * JSONException.
	 */
	public static JSONObject merge(JSONObject... jsons) throws JSONException
	{
		JSONObject result = new JSONObject();
		
		JSONArray data = new JSONArray();
		
		for (JSONObject json : jsons)
		{
			data = concatArray(data, json.getJSONArray("data"));
		}
		
		result.put("data", data);

		return result;
	}
	
	public static void inviteFriends(String[] args)
	{
		String appLinkUrl = args[0];
		String previewImageUrl = args[1];
		
		if (AppInviteDialog.canShow())
		{
			AppInviteContent content = new AppInviteContent.Builder()
											.setApplinkUrl(appLinkUrl)
											.setPreviewImageUrl(previewImageUrl)
											.build();
											
			AppInviteDialog dialog = new AppInviteDialog(activity);
			dialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>()
			{
				@Override
				public void onSuccess(AppInviteDialog.Result result)
				{
					
				}

				@Override
				public void onCancel()
				{
					
				}

				@Override
				public void onError(FacebookException e)
				{
					
				}
			});
			dialog.show(content);
		}
	}
	
	public static void showRequestDialog(String[] args)
	{
		String appLinkUrl = args[0];
		
		if (AppInviteDialog.canShow())
		{
			AppInviteContent content = new AppInviteContent.Builder()
												.setApplinkUrl(appLinkUrl)
												.build();
			AppInviteDialog.show(activity, content);
		}
	}
	
	public static void login()
	{
		initialize();
		
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		wasQuietLogin = false;
		// A missing or expired token starts the interactive login, whose result comes back through
		// the callback set in initialize; a valid token goes straight to getMe.
		if (accessToken == null || accessToken.isExpired())
		{
			LoginManager.getInstance()
				.logInWithReadPermissions(
					activity,
					Arrays.asList("public_profile", "user_friends")
				);
		}
		else
			getMe();
	}
	
	public static void logout()
	{
		LoginManager.getInstance().logOut();
	}
	
	/**
	 * These read JalnodorLoaderActivity.instance instead of the activity stored by initializeSDK.
	 */
	public static void onPause()
	{
		AppEventsLogger.deactivateApp(JalnodorLoaderActivity.instance);
	}
	
	public static void onResume()
	{
		AppEventsLogger.activateApp(JalnodorLoaderActivity.instance);
	}
	
	/**
	 * Also registers the SDK callbacks as a side effect. Returns true only for a current token
	 * that has not expired.
	 */
	public static boolean isAutoLoginPossible()
	{
		initialize();
		
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		
		if(accessToken != null && !accessToken.isExpired())
		{
			return true;
		}
		return false;
	}
}
