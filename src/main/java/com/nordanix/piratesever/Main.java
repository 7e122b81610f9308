package com.nordanix.piratesever;

import com.jalnodor.loader.JalnodorLoaderActivity;

/**
 * Adds nothing of its own; all lifecycle forwarding comes from JalnodorLoaderActivity.
 */
public class Main extends JalnodorLoaderActivity {
}
