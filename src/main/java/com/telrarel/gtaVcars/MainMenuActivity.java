/*
 * Main menu screen. Its buttons lead to the car list, preferences, bulk download, store pages and
 * a companion quiz app. initComponent binds all views and listeners and is called again from
 * onActivityResult, so preference changes made elsewhere take effect on return. Outside PRO_MODE,
 * onResume either shows the companion-app popup or counts launches in SharedPreferences to decide
 * on a start interstitial, and it always preloads a quit interstitial. The quit interstitial is
 * shown by the quit button and by back; the start ad is shown from onReceiveAd. Analytics events
 * record launches and clicks.
 */
package com.telrarel.gtaVcars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.telrarel.popupchronopic.ChronoPopupManager;

import utils.Constants;

public class MainMenuActivity extends Activity implements AdListener {

    private ImageView imageLogo;
    private TextView tv_special_thanks;
    private SharedPreferences preferences;
    /**
     * Used as the request code for the preferences menu item. onActivityResult ignores request
     * codes, so any value gives the same rebuild.
     */
    private int code_activity_preferences = 0;

    Button button_go_social;
    Button button_prefs;
    Button button_download;
    Button bouton_go_liste;
    Button bouton_quit;
    Button bouton_go_pro;
    Button bouton_rate;
    Button bouton_test_knowledge;

    LinearLayout layout_pro;
    LinearLayout layout_rate;
    LinearLayout layout_download;

    /**
     * Used both to check whether the companion app is installed and to get its launch intent.
     */
    public static final String CHRONOPIC_PACKAGE_NAME = "com.telrarel.chronopic";

    private InterstitialAd interstitial_start;
    private InterstitialAd interstitial_quit;

    /**
     * Key of the stored launch counter that decides when a start interstitial is requested.
     */
    private final String KEY_NB_LAUNCHS = "CHRONO_KEY_NB_LAUNCHS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        setContentView(R.layout.activity_main_menu);
        initComponent();
        
        // Create a tracker you can use to send events. 
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		
		// The event category and label record whether the companion app is installed on this
		// launch.
		if(isChronoPicInstalled(getApplicationContext())){
        	easyTracker.send(MapBuilder
        		      .createEvent("Launch",
        		                   "ChronoPic is installed",
        		                   "installed",   
        		                   null)            
        		      .build()
        		      );
		}else{
        	easyTracker.send(MapBuilder
      		      .createEvent("Launch",
      		                   "ChronoPic is not installed",
      		                   "not_installed",   
      		                   null)            
      		      .build()
      		      );
		}
    }

    
    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so reaching the next
     * line means it is installed.
     */
    private boolean isChronoPicInstalled(Context pContext) {
    	boolean bool;
    	PackageManager manager = pContext.getPackageManager();
    	try {
    		manager.getPackageInfo(CHRONOPIC_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
    		bool = true;
    	} catch (PackageManager.NameNotFoundException e) {
    		bool = false;
    	}
    	return bool;
    }

    private String specialThanks 	= "Thank you for downloading this app !\n"
    								+ "I hope you'll love this application as much as I enjoyed developping it !\n"
    								+ "Feel free to contact me if you have more ideas, suggestion, errors...\n\n"
    								+ "Special thanks to Tom who helped us filling datas (car influences, motors...) and translated this application in German\n\n"
									+ "Special thanks to Lars who translated this application in Dutch, and for his beautiful pictures (check the first Messa merryweather pictures)\n\n"
									+ "Special thanks to Nico, who translated the application in Italian\n\n"
									+ "Special thanks to Paulo, for the portuguese translation\n\n"
									+ "Special thanks to Diego, who helped for the Spanish translation\n\n"
    								+ "And also : Claire, Hugo and Victor for their support";
    
    /**
     * Safe to call more than once: each call looks up the views again and replaces their
     * listeners. The rate and download rows are shown or hidden from the current preferences.
     */
    private void initComponent() {

        tv_special_thanks = (TextView) findViewById(R.id.text_view_special_thanks);
        
        tv_special_thanks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Create a tracker you can use to send events. 
				EasyTracker easyTracker = EasyTracker.getInstance(MainMenuActivity.this);
				
				easyTracker.send(MapBuilder
        		      .createEvent("Spy",
        		                   "Display special thanks",
        		                   null,   
        		                   null)            
        		      .build()
        		      );
				
					// Initiating the builder
    				AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
    				// Add the message
    				builder.setTitle("Special thanks").setMessage(specialThanks)
    						.setCancelable(true).setPositiveButton(":)", new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int id) {
    							}
    						});

    				// Create the alert box and show it to the user
    				AlertDialog alert = builder.create();
    			
    				// The dialog is cancelable, and its positive button has no action beyond
    				// closing it.
    				alert.show();
			}
		});
        

        imageLogo = (ImageView) findViewById(R.id.imageViewLogo);
        // In PRO_MODE the logo is swapped for the pro artwork; otherwise the layout's default
        // image stays.
        if (Constants.PRO_MODE) {
            imageLogo.setImageDrawable(getResources().getDrawable(R.drawable.new_fond_logo_pro_512));
        }

        bouton_go_liste = (Button) findViewById(R.id.button_go_liste);
        
        bouton_go_liste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goListe = new Intent(getApplicationContext(), ActivityCarList.class);
                startActivity(goListe);  
            }
        });

        bouton_quit = (Button) findViewById(R.id.button_quit);
        bouton_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	EasyTracker easyTracker = EasyTracker.getInstance(MainMenuActivity.this);
    			
    			easyTracker.send(MapBuilder
            		      .createEvent("Spy",
            		                   "Click Quit",
            		                   null,   
            		                   null)            
            		      .build()
            		      );
            	// quitter
                showAdd(interstitial_quit);
                // Finishes right after asking the quit interstitial to show. If that ad is null,
                // as in PRO_MODE, the menu simply closes.
                finish();
            }
        });

        bouton_rate = (Button) findViewById(R.id.button_rate);

        bouton_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The store page opened depends on PRO_MODE, so each edition points to its own
                    // listing.
                    if (Constants.PRO_MODE) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telrarel.gtaVcarspro")));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telrarel.gtaVcars")));
                    }
                } catch (ActivityNotFoundException e) {
                    // No app on the device opens store pages.
                }
            }
        });
        
        bouton_test_knowledge  = (Button) findViewById(R.id.button_test_knowledge);
        bouton_test_knowledge.setOnClickListener(new View.OnClickListener() {
            
        	@Override
            public void onClick(View v) {
            	
            	// getLaunchIntentForPackage returns null when the package has no launch activity,
            	// for example when it is not installed.
            	Intent appStartIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(CHRONOPIC_PACKAGE_NAME);
            	
            	// Create a tracker you can use to send events. 
    			EasyTracker easyTracker = EasyTracker.getInstance(MainMenuActivity.this);
    			
            	// Any exception while starting the companion app is treated as the app being
            	// missing. That path logs a download event and opens its store page instead.
            	try{
            		startActivityForResult(appStartIntent, 1);
            		easyTracker.send(MapBuilder
                		      .createEvent("Spy",
                		                   "start_chronopic",
                		                   null,   
                		                   null)            
                		      .build()
                		      );
            		
            	}catch (Exception e){
            		e.printStackTrace();
            		easyTracker.send(MapBuilder
              		      .createEvent("Spy",
              		                   "download_chronopic",
              		                   null,   
              		                   null)            
              		      .build()
              		      );
            		Intent goChronoPic = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telrarel.chronopic"));
            		try {
                		startActivity(goChronoPic);
            		} catch (ActivityNotFoundException e2) {
            			// No app on the device opens store pages.
            		}
            	}
            }
        });

        layout_rate = (LinearLayout) findViewById(R.id.layout_rate);

        // Both visibilities are set explicitly, so a rebuild after the preferences screen can
        // bring the row back as well as hide it.
        boolean shouldHideRate = preferences.getBoolean("hide_button_rate", false);
        if (shouldHideRate) {
            layout_rate.setVisibility(View.GONE);
        } else {
            layout_rate.setVisibility(View.VISIBLE);
        }

        button_prefs  = (Button) findViewById(R.id.button_prefs);
        button_prefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goPref = new Intent(getApplicationContext(), PreferencesActivity.class);
                // Started for result so that returning triggers onActivityResult, which rebuilds
                // the menu with any changed preferences.
                startActivityForResult(goPref, 191120130);
            }
        });

        button_download  = (Button) findViewById(R.id.button_download);

        button_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goListe = new Intent(getApplicationContext(), ActivityDownloadAll.class);
                // Also started for result, so the menu is rebuilt when the download screen
                // returns.
                startActivityForResult(goListe, 19112013);

            }
        });

        layout_download = (LinearLayout) findViewById(R.id.layout_download);

        boolean shouldHideDownload = preferences.getBoolean("hide_button_download", false);
        if (shouldHideDownload) {
            layout_download.setVisibility(View.GONE);
        } else {
            layout_download.setVisibility(View.VISIBLE);
        }

        layout_pro = (LinearLayout) findViewById(R.id.layout_pro);
        bouton_go_pro = (Button) findViewById(R.id.button_go_pro);

        // In PRO_MODE the upgrade row is hidden and its button gets no listener.
        if (Constants.PRO_MODE) {
            layout_pro.setVisibility(View.GONE);
        } else {

            bouton_go_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
                	// Create a tracker you can use to send events. 
        			EasyTracker easyTracker = EasyTracker.getInstance(MainMenuActivity.this);
        			
        			easyTracker.send(MapBuilder
                		      .createEvent("Spy",
                		                   "Click go pro",
                		                   null,   
                		                   null)            
                		      .build()
                		      );
                	
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telrarel.gtaVcarspro")));
                    } catch (ActivityNotFoundException e) {
                        // No app on the device opens store pages.
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (!Constants.PRO_MODE) {
            // Recreated on every resume, and only outside PRO_MODE. That keeps it null in
            // PRO_MODE, which showAdd relies on.
            interstitial_quit = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");

            ChronoPopupManager chrono = new ChronoPopupManager(5);

            // The launch counter below only advances on resumes where this popup is not shown. A
            // true result is treated as the popup having been displayed.
            if (!chrono.showOrNotThePopup(this)) {
                // If we do not show the chrono popup, we check if we have to show an Ad
                int nbOfLaunchs = preferences.getInt(KEY_NB_LAUNCHS, 1);
                nbOfLaunchs++;
                preferences.edit().putInt(KEY_NB_LAUNCHS, nbOfLaunchs).commit();

                // TODO Change the % here to show more or less often an Ad
                if ((nbOfLaunchs % 4) == 0) {
                    interstitial_start = new InterstitialAd(this, "ca-app-pub-0000000000000000/1111111111"); // NOTE : Interstitial for START
                    AdRequest adRequest = new AdRequest(); // Request for Intersititial ad 
                    interstitial_start.loadAd(adRequest);
                    // The listener is this activity, whose onReceiveAd shows interstitial_start as
                    // soon as it has loaded.
                    interstitial_start.setAdListener(this); // So that its shows when ready
                    
                }
            }else{
            	// If chronoPic is visible, then send the event
            	// Create a tracker you can use to send events. 
    			EasyTracker easyTracker = EasyTracker.getInstance(this);
    			
    			easyTracker.send(MapBuilder
            		      .createEvent("ChronoPopup",
            		                   "ChronoPopup displayed !",
            		                   null,   
            		                   null)            
            		      .build()
            		      );
            }
            
            // Preloaded on every non-pro resume, so it is ready when quit or back is pressed.
            AdRequest adRequestQuit = new AdRequest();
            interstitial_quit.loadAd(adRequestQuit);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks the quit interstitial to show before the default back handling closes the activity.
        showAdd(interstitial_quit);
        super.onBackPressed();

    }

    /**
     * Show the add if not NULL
     * @param interstitial_quit The InterstitialAd to show
     */
    public void showAdd(InterstitialAd interstitial_quit) {
        // The null check covers PRO_MODE and a start interstitial that was never created on this
        // launch.
        if (interstitial_quit != null) {
            interstitial_quit.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result, including the companion app's. The rebuild
        // re-reads the preferences that hide the rate and download rows.
        initComponent();
    }

    // ----------------------
    // / AdListener overrides
    // ----------------------
    @Override
    public void onDismissScreen(Ad ad) {
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
    }

    @Override
    public void onLeaveApplication(Ad ad) {
    }

    @Override
    public void onPresentScreen(Ad ad) {
    }

    /**
     * Only interstitial_start registers this activity as its listener, so a received ad here is
     * the start interstitial.
     */
    @Override
    public void onReceiveAd(Ad ad) { // to start an Interstital Ad show this
        showAdd(interstitial_start);
    }

    // ---------------
    // MENU
    // ---------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so handled items consume the event. Unknown items return false and let
        // the system continue.
        boolean resultat=true;

        switch (item.getItemId()) {
            case R.id.menu_preferences :
                Intent intentPrefs = new Intent(getApplicationContext(), PreferencesActivity.class);
                startActivityForResult(intentPrefs, code_activity_preferences);
                break;

            default:
                resultat=false;

        }
        return resultat;
    }
    
    @Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		// Only the analytics tracker is stopped in onStop; the AdBuddiz call here has no matching
		// stop in this class.
		AdBuddiz.getInstance().onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
