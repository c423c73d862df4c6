/*
 * Plays the native game's side of the bridge: each test calls CC_Android's fromNative_ methods, or
 * fires the Android event the game waits for, and checks the outcome in Robolectric's shadows or
 * in the native calls that Game records. Answers that go back to the game, from dialogs, the name
 * keyboard and the accelerometer, are checked with Game.awaitNative given the expected call text,
 * while option writes are polled with Game.until before they are read back. Notifications are
 * scheduled through AlarmManager and posted by AlarmReceiver, so the last tests also drive that
 * receiver directly.
 */
package com.melvinor.monsterpetshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The game's requests to the Android side, made as the native game makes them. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	/**
	 * The activity from Game.start; its system services supply the input, sensor, alarm and
	 * notification shadows checked below.
	 */
	private MonsterPetshopAndroid activity;

	@Before
	public void start() {
		activity = Game.start();
	}

	@Test
	public void toastShowsTheText() {
		// The Toast text passes through unchanged.
		CC_Android.fromNative_ShowToast("Your egg hatched!");
		Game.idle();
		assertEquals("Your egg hatched!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optionsOfEachKindAreSetAndReadBack() throws Exception {
		// One key is written through each setter, so every option type is covered.
		CC_Android.fromNative_CCOptionsSetBool("music", true);
		CC_Android.fromNative_CCOptionsSetInt("level", -7);
		CC_Android.fromNative_CCOptionsSetUInt("coins", 1234);
		CC_Android.fromNative_CCOptionsSetString("name", "Monty");
		CC_Android.fromNative_CCOptionsSetUInt64("played", 5000000000.0);
		CC_Android.fromNative_CCOptionsSetFloat("volume", 0.75f);
		// Game.until polls until four of the values read back, so the reads that follow happen
		// after the writes have landed.
		Game.until(() -> "Monty".equals(CC_Android.fromNative_CCOptionsGetStringJava("name", null))
				&& CC_Android.fromNative_CCOptionsGetBool("music", false)
				&& CC_Android.fromNative_CCOptionsGetInt("level", 0) == -7
				&& CC_Android.fromNative_CCOptionsGetUInt("coins", 0) == 1234);
		// The byte form of a string option is the string's own bytes, while GetStringJava above
		// returns it as a String.
		assertArrayEquals("Monty".getBytes(), CC_Android.fromNative_CCOptionsGetString("name", null));
		// UInt64 travels as a double; 5000000000 lies above the 32-bit range yet comes back exact,
		// because a double holds every integer up to 2^53 exactly.
		assertEquals(5000000000.0, CC_Android.fromNative_CCOptionsGetUInt64("played", 0), 0);
		assertEquals(0.75f, CC_Android.fromNative_CCOptionsGetFloat("volume", 1f), 0);
	}

	@Test
	public void unsetKeysGiveTheDefaultAndUIntKeepsAll32Bits() throws Exception {
		// Keys never set give back the default passed in, for each type.
		assertEquals(42, CC_Android.fromNative_CCOptionsGetInt("never", 42));
		assertTrue(CC_Android.fromNative_CCOptionsGetBool("never", true));
		assertEquals(2.5f, CC_Android.fromNative_CCOptionsGetFloat("never", 2.5f), 0);
		// An unset string in byte form comes back as a single zero byte, not as the null default.
		assertArrayEquals(new byte[] { 0 }, CC_Android.fromNative_CCOptionsGetString("never", null));
		// 70000 needs more than 16 bits, so it checks that the value is not cut to a short.
		CC_Android.fromNative_CCOptionsSetUInt("berries", 70000);
		// 3000000000 is above Integer.MAX_VALUE, 2147483647; it must read back as 3000000000 and
		// not as -1294967296, which its 32 bits give when taken as a signed int.
		CC_Android.fromNative_CCOptionsSetUInt("gems", 3000000000L);
		// Polls until gems reads back nonzero before either value is checked.
		Game.until(() -> CC_Android.fromNative_CCOptionsGetUInt("gems", 0) != 0);
		assertEquals(70000, CC_Android.fromNative_CCOptionsGetUInt("berries", 0));
		assertEquals(3000000000L, CC_Android.fromNative_CCOptionsGetUInt("gems", 0));
	}

	@Test
	public void dialogWithoutCallbackOnlyCloses() {
		CC_Android.fromNative_initDialogNoCallBack("Welcome", "Your shop is open", "OK");
		Game.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome", shadowOf(dialog).getTitle().toString());
		assertEquals("Your shop is open", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Clicking the only button closes the dialog, and no DialogCallback appears among the
		// recorded native calls.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertFalse(dialog.isShowing());
		assertFalse(Game.nativeCalls().contains("DialogCallback"));
	}

	@Test
	public void dialogButtonsReachTheGame() throws Exception {
		// The first argument, 3, is the dialog type that the callback hands back to the game.
		CC_Android.fromNative_initDialog(3, "Sell pet?", "Sell it for 10 coins", "No", "Yes");
		Game.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sell pet?", shadowOf(dialog).getTitle().toString());
		assertEquals("Sell it for 10 coins", shadowOf(dialog).getMessage().toString());
		// The negative button reports button=0 and the positive button button=1, each with the
		// type of its own dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.awaitNative("DialogCallback type=3 button=0");

		CC_Android.fromNative_initDialog(4, "Buy food?", "5 coins", "No", "Yes");
		Game.idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.awaitNative("DialogCallback type=4 button=1");
	}

	@Test
	public void aNameEnteredReachesTheGame() throws Exception {
		// "Pet" becomes the starting text of the edit field.
		CC_Android.fromNative_VanityKeyboard("Pet");
		Game.idle();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertEquals(View.VISIBLE, MonsterPetshopAndroid.mEditText.getVisibility());
		assertEquals("Pet", MonsterPetshopAndroid.mEditText.getText().toString());
		// Showing the field also gives it focus, opens the soft keyboard and sets keyboardShowing.
		assertTrue(MonsterPetshopAndroid.mEditText.hasFocus());
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertTrue(MonsterPetshopAndroid.keyboardShowing);

		MonsterPetshopAndroid.mEditText.setText("Fluffy");
		// IME_ACTION_DONE sends the field's current text, not the starting one, to the game, then
		// hides the field and the keyboard and clears keyboardShowing.
		MonsterPetshopAndroid.mEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Game.awaitNative("KeyboardCallback text=Fluffy");
		assertFalse(MonsterPetshopAndroid.keyboardShowing);
		assertEquals(View.GONE, MonsterPetshopAndroid.mEditText.getVisibility());
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void accelerometerReadingsReachTheGameWhileOn() throws Exception {
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sm);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added to the shadow manager before the call, so there is a sensor
		// for the activity to register on.
		sensors.addSensor(accelerometer);
		CC_Android.fromNative_Accelerometer(true);
		// The activity itself is the registered listener.
		assertTrue(sensors.hasListener(activity));

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1f, -2f, 9.81f }).build());
		// The game receives the readings written with two decimals, 1f becoming 1.00 and 9.81f
		// becoming 9.81.
		Game.awaitNative("AccelerometerCallback x=1.00 y=-2.00 z=9.81");

		// Turning the accelerometer off unregisters the activity again.
		CC_Android.fromNative_Accelerometer(false);
		assertFalse(sensors.hasListener(activity));
	}

	@Test
	public void aNotificationIsScheduledAndPostedWithTheMessageAndSound() throws Exception {
		long now = System.currentTimeMillis();
		// Two requests, of types 2 and 3, each schedule their own alarm.
		CC_Android.fromNative_SendNotification(2, "Your pets are hungry", 1, 3);
		CC_Android.fromNative_SendNotification(3, "A new egg is ready", 0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The alarm with the later trigger time is taken as the hungry one, so the test does not
		// depend on the order in which the alarms are listed.
		ShadowAlarmManager.ScheduledAlarm hungry = scheduled.get(scheduled.get(0).getTriggerAtMs() > scheduled.get(1).getTriggerAtMs() ? 0 : 1);
		// Expected 27 hours after now, within 60000 ms for the time spent between reading the
		// clock and scheduling.
		assertEquals(now + 27 * 3600 * 1000L, hungry.getTriggerAtMs(), 60000);

		// Sending the alarm's PendingIntent posts the notification at once instead of at its
		// trigger time.
		hungry.operation.send();
		Game.idle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is notificationNumber plus the type, 2 for this one.
		Notification posted = shadowOf(nm).getNotification(MonsterPetshopAndroid.notificationNumber + 2);
		assertEquals("Your pets are hungry", posted.tickerText.toString());
		// The sound is the raw doorchimes resource, addressed by an android.resource URI with the
		// package name.
		assertEquals(Uri.parse("android.resource://com.melvinor.monsterpetshop/" + R.raw.doorchimes), posted.sound);
		assertEquals(R.drawable.icon_72, posted.icon);
	}

	@Test
	public void deletingNotificationsRemovesThoseAlarmsPosted() {
		// Calling the receiver directly for types 2 and 3 posts two notifications, so their ids
		// differ by type.
		for (int type = 2; type <= 3; type++)
			new AlarmReceiver().onReceive(activity, new Intent(activity, AlarmReceiver.class).putExtra("alarm_message", "Feed me").putExtra("type", type));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(nm).size());
		// One call removes both posted notifications.
		CC_Android.fromNative_DeleteNotification();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void anAlarmWithoutExtrasPostsNothing() {
		// An intent without the alarm_message and type extras posts nothing.
		new AlarmReceiver().onReceive(activity, new Intent(activity, AlarmReceiver.class));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}
}
