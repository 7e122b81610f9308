/*
 * Runs a license check through the licensing library's APKExpansionPolicy and exposes the
 * expansion file URLs and local storage paths that policy records. APKEXPInitializeURL must run
 * first, because it sets context and policy, which both getters dereference, and it starts the
 * check. The outcome arrives later through allow, dontAllow or applicationError, and each passes
 * an event id to native code. Failures also store a message that APKEXPGetUrl returns in place of
 * a missing URL.
 */
package com.jalnodor.apkExpansion;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.util.Random;

class APKExpansionURL implements LicenseCheckerCallback {
	private Context					context;
	private APKExpansionPolicy		policy; 
	/**
	 * Returned by APKEXPGetUrl whenever the policy has no URL for the requested index; dontAllow
	 * and applicationError overwrite it with their reason code.
	 */
	private String					lastError = "No errors. Have you call initialize?";

	public int APKEXPInitializeURL(String publicKey) {
		byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) (new Random().nextInt() * -4), 0, 0, 0, 0, 0 };

		context = LoaderActivity.m_Activity;
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Try to use more data here. ANDROID_ID is a single point of attack.

        Log.d("APKExpansion","\n\n1\n\n");
        
        policy = new APKExpansionPolicy(context,new AESObfuscator( salt, context.getPackageName(), deviceId));

        // Construct the LicenseChecker with a policy.
        LicenseChecker checker = null;
        checker = new LicenseChecker(context, policy,publicKey);

        // The license result arrives later through one of the callback methods below, so the 0
        // returned here only reports that the check was started.
        checker.checkAccess(this);
         
        Log.d("APKExpansion","\n\n1\n\n");
        
		return 0;
	};
	
	public String APKEXPGetUrl(boolean bMain) {
		String szRes = null;
		
		if(bMain){
			szRes = policy.getExpansionURL(APKExpansionPolicy.MAIN_FILE_URL_INDEX);
		} else {
			szRes = policy.getExpansionURL(APKExpansionPolicy.PATCH_FILE_URL_INDEX);
		}
			
		// The policy has no URL for this index, for example before any response arrives, so the
		// caller gets the latest error text instead.
		if ( szRes == null ){
			szRes = lastError;
		}
		
		return szRes;
	};

	
	public String APKEXPGetPath(boolean bMain) {
		String szRes = null;
		
		// Builds the OBB folder as external storage root plus /Android/obb/<package name>/, then
		// appends the file name the policy holds for the chosen index.
		szRes = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + context.getPackageName() + "/";
		
		if(bMain){

			szRes += policy.getExpansionFileName(APKExpansionPolicy.MAIN_FILE_URL_INDEX);
		} else {
			szRes += policy.getExpansionFileName(APKExpansionPolicy.PATCH_FILE_URL_INDEX);
		}
			
		return szRes;
	};
	
    // method called when validation was successful
    @Override
    public void allow(int policyReason) {
    	
    	
        // Event id 0 tells native code that access was granted; both failure handlers send 1.
        callbackData(0);
    }

    // method called when validation not was successful
    @Override
    public void dontAllow(int policyReason) {
        Log.d("APKExpansion", "dontAllow: " + policyReason);
        lastError = "dontAllow: " + policyReason;
        
        callbackData(1);
    }

    // method called on an application error
    @Override
    public void applicationError(int errorCode) {
        Log.d("APKExpansion", "applicationError: " + errorCode);
        lastError = "applicationError: " + errorCode;
    	callbackData(1);
    }

    private static native void callbackData(int eventId );  
}
