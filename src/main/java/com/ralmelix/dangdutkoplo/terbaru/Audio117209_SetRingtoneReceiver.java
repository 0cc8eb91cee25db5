/*
 * Listens for the ringtone service's result broadcasts on behalf of Audio117209 and tells
 * RINGTONE_SET apart from other actions by the intent action string.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio117209_SetRingtoneReceiver extends BroadcastReceiver
{
	/**
	 * Kept from the constructor; onReceive does not read it.
	 */
	final Audio117209 activity;
    public Audio117209_SetRingtoneReceiver(Audio117209 activity)
    {
        super();
        this.activity = activity;
    }

	/**
	 * Registered for RINGTONE_SET and ERROR in onStart; neither action changes anything in the
	 * activity.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
    {
        // A null action compares unequal to both strings, so it passes through without throwing.
        String action = intent.getAction();
        if(!"com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            "com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.ERROR".equals(action);
        }
    }
}
