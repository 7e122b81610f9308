/*
 * Forwards lifecycle events and activity results to registered IActivityMethodsHandler listeners,
 * and keeps the latest created activity in a static field for global lookup. Each override
 * notifies the handlers before calling the superclass method. The handler list only exists once
 * onCreate has run, so listeners must be added after that.
 */
package com.jalnodor.loader;

import android.content.Intent;
import android.os.Bundle;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.util.ArrayList;
import java.util.List;

public class JalnodorLoaderActivity extends LoaderActivity {

	/**
	 * Stays null until onCreate runs, and afterwards holds whichever instance was created most
	 * recently.
	 */
	public static JalnodorLoaderActivity	instance = null;

	private List<IActivityMethodsHandler> _handlers;

	public JalnodorLoaderActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		_handlers = new ArrayList<IActivityMethodsHandler>();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The loop walks the live ArrayList, so a handler that adds or removes listeners while it
		// runs makes the iterator throw ConcurrentModificationException.
		for (IActivityMethodsHandler handler : _handlers) {
			handler.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		for (IActivityMethodsHandler handler : _handlers) {
			handler.onStart();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		for (IActivityMethodsHandler handler : _handlers) {
			handler.onStop();
		}

		super.onStop();
	}

	public static JalnodorLoaderActivity getInstance() {
		return instance;
	}

	public void addEventListener(IActivityMethodsHandler handler) {
		// Duplicates are allowed, and each registration is called separately; removeEventListener
		// removes only the first matching entry.
		_handlers.add(handler);
	}

	public void removeEventListener(IActivityMethodsHandler handler) {
		_handlers.remove(handler);
	}

	@Override
	protected void onDestroy() {
		for (IActivityMethodsHandler handler : _handlers) {
			handler.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		for (IActivityMethodsHandler handler : _handlers) {
			handler.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		for (IActivityMethodsHandler handler : _handlers) {
			handler.onResume();
		}
		super.onResume();
	}

}
