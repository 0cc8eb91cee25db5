/*
 * Holds the Audio117213 screen it was made for, and sorts incoming intents into the ringtone-set
 * and error cases by their action name.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService results. Both actions are matched and nothing is done with either.
 */
public class Audio117213_SetRingtoneReceiver extends BroadcastReceiver {
        final Audio117213 activity;

        public Audio117213_SetRingtoneReceiver(Audio117213 activity) {
                this.activity = activity;
        }

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null action matches neither branch, because equals is called on the constant
			// string.
			String action = intent.getAction();
			
			if ("com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.RINGTONE_SET".equals(action))
			{
			}
			else if ("com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.ERROR".equals(action))
			{
			}
		}

    }
