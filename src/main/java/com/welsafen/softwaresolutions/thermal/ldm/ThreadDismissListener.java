/*
 * Clears the manager's sessionThread when the thread ends, so start can create another.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

class ThreadDismissListener implements MeterSessionThread.ThreadListener
{
	final LDMManager mgr;

	ThreadDismissListener(LDMManager ldmManager)
	{
		this.mgr = ldmManager;
	}

	@Override
	public void dismissThread()
	{
		mgr.sessionThread = null;
	}
}
