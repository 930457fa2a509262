/*
 * Blinks the camera flash in torch mode, toggling it every 600 ms while the screen is open. The
 * stop action cancels the blinking, turns the flash off, stops RingAlarmService and opens
 * MainActivity. Setting handler to null marks the blinking as stopped. The static camera is opened
 * on each on phase and released on each off phase.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.services.RingAlarmService;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;

public class StopAlarmScreen extends AppCompatActivity {

	/**
	 * Set to null once blinking stops, in onPause, onDestroy or stopAlarm.
	 */
	Handler handler = new Handler();
	Runnable runnable;
	/**
	 * Opened anew on each on phase and released on each off phase, so it is null between blinks.
	 */
	public static Camera cam;
	ActivityStackManager mStackManager;
	/**
	 * Tracks the current phase; onPause reads it to decide whether the camera needs turning off.
	 */
	boolean isFlashOn = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_alarm_screen);
		initialize();

	}

	private void initialize() {
		mStackManager = ActivityStackManager.getInstance(this);
		startFlashOnOff();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Drops the pending toggle so the flash stops blinking while the screen is not in front,
		// and turns off and releases the camera if the flash is in its on phase.
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
		if (isFlashOn) {
			isFlashOn = false;
			flashLightOff();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
		
	}
	
	/**
	 * Each call posts one fresh runnable and replaces the field, so removeCallbacks targets the
	 * latest one. With the flash off at start, it turns on at 600 ms, off at 1200 ms, and so on.
	 */
	private void startFlashOnOff(){
		runnable = new FlashToggleRunnable();
		handler.postDelayed(runnable, 600);
	}
	
	// Toggles the flashlight and schedules the next toggle
	class FlashToggleRunnable implements Runnable{

		public void run() {
			if(handler == null){
				handler.removeCallbacks(runnable);
				return;
			}
			if(isFlashOn){
				isFlashOn = false;	
				flashLightOff();
			}else{
				isFlashOn = true;
				flashLightOn();	
			}
			startFlashOnOff();
		}
		
	}
	
	/**
	 * The View parameter matches the signature of an XML onClick handler. The handler is cleared
	 * first so that no pending toggle can reopen the camera after it is released.
	 */
	public void stopAlarm(View view){
		if(handler != null){
			handler.removeCallbacks(runnable);
			handler = null;
		}
		flashLightOff();			
		stopService(new Intent(this, RingAlarmService.class));
		
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("New",true);
		startActivity(i);
	}



	/**
	 * Runs only on devices that report a camera flash; any exception while opening or configuring
	 * the camera is printed and swallowed.
	 */
	public void flashLightOn() {
		try {
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				cam = Camera.open();
				Parameters p = cam.getParameters();
				p.setFlashMode(Parameters.FLASH_MODE_TORCH);
				cam.setParameters(p);
				cam.startPreview();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void flashLightOff() {
		try {
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				// Stops the preview and releases the camera, then nulls it so the next on phase
				// opens a fresh instance.
				cam.stopPreview();
				cam.release();
				cam = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
