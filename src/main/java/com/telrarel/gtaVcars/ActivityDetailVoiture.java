/*
 * Shows the detail screen for one car. onCreate reads the car list that another screen stored as
 * JSON in the default shared preferences and picks the car at the position given in the intent.
 * initComponents then fills every view from that car and wires the buttons. The banner and a
 * counted interstitial load only when Constants.PRO_MODE is false, and this activity listens to
 * the interstitial so it can show it once it arrives. Statistic bars are sized in a layout
 * listener because they depend on a measured width. Every handler reads the shared currentCar
 * field, so it must be set before initComponents runs.
 */
package com.telrarel.gtaVcars;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;

import utils.Constants;
import utils.GTACar;
import utils.GTADatas;

public class ActivityDetailVoiture extends ActionBarActivity implements AdListener {
	
	private SharedPreferences preferences;
	
	/**
	 * Default that getString returns when the car list key is absent; comparing against it tells
	 * onCreate that no list was stored.
	 */
	private final String FAIL_RECUP = "notstored";
    /**
     * An interstitial is requested when the stored view count, read before this view adds one, is
     * a multiple of this value: counts 0, 5, 10 fall on the 1st, 6th and 11th views.
     */
    private final int NUMBER_OF_DISPLAY_BEFORE_AD = 5;

	/**
	 * Reads position and carID from the intent; each defaults to 0 when its extra is missing.
	 */
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        setContentView(R.layout.activity_detail_voiture);
        
        position = getIntent().getIntExtra(Constants.Intents.intent_position_list,0);
        carID = getIntent().getIntExtra(Constants.Intents.intent_carID_for_images,0);
        
        //Options imageloader
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_mini) //Loader anim
		.showImageForEmptyUri(R.drawable.car_icon2) //Affichage si image vide
		.showImageOnFail(R.drawable.no_internet) //Affichage si erreur de chargement
		.cacheInMemory(true) //cache mémoire
		.cacheOnDisc(true) //cache disque
		.displayer(new RoundedBitmapDisplayer(5)) //border angle
		.build();
        
        //Essai recupe des datas
     	Gson gson = new Gson();
		String json = preferences.getString(Constants.Preferences.stock_liste_voitures, FAIL_RECUP);
		// With no stored list there is no car to show, so the activity closes and returns before
		// initComponents, which would otherwise read a null currentCar.
		if(json.equals(FAIL_RECUP)){
			ActivityDetailVoiture.this.finish(); //Pour pas se manger un foirage
			return;
		}else{
			try {			
				// Gson needs arrayType to build GTACar elements instead of generic maps.
				listeVoitures = gson.fromJson(json, arrayType);
				//Ensuite on récupère notre GTACar
				try {
					currentCar = listeVoitures.get(position); //Position fourni par l'intent
				}
				catch (Exception e) {
					// A position outside the list, such as 12 in a list of 10, throws here and
					// falls back to the first car.
					currentCar =  listeVoitures.get(0);
				}

			} catch (JsonSyntaxException e) {
				// Malformed JSON falls back to GTADatas, looked up by the carID extra instead of
				// by position.
				GTADatas datas = new GTADatas(ActivityDetailVoiture.this);
		  		currentCar = datas.getCar(carID);
			}
		}

        initComponents();
    }
	
	private void initComponents() {
		//Pub
	    if(Constants.PRO_MODE==false){
	    	adView = (AdView)this.findViewById(R.id.adView);

		    AdRequest adRequest = new AdRequest();

		    adView.loadAd(adRequest); //Lancement pub
		    
		    //Comptage pub pour interstitial
		    int numberOfAds = preferences.getInt(Constants.Preferences.stock_launch_pub, 0);
			// The count is read before it is incremented, so the value tested below is the number
			// of earlier views.
			SharedPreferences.Editor prefsEditor = preferences.edit();

			prefsEditor.putInt(Constants.Preferences.stock_launch_pub,numberOfAds + 1);
			// commit writes synchronously, so the new count is saved before any ad request starts.
			prefsEditor.commit();
			
			if((numberOfAds%NUMBER_OF_DISPLAY_BEFORE_AD)==0){
		    	//Interstitial
				
				interstitial = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				AdRequest adRequest2 = new AdRequest();
				// The interstitial is only loaded here; it is shown later from onReceiveAd once
				// its ad arrives.
				interstitial.loadAd(adRequest2);
	    		interstitial.setAdListener(this);
	    		
	    	}
	    }
		
		Button searchButton = (Button)findViewById(R.id.button_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
	      EasyTracker easyTracker = EasyTracker.getInstance(ActivityDetailVoiture.this);
	      // Records an analytics event on each press of the search button, before the search
	      // intent starts.
	      easyTracker.send(MapBuilder.createEvent("Spy",     // Event category (required)
                  "Research vehicle",  // Event action (required)
                  null,          // Event label
                  null)            // Event value
                  .build());
	      
	      
	      Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
	      // The query is "GTA V " followed by make and model, separated by a space.
	      intent.putExtra("query", "GTA V "+currentCar.getMarque()+" "+currentCar.getModele());
	      startActivity(intent);
	    }
	    });
		
		Button bouton_more_pics  = (Button)findViewById(R.id.button_more_pics);
		
		bouton_more_pics.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
		    	Intent intent = new Intent(getApplicationContext(), ActivityDetailImages.class);
		    	// The images screen receives the car's id and full name, not its list position.
		    	intent.putExtra(Constants.Intents.intent_carID_for_images, currentCar.getId());
		    	intent.putExtra(Constants.Intents.intent_carName_for_images , currentCar.getFullName());
		    	startActivity(intent);
		    }
		});
		
		Button bouton_car_location  = (Button)findViewById(R.id.button_car_location);
		
		bouton_car_location.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
		    	Intent intent = new Intent(getApplicationContext(), ActivityCarLocation.class);
		    	intent.putExtra(Constants.Intents.intent_carID_for_images, currentCar.getId());
		    	
		    	//Je mets à jour le carID de la liste stockée
		    	ArrayList<GTACar> liste = new ArrayList<GTACar>();
		    	liste.add(currentCar);
		    			    
		    	// Overwrites the stored list with a JSON array holding only the current car;
		    	// commit is synchronous, so the value is written before the next activity starts.
		    	SharedPreferences.Editor prefsEditor = preferences.edit();
		    
		   		Gson gson = new Gson();
		   		String json = gson.toJson(liste);
		   		prefsEditor.putString(Constants.Preferences.stock_liste_voitures, json);
		   		prefsEditor.commit();
		   		
		   		//Lancement activite suivante
		   		startActivity(intent);
		    }
		});
		
		bouton_car_location.setEnabled(true);
		
		//Imageview
		iv_detail_voiture = (ImageView) findViewById(R.id.iv_detail_voiture);

		// For an id of 12 the URL is the base URL followed by "v12.jpg"; it is final so the click
		// listener below can pass the same URL to the full-screen popup.
		final String imageUrl = Constants.URLIMAGE_VOITURES + "v" +currentCar.getId() +".jpg";
		
		ImageLoader.getInstance()
		.displayImage(imageUrl, iv_detail_voiture , options , new SimpleImageLoadingListener() {
		 @Override
		 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		  // Sets the loaded bitmap on the view when loading completes, in addition to the loader's
		  // own display with the rounded options.
		  iv_detail_voiture.setImageBitmap(loadedImage);
		 }
		});
		
		iv_detail_voiture.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent goImage = new Intent(getApplicationContext(), ActivityPopupFull.class);
			goImage.putExtra(Constants.Intents.intent_iamge_url, imageUrl);
			startActivity(goImage);
			}
		});
	    
		TextView tv_marque = (TextView) findViewById(R.id.ligne_marque);
		TextView tv_modele = (TextView) findViewById(R.id.ligne_modele);
		TextView tv_type = (TextView) findViewById(R.id.ligne_type);
		TextView tv_prix = (TextView) findViewById(R.id.ligne_prix);
		TextView tv_prix_achat = (TextView) findViewById(R.id.ligne_prix_achat);
		
		tv_marque.setText(currentCar.getMarque());
		tv_modele.setText(currentCar.getModele());
		// GTADatas turns the car's stored type into a localized label.
		tv_type.setText(GTADatas.getTranslatedType(ActivityDetailVoiture.this, currentCar.getType()));
		
		// A sale price of zero or below shows the "no sale price" string; positive values get
		// locale grouping, so 1500000 becomes "1,500,000 $" in an English locale.
		if(currentCar.getPrix_vente()>0){
			tv_prix.setText(String.format("%,d", currentCar.getPrix_vente())+" $");
		}else{
			tv_prix.setText(getString(R.string.prix_pas_de_prix_vente));
		}
		
		if(currentCar.getPrix_achat()>0){
			tv_prix_achat.setText(String.format("%,d", currentCar.getPrix_achat())+" $");
		}else if(currentCar.getPrix_achat()==0){
			tv_prix_achat.setText("Free");
		}else{
			tv_prix_achat.setText(getString(R.string.prix_pas_de_prix_achat));
		}
		
		//Initiaoisation des lignes de stats
		TextView ligne_tv_speed = (TextView) findViewById(R.id.ligne_tv_speed);
		TextView ligne_tv_acceleration = (TextView) findViewById(R.id.ligne_tv_acceleration);
		TextView ligne_tv_freinage = (TextView) findViewById(R.id.ligne_tv_freinage);
		TextView ligne_tv_traction= (TextView) findViewById(R.id.ligne_tv_traction);
		
		ligne_tv_speed.setText(String.valueOf(currentCar.getVitesse()));
		ligne_tv_acceleration.setText(String.valueOf(currentCar.getAcceleration()));
		ligne_tv_freinage.setText(String.valueOf(currentCar.getFreinage()));
		ligne_tv_traction.setText(String.valueOf(currentCar.getTraction()));
		
		final ImageView iv_ligne_speed = (ImageView) findViewById(R.id.iv_ligne_speed); 
		final ImageView iv_ligne_acceleration = (ImageView) findViewById(R.id.iv_ligne_acceleration); 
		final ImageView iv_ligne_freinage = (ImageView) findViewById(R.id.iv_ligne_freinage);
		final ImageView iv_ligne_traction = (ImageView) findViewById(R.id.iv_ligne_traction);
		
		
		//size after view load
		ll_temoin_taille = (LinearLayout) findViewById(R.id.ll_temoin_taille);
		ViewTreeObserver vto = ll_temoin_taille.getViewTreeObserver(); 

		// The bar widths need the measured width, which is only known after layout. The listener
		// removes itself once the widths are set, since setting them asks for another layout pass.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		  @Override 
		  public void onGlobalLayout() {
		    ll_temoin_taille.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    // The measured width of the reference layout is the full-scale length against which
		    // each statistic bar is scaled.
		    int temoinSize = ll_temoin_taille.getMeasuredWidth();
		    
		    // Each bar is the floored fraction stat/10 of the reference width, minus 60 pixels;
		    // with a width of 600 and a stat of 8 the bar becomes 480 - 60 = 420 pixels.
		    int xSpeed = (int) Math.floor(temoinSize * currentCar.getVitesse() / 10.0 ) - 60;
		    int xAcceleration = (int) Math.floor(temoinSize * currentCar.getAcceleration() / 10.0 ) - 60;
		    int xFreinage= (int) Math.floor(temoinSize * currentCar.getFreinage() / 10.0 ) - 60;
		    int xTraction = (int) Math.floor(temoinSize * currentCar.getTraction() / 10.0 ) - 60;
		    
		    // The same LayoutParams object is edited and set back; setLayoutParams is what makes
		    // the new width take effect.
		    ViewGroup.LayoutParams params = iv_ligne_speed.getLayoutParams();
		    params.width = xSpeed;
		    iv_ligne_speed.setLayoutParams(params);
		    
		    params = iv_ligne_acceleration.getLayoutParams();
		    params.width = xAcceleration;
		    iv_ligne_acceleration.setLayoutParams(params);
		    
		    params = iv_ligne_freinage.getLayoutParams();
		    params.width = xFreinage;
		    iv_ligne_freinage.setLayoutParams(params);
		    
		    params = iv_ligne_traction.getLayoutParams();
		    params.width = xTraction;
		    iv_ligne_traction.setLayoutParams(params);

		  } 
		});
		
		TextView tv_influence = (TextView)findViewById(R.id.ligne_influence);
		TextView tv_top_speed = (TextView)findViewById(R.id.ligne_top_speed);
		TextView tv_acceleration_100 = (TextView)findViewById(R.id.ligne_acceleration_100);
		TextView tv_engine = (TextView)findViewById(R.id.ligne_engine);
		
		tv_influence.setText(currentCar.getInfluence());
		
		double topSpeed = currentCar.getTopSpeed();
		// Dividing km/h by 1.609 and rounding gives mph, so 200 km/h becomes 124 mph.
		long topSpeedMph = Math.round(topSpeed/1.609);
				
		
		// A top speed of 0 or less clears the text instead of showing a zero speed.
		if(topSpeed>0)tv_top_speed.setText(String.valueOf(topSpeed)+"km/h  /  "+String.valueOf(topSpeedMph)+" mph");
		else tv_top_speed.setText("");
		tv_acceleration_100.setText(currentCar.getAcceleration100());
		tv_engine.setText(currentCar.getEngine());
		
		TextView tv_additional_mod = (TextView)findViewById(R.id.ligne_additional);
		TextView tv_capacity = (TextView)findViewById(R.id.ligne_capacity);
		
		tv_additional_mod.setText(currentCar.getTranslatedAdditional(ActivityDetailVoiture.this));
		// A capacity above 0 shows the number and a localized suffix; anything else shows "???".
		if(currentCar.getCapacity()>0)tv_capacity.setText(String.valueOf(currentCar.getCapacity())+ " "+ getString(R.string.ligne_capacity_2));
		else tv_capacity.setText("???");
		
		LinearLayout layout_comment = (LinearLayout)findViewById(R.id.layout_comment);
		// An empty comment hides the whole comment block with GONE, so it takes no space in the
		// layout.
		if(currentCar.getComment().equals("")){
			layout_comment.setVisibility(LinearLayout.GONE);
		}else{
			TextView ligne_comment = (TextView)findViewById(R.id.ligne_comment);
			ligne_comment.setText(currentCar.getComment());
		}
		
	}
	
	@Override
	public void onBackPressed(){
		// Closes this activity directly.
		finish();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop, so analytics covers the period this screen is
	    // visible.
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onDestroy() {
	    // The banner is looked up and loaded only outside pro mode.
	    if (adView != null) adView.destroy();
	    super.onDestroy();
	}
	
	//Pub
	private AdView adView;
	private InterstitialAd interstitial;
	
	@Override
	public void onDismissScreen(Ad arg0) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Shows the interstitial as soon as its ad arrives; the identity check ignores any other
		// ad passed to this listener.
		if (ad == interstitial) {
	        interstitial.show();
	    }
		
	}
	

	// Voiture passées depuis main
	ArrayList<GTACar> listeVoitures;
	/**
	 * Set once in onCreate and read by every click and layout listener in initComponents.
	 */
	GTACar currentCar;
	int position;
    int carID;
    
    //Imageview
    ImageView iv_detail_voiture;
    
    
    //Layout number chiffre
    LinearLayout ll_temoin_taille;
    
	//Image loader
	DisplayImageOptions options;
	
	Type arrayType = new TypeToken<ArrayList<GTACar>>() {
	}.getType();
	Button bouton_go_liste;
	Button bouton_car_location;
	Button bouton_more_pics;
}
