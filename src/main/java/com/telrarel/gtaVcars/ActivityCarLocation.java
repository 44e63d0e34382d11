package com.telrarel.gtaVcars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalralio.tileview.TileView;
import com.jalralio.tileview.hotspots.HotSpot;
import com.jalralio.tileview.hotspots.HotSpotEventListener;
import com.jalralio.tileview.markers.MarkerEventListener;

import java.util.ArrayList;

import utils.Connexions;
import utils.Constants;
import utils.GTACar;
import utils.GTADatas;
import utils.ImageViewPoint;
import utils.Position;
import utils.SampleCallout;

/**
 * The game map: an official marker for each stored car that has a position, and the positions
 * that players sent for the car of the intent (intent_carID_for_images). A long press on the map
 * adds a position for that car, a long press on a player's marker deletes it.
 */
public class ActivityCarLocation extends Activity {

	// Les positions des voitures sont en pixels d'une carte de 2000 x 3000
	private static final int MAP_WIDTH = 2000;
	private static final int MAP_HEIGHT = 3000;
	private final String FAIL_RECUP = "notstored";

	private SharedPreferences preferences;
	private TileView tileView;
	private SampleCallout callout;
	private ArrayList<GTACar> listeVoitures = new ArrayList<GTACar>();
	// Voiture dont on affiche les positions des joueurs (null si absente de la liste)
	private GTACar currentCar;
	private int carID;
	private final ArrayList<ImageViewPoint> pointsJoueurs = new ArrayList<ImageViewPoint>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_location);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		carID = getIntent().getIntExtra(Constants.Intents.intent_carID_for_images, 0);

		//Recup de la liste stockee par l'ecran precedent
		String json = preferences.getString(Constants.Preferences.stock_liste_voitures, FAIL_RECUP);
		if (!json.equals(FAIL_RECUP)) {
			try {
				ArrayList<GTACar> liste = new Gson().fromJson(json, new TypeToken<ArrayList<GTACar>>() {
				}.getType());
				if (liste != null) listeVoitures = liste;
			} catch (JsonSyntaxException e) {
				// Liste illisible : la carte s'affiche sans marqueur officiel
			}
		}
		for (GTACar car : listeVoitures) {
			if (car.getId() == carID) currentCar = car;
		}

		initComponents();
		chargerPositions(false, 0, 0, 0);
	}

	private void initComponents() {
		tileView = new TileView(this);
		tileView.setSize(MAP_WIDTH, MAP_HEIGHT);
		tileView.setMapDrawable(R.drawable.gta_map);
		((FrameLayout) findViewById(R.id.layout_map)).addView(tileView);

		//Marqueurs officiels
		for (GTACar car : listeVoitures) {
			if (car.hasAPosition()) {
				ImageViewPoint point = creerPoint(ImageViewPoint.TYPE_OFFICIAL, 0, car);
				tileView.addMarker(point, car.getCarX(), car.getCarY());
			}
		}

		tileView.addMarkerEventListener(new MarkerEventListener() {
			@Override
			public void onMarkerTap(View view, int x, int y) {
				fermerCallout();
				GTACar car = (GTACar) view.getTag();
				if (car == null) return;
				callout = new SampleCallout(ActivityCarLocation.this, car.getFullName(),
						GTADatas.getTranslatedType(ActivityCarLocation.this, car.getType()));
				// Le bas de la bulle se pose sur le haut du marqueur
				tileView.addCallout(callout, x, y - view.getHeight() / 2);
				callout.transitionIn();
			}

			@Override
			public void onMarkerLongTap(View view, int x, int y) {
				fermerCallout();
				ImageViewPoint point = (ImageViewPoint) view;
				// Les positions officielles ne se suppriment pas
				if (point.isCustomOnline() || point.isCustomOffline()) {
					supprimerPosition(point);
				}
			}
		});

		// Un hot spot sur toute la carte : tap pour fermer la bulle, appui long pour ajouter
		HotSpot hotSpot = new HotSpot(0, 0, MAP_WIDTH, MAP_HEIGHT);
		hotSpot.setHotSpotEventListener(new HotSpotEventListener() {
			@Override
			public void onHotSpotTap(HotSpot hotSpot, int x, int y) {
				fermerCallout();
			}

			@Override
			public void onHotSpotLongTap(HotSpot hotSpot, final int x, final int y) {
				fermerCallout();
				new AlertDialog.Builder(ActivityCarLocation.this)
						.setTitle(R.string.location_add_title)
						.setMessage(R.string.location_add_message)
						.setPositiveButton(R.string.location_mode_story, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chargerPositions(true, x, y, ImageViewPoint.TYPE_OFFLINE);
							}
						})
						.setNegativeButton(R.string.location_mode_online, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chargerPositions(true, x, y, ImageViewPoint.TYPE_ONLINE);
							}
						})
						.show();
			}
		});
		tileView.addHotSpot(hotSpot);

		Button helpButton = (Button) findViewById(R.id.button_help_location);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ActivityPopupHelpLocation.class));
			}
		});
	}

	private ImageViewPoint creerPoint(int type, int positionId, GTACar car) {
		ImageViewPoint point = new ImageViewPoint(this);
		point.setType(type);
		point.setPosition_id(positionId);
		point.setTag(car);
		if (type == ImageViewPoint.TYPE_ONLINE) point.setImageResource(R.drawable.marker_online);
		else if (type == ImageViewPoint.TYPE_OFFLINE) point.setImageResource(R.drawable.marker_story);
		else point.setImageResource(R.drawable.marker_official);
		return point;
	}

	private void fermerCallout() {
		if (callout != null) {
			tileView.removeCallout(callout);
			callout = null;
		}
	}

	/**
	 * Off the main thread: sends the new position first when ajouter is true, then reads the car's
	 * positions from the server and shows them in place of the old player markers.
	 */
	private void chargerPositions(final boolean ajouter, final int x, final int y, final int mode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<Position> positions = null;
				if (!ajouter || Connexions.ajouterPosition(carID, x, y, mode)) {
					positions = Connexions.getPositions(ActivityCarLocation.this, carID);
				}
				final ArrayList<Position> resultat = positions;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						afficherPositions(resultat);
					}
				});
			}
		}).start();
	}

	private void afficherPositions(ArrayList<Position> positions) {
		// null : pas de connexion, les marqueurs restent tels quels
		if (positions == null) {
			Toast.makeText(this, R.string.toast_error_send, Toast.LENGTH_LONG).show();
			return;
		}
		for (ImageViewPoint point : pointsJoueurs) {
			tileView.removeMarker(point);
		}
		pointsJoueurs.clear();
		for (Position pos : positions) {
			ImageViewPoint point = creerPoint(pos.getMode(), pos.getId(), currentCar);
			pointsJoueurs.add(point);
			tileView.addMarker(point, pos.getPos_x(), pos.getPos_y());
		}
	}

	private void supprimerPosition(final ImageViewPoint point) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = Connexions.deletePosition(point.getPosition_id());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							tileView.removeMarker(point);
							pointsJoueurs.remove(point);
						} else {
							Toast.makeText(ActivityCarLocation.this, R.string.toast_error_send, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}).start();
	}
}
