/*
 * Permission name strings for push messaging, scoped to this app's package.
 */
package com.nordanix.piratesever;

public final class Manifest
{

	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.nordanix.piratesever.permission.C2D_MESSAGE";
		public static final String RECEIVE_ADM_MESSAGE = "com.nordanix.piratesever.permission.RECEIVE_ADM_MESSAGE";
	}
	
}
