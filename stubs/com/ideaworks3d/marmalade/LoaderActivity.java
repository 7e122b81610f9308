/*
 * Stand-in for the Marmalade engine's LoaderActivity, the activity the game engine runs in.
 * The engine can't be had here: this holds only what the project calls on it. There is no GL
 * thread, so runOnGLThread runs its work in order on one thread of its own.
 */
package com.ideaworks3d.marmalade;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.jalnodor.loader.CompatibleActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoaderActivity extends CompatibleActivity {

	public static LoaderActivity m_Activity;

	private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "GLThread");
		thread.setDaemon(true);
		return thread;
	});

	private final List<PreferenceManager.OnActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Activity = this;
	}

	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}

	public void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		activityResultListeners.add(listener);
	}

	/** Offers the result to each listener until one takes it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (PreferenceManager.OnActivityResultListener listener : activityResultListeners) {
			if (listener.onActivityResult(requestCode, resultCode, data))
				break;
		}
	}
}
