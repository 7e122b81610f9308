package com.jalnodor.loader;

/**
 * Receives the answer to CompatibleActivity.requestPermission.
 */
public interface IRequestPermission {

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
