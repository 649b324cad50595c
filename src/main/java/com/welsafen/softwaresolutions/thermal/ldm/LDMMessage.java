package com.welsafen.softwaresolutions.thermal.ldm;

/**
 * Message codes sent from the session thread to the session handler.
 */
public class LDMMessage
{
	public static final int CONNECTING = 0;
	public static final int CONNECTED = 1;
	public static final int RECEIVED = 2;
	public static final int FAILED = 99;
}
