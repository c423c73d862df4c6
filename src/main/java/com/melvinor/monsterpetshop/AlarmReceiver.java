/*
 * Turns a received broadcast into a status-bar notification. The intent's extras supply the
 * message text and a type number. The notification plays a bundled chime and opens the main
 * activity when tapped. The type is added to a shared base ID, so each type has its own
 * notification slot and a later broadcast of the same type replaces the earlier one. Any failure
 * while building or posting is caught and only printed.
 */
package com.melvinor.monsterpetshop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver  
{
		
		/**
		 * Copied once when this class is initialised.
		 */
		private static final int NotificationID = MonsterPetshopAndroid.notificationNumber;
		@Override
	    public void onReceive(Context context, Intent intent) 
		{
				Log.e("====================","=====================" );
            	Log.e("ALARM RECIEVER FIRED","DID WE GET THE BUNDLE" );
            	Log.e("====================","=====================" );
            	
	            try
		        {
	             
    	        // getExtras returns null when the intent has no extras, so the next line throws
    	        // and the catch drops the notification.
    	        Bundle bundle = intent.getExtras();
                String message=bundle.getString("alarm_message");
                // A missing type key yields 0, which posts under the base ID itself.
                int typeOfNotification = bundle.getInt("type");
                
                int icon = R.drawable.icon_72;        // icon from resources
                CharSequence contentTitle = "Monster Pet Shop";  // expanded message title
                CharSequence contentText = message;      // expanded message text

                
                long when = System.currentTimeMillis();         // notification time
                Intent notificationIntent = new Intent(context, MonsterPetshopAndroid.class);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                Notification notification = new Notification(icon, message, when);
                notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
                notification.sound = Uri.parse("android.resource://com.melvinor.monsterpetshop/" + R.raw.doorchimes);
                
                if(notification.sound == null)
                	notification.defaults |= Notification.DEFAULT_SOUND;
                
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                NotificationManager mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // For example, type 2 posts under base plus 2, and another type-2 broadcast
                // updates that notification.
                mManager.notify(NotificationID + typeOfNotification, notification);	
                
            	}//end try
            	catch(Exception e)
    	        {
    	        	e.printStackTrace();
    	        }
	}
    
}
