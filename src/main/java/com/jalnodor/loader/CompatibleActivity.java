/*
 * Asks the system for one runtime permission and hands the result to the callback saved by the
 * latest request. The callback is stored before requestPermissions is called, so the result
 * handler finds it already set.
 */
package com.jalnodor.loader;

import androidx.appcompat.app.AppCompatActivity;

public class CompatibleActivity extends AppCompatActivity {

	private IRequestPermission _requestPermissionCallback = null;
	
	public void requestPermission(String permission, IRequestPermission onCompleted)
	{
		// A newer request replaces the earlier callback, so only the latest caller hears the
		// result.
		_requestPermissionCallback = onCompleted;
		requestPermissions(new String[] 
			{
				permission
			}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		notifyPermissionCheckResult(requestCode, permissions, grantResults);
	}
	
	private void notifyPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (_requestPermissionCallback != null)
			_requestPermissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
}
