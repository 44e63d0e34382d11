/*
 * Shows a splash screen while a background thread regenerates the car database and then waits up
 * to _splashTime. When done it opens MainMenuActivity and finishes itself.
 */
package com.telrarel.gtaVcars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import utils.CarDataBase;

public class ActivitySplash extends Activity {
	protected boolean _active = true;
	/**
	 * At 100 ms per sleep, 500 ms means at most five sleeps.
	 */
	protected int _splashTime = 500; // time to display the splash screen in ms
	protected Thread splashTread;
	private Activity activity;
	private CarDataBase database;
	private boolean stop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		activity = this;
		splashTread = new Thread() {
			@Override
			public void run() {


				database = new CarDataBase(activity);
				
				/** try to regenerate 5 times */
				for(int i = 0 ; i < 5 ; i++){
					try{
						database.reGenerate();
						i = 5;
					}catch (Exception e){
						// failed, try again
					}
				}
				
				try {
					int waited = 0;
					// Runs after regeneration, so the splash lasts the regeneration time plus up
					// to _splashTime. If _active becomes false, waiting stops on the next check.
					while (_active && (waited < _splashTime)) {
						sleep(100); //sleep for 0,1s
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// The finally block also runs after an interruption, so the main menu still
					// opens unless stop is set.
					if(!stop){
						Intent intent = new Intent(activity.getApplicationContext(), MainMenuActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		};

		splashTread.start();
	}
}
