/*
 * Bridges Google Play Games sign-in, achievements and leaderboards to native code through static
 * state shared by all calls. init takes the loader activity, drops any live connection, and then
 * on the UI thread registers a result listener, builds a new GameHelper and starts a
 * user-initiated sign-in. Helper callbacks and the result listener report outcomes through the two
 * native methods. The show and report methods post their work to the UI thread and skip it while
 * the helper has no API client.
 */
package core.mobile.sdks.googlePlayGames;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.jalnodor.loader.JalnodorLoaderActivity;

public class GooglePlayGamesManager {

	/**
	 * Request codes tag the activities this class starts, so the result listener can tell their
	 * results apart from sign-in (9001) and from any other result.
	 */
	private static int REQUEST_ACHIEVEMENTS = 11111;
	private static int REQUEST_LEADERBOARDS = 22222;
	private static int REQUEST_ALL_LEADERBOARDS = 33333;
		
	private static JalnodorLoaderActivity activity;	
	private static GameHelper helper;
	
	private static GooglePlayGamesManager instance;
	
	public static void signOut() {
		if (helper != null){
			helper.signOut();
	        // Native code learns of the sign-out through the failure callback, the only
	        // non-success one.
	        onSignInFailed();
		}
	}
		
	public static void init() {
			
		activity = JalnodorLoaderActivity.instance;
		
		// Drops a connection, or an attempt that is still in progress, before a new helper replaces
		// the old one.
		if (helper != null && (helper.isConnecting() || helper.isSignedIn()))
			helper.disconnect();
		
		runOnUiThread(new Runnable() {
			public void run() {

				activity.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
				
					@Override
					public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {

						if (requestCode == REQUEST_ACHIEVEMENTS ||
							requestCode == REQUEST_LEADERBOARDS ||
							requestCode == REQUEST_ALL_LEADERBOARDS) {
							// Google Play Games asks for a reconnect, so the helper is signed out
							// and native code is told that sign-in failed.
							if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
								helper.signOut();
								onSignInFailed();
							}
						} else if (requestCode == 9001) {
							// Sign-in resolution result goes back to the helper
							helper.onActivityResult(requestCode, resultCode, intent);
						} else {
							// Any other result code counts as a failure only while the helper is
							// not signed in.
							if (!helper.isSignedIn()) {
								onSignInFailed();
							}
						}
						return true;
					}
				});         
				
				helper = new GameHelper(activity, 1);	
				
				helper.setup(new GameHelper.GameHelperListener() {	
					@Override
					public void onSignInFailed() {
						GooglePlayGamesManager.onSignInFailed();
					}		
					@Override
					public void onSignInSucceeded() {
						GooglePlayGamesManager.onSignInSucceeded();
					}
				});

		        helper.onStart(activity);
		        helper.beginUserInitiatedSignIn();
			}
		});
	}
	
	public static void showAchievements(){
		runOnUiThread(new Runnable() {
			public void run() {
				try{
					// If helper is still null, getApiClient throws inside the try, and the
					// exception is swallowed without a log.
					if(helper.getApiClient() != null)
						activity.startActivityForResult(Games.Achievements.getAchievementsIntent(helper.getApiClient()), REQUEST_ACHIEVEMENTS);
				} catch(Exception e) {}
			}
		});
	}
		
	public static void showLeaderBoard(final String leaderboardId){
		runOnUiThread(new Runnable() {
			public void run() {
				try{
					if(helper.getApiClient() != null)
						activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(helper.getApiClient(), leaderboardId), REQUEST_LEADERBOARDS);
					} catch(Exception e) {}
			}
		});
	}
	
	public static void reportAchievement(final String achievementID){
		runOnUiThread(new Runnable() {
			public void run() {
				try{
					if(helper.getApiClient() != null)
						Games.Achievements.unlock(helper.getApiClient(), achievementID);	
				} catch(Exception e) { e.printStackTrace(); }
			}
		});
	}
		
	public static void reportScore(final String leaderBoardID, final int score){
		runOnUiThread(new Runnable() {
			public void run() {
				try{
					if(helper.getApiClient() != null)
						Games.Leaderboards.submitScore(helper.getApiClient(), leaderBoardID, score);
				} catch(Exception e) { e.printStackTrace(); }
			}
		});
	}
			
	public static void onSignInFailed() {
		nativeOnSignInFailed();
	}

	public static void onSignInSucceeded() {
        // Expects helper to be set and connected, since both values are read from its API client.
        String userId = Games.Players.getCurrentPlayerId(helper.getApiClient());
        String userName = Games.Players.getCurrentPlayer(helper.getApiClient()).getDisplayName();
        nativeOnSignInSucceeded(userId, userName);
	}
	
	public static void runOnUiThread(Runnable runnable) {
		
		// Runs init lazily, so any public method can be the first call. init assigns activity
		// before it posts, so its own call here does not re-enter init once the loader instance
		// exists.
		if (activity == null)
			init();
		
		activity.runOnUiThread(runnable);
	}
		
	public static native void nativeOnSignInFailed();
	public static native void nativeOnSignInSucceeded(String userId, String username);
}
