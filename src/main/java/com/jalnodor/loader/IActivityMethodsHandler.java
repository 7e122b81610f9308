package com.jalnodor.loader;

import android.content.Intent;

/**
 * Receives the loader activity's lifecycle calls and activity results, registered with
 * JalnodorLoaderActivity.addEventListener.
 */
public interface IActivityMethodsHandler {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onStart();

	void onStop();

	void onDestroy();

	void onPause();

	void onResume();
}
