/*
 * Shows cars from CarDataBase in a ListView and lets the user re-query them by search text and by
 * a sort order picked from a bottom-bar QuickAction menu, where picking the same criterion again
 * flips between descending and ascending. Two fields, currentText and currentOrder, are the state
 * the callbacks share: the search view and the order menu update them, and these callbacks, the
 * display menu and the filter activity's return all call refreshList, which queries the database
 * again and installs a new adapter. A second menu sets static display flags and the display label,
 * or opens the map. Tapping a row or choosing the map first stores the displayed list as JSON in
 * default shared preferences.
 */
package com.telrarel.gtaVcars;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import utils.AdaptateurListe;
import utils.CarDataBase;
import utils.Constants;
import utils.GTACar;
import utils.ScrollableTextView;

public class ActivityCarList extends ActionBarActivity {

	private ListView listeCars;
	private CarDataBase database;
	/**
	 * List backing the current adapter; refreshList replaces list and adapter together, so a row
	 * position from the ListView always indexes this list.
	 */
	private ArrayList<GTACar> listeVoituresAffichee;

	// Texte et ordre actuels
	private String currentText = "";
	/**
	 * Holds one Constants ORDER_* value; it starts at ORDER_TYPE, so the first
	 * refreshButtonOrderText call shows the type label.
	 */
	private int currentOrder = Constants.ORDER_TYPE;

	// Pro version
	private AdView adView;

	// SearchView
	private SearchView searchView;

	// BottomBar
	private ScrollableTextView  button_order_2,  button_display_2;
	/**
	 * Containers whose taps open the order and display menus; the ScrollableTextViews only show
	 * the current choice.
	 */
	private LinearLayout layoutOrder, layoutDisplay;
	private ScrollableTextView button_filter;

	/**
	 * Set by the display menu and not read in this class; being static, their values outlive this
	 * activity instance.
	 */
	public static boolean DISPLAY_ONLY_FAVORITES = false, DISPLAY_ONLY_2_PERSONS = false,
			DISPLAY_ONLY_4_PERSONS = false;

	// Preference data
	private SharedPreferences preferences;

	// Request Codes
	private final static int requestFilter = 1;



	/**
	 * The preferences are loaded before initComponent, so they are ready when a list or map click
	 * writes the car list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initComponent, because every findViewById there reads
		// from it.
		setContentView(R.layout.activity_carlist);

		// Load the shared preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// All wiring happens once here; the options menu and search view are wired later, in
		// onCreateOptionsMenu.
		initComponent();
	}


	public void initComponent() {
		// In pro mode the ad is never requested and adView stays null.
		if (!Constants.PRO_MODE) {
			adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}

		listeCars = (ListView) findViewById(R.id.listView_cars);

		database = new CarDataBase(this);
		// The first list comes from getAllCars; later lists come only from refreshList's
		// partial-name query.
		listeVoituresAffichee = database.getAllCars();

		// Set up the ListView Adapter
		listeCars.setAdapter(new AdaptateurListe(this, listeVoituresAffichee));

		button_filter = (ScrollableTextView) this.findViewById(R.id.button_filter);
		button_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ActivityPopupFiltre.class);
				// onActivityResult refreshes the list whatever this activity returns.
				startActivityForResult(intent, ActivityCarList.requestFilter);
			}
		});

		layoutOrder = (LinearLayout) this.findViewById(R.id.layoutOrder);
		// Create Actionitem
		ActionItem action_type = new ActionItem(Constants.ORDER_TYPE, getString(R.string.orders_type), getResources().getDrawable(R.drawable.icon_category));
		ActionItem action_sell_price = new ActionItem(Constants.ORDER_SELL_PRICE_DESC, getString(R.string.orders_sell), getResources().getDrawable(R.drawable.icon_vente));
		ActionItem action_purchase_price = new ActionItem(Constants.ORDER_PURCHASE_PRICE_DESC, getString(R.string.orders_purchase), getResources().getDrawable(R.drawable.icon_achat));
		ActionItem action_speed = new ActionItem(Constants.ORDER_SPEED_DESC, getString(R.string.orders_speed), getResources().getDrawable(R.drawable.icon_vitesse));
		ActionItem action_acceleration = new ActionItem(Constants.ORDER_ACCELERATION_DESC, getString(R.string.orders_acceleration), getResources().getDrawable(R.drawable.icon_acceleration));
		ActionItem action_best_stats = new ActionItem(Constants.ORDER_BEST_STATS, getString(R.string.orders_best_stats), getResources().getDrawable(R.drawable.icon_best));
		ActionItem action_traction = new ActionItem(Constants.ORDER_TRACTION_DESC, getString(R.string.orders_traction), getResources().getDrawable(R.drawable.icon_traction));
		ActionItem action_brand_name = new ActionItem(Constants.ORDER_BRAND_NAME_DESC, getString(R.string.orders_alphabetical_brand), getResources().getDrawable(R.drawable.icon_brand));
		ActionItem action_model_name = new ActionItem(Constants.ORDER_MODEL_NAME_DESC, getString(R.string.orders_alphabetical_model), getResources().getDrawable(R.drawable.icon_model));

		// The click handler below switches on action ids, not positions, so changing the order of
		// the addActionItem calls does not change which sort is chosen.
		final QuickAction quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(action_type);
		quickAction.addActionItem(action_sell_price);
		quickAction.addActionItem(action_purchase_price);
		quickAction.addActionItem(action_speed);
		quickAction.addActionItem(action_acceleration);
		quickAction.addActionItem(action_traction);
		quickAction.addActionItem(action_best_stats);
		quickAction.addActionItem(action_brand_name);
		quickAction.addActionItem(action_model_name);

		button_order_2 = (ScrollableTextView) this.findViewById(R.id.button_order_2);
		// The order label stays hidden until refreshButtonOrderText runs at the end of
		// initComponent.
		button_order_2.setVisibility(View.INVISIBLE);
		layoutOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});


		// Each sortable criterion toggles. For example, if currentOrder is ORDER_SPEED_DESC,
		// tapping speed sets ORDER_SPEED_ASC; tapping again finds currentOrder is not DESC, so it
		// returns to ORDER_SPEED_DESC. Picking another criterion always starts at its DESC value.
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// here we can filter which action item was clicked with pos or actionId parameter
				/**
				 * Le système de tri que j'utilise sera décalé de 1 pour le tri descroissant.
				 * ie : "id" = 0 dans la liste ActionItem et "id" = 1 si on substracte 1 ou si on ajoute 1.
				 */
				switch (actionId) {
					// Type ordering has no reverse, so tapping it again leaves the order
					// unchanged.
					case Constants.ORDER_TYPE:
						currentOrder = actionId;
						break;

					case Constants.ORDER_SELL_PRICE_DESC:
						if (currentOrder == Constants.ORDER_SELL_PRICE_DESC) currentOrder = Constants.ORDER_SELL_PRICE_ASC;
						else currentOrder = actionId;
						break;

					case Constants.ORDER_SPEED_DESC:
						if (currentOrder == Constants.ORDER_SPEED_DESC) currentOrder = Constants.ORDER_SPEED_ASC;
						else currentOrder = actionId;
						break;


					case Constants.ORDER_PURCHASE_PRICE_DESC:
						if (currentOrder == Constants.ORDER_PURCHASE_PRICE_DESC) currentOrder = Constants.ORDER_PURCHASE_PRICE_ASC;
						else currentOrder = actionId;
						break;

					case Constants.ORDER_ACCELERATION_DESC:
						if (currentOrder == Constants.ORDER_ACCELERATION_DESC) currentOrder = Constants.ORDER_ACCELERATION_ASC;
						else currentOrder = actionId;
						break;

					// Best stats toggles with ORDER_WORSE_STATS rather than an ASC constant.
					case Constants.ORDER_BEST_STATS:
						if (currentOrder == Constants.ORDER_BEST_STATS) currentOrder = Constants.ORDER_WORSE_STATS;
						else currentOrder = actionId;
						break;

					case Constants.ORDER_TRACTION_DESC:
						if (currentOrder == Constants.ORDER_TRACTION_DESC) currentOrder = Constants.ORDER_TRACTION_ASC;
						else currentOrder = actionId;
						break;

					case Constants.ORDER_BRAND_NAME_DESC:
						if (currentOrder == Constants.ORDER_BRAND_NAME_DESC) currentOrder = Constants.ORDER_BRAND_NAME_ASC;
						else currentOrder = actionId;
						break;

					case Constants.ORDER_MODEL_NAME_DESC:
						if (currentOrder == Constants.ORDER_MODEL_NAME_DESC) currentOrder = Constants.ORDER_MODEL_NAME_ASC;
						else currentOrder = actionId;
						break;

					// Any id not listed is stored as is; refreshButtonOrderText then hides the
					// label if it has no case for it.
					default:
						currentOrder = actionId;
						break;
				}

				// The label is updated before the list is queried again, so both reflect the new
				// currentOrder.
				refreshButtonOrderText();
				refreshList();
			}
		});


		layoutDisplay = (LinearLayout) this.findViewById(R.id.layoutDisplay);
		button_display_2    = (ScrollableTextView)  this.findViewById(R.id.button_display_2);

		// The display label starts at "all", matching the flags' default false values.
		refreshButtonDisplayText(getString(R.string.display_all));


		// Create Actionitem
		ActionItem action_display_all = new ActionItem(Constants.DISPLAY_ALL, getString(R.string.display_all), getResources().getDrawable(R.drawable.favorite_off));
		ActionItem action_display_favorites = new ActionItem(Constants.DISPLAY_FAVORITES, getString(R.string.display_favorites), getResources().getDrawable(R.drawable.favorite_on));
		ActionItem action_show_map = new ActionItem(Constants.SHOW_ON_MAP, getString(R.string.display_map), getResources().getDrawable(R.drawable.gta_map_mini));
		ActionItem action_2_peeps = new ActionItem(Constants.SHOW_2_PEEPS, "2 " + getString(R.string.ligne_capacity_2), getResources().getDrawable(R.drawable.icon_2_peeps));
		ActionItem action_4_peeps = new ActionItem(Constants.SHOW_4_PEEPS, "4 " + getString(R.string.ligne_capacity_2), getResources().getDrawable(R.drawable.icon_4_peeps));

		final QuickAction quickAction2 = new QuickAction(this, 1);
		quickAction2.addActionItem(action_display_all);
		quickAction2.addActionItem(action_display_favorites);
		quickAction2.addActionItem(action_2_peeps);
		quickAction2.addActionItem(action_4_peeps);
		quickAction2.addActionItem(action_show_map);

		layoutDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction2.show(v);
			}
		});


		quickAction2.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
					// Only this choice clears all three flags; the favorites choice leaves the
					// seat-count flags as they were.
					case Constants.DISPLAY_ALL: DISPLAY_ONLY_FAVORITES = DISPLAY_ONLY_2_PERSONS = DISPLAY_ONLY_4_PERSONS = false; refreshButtonDisplayText(getString(R.string.display_all)); break;
					case Constants.DISPLAY_FAVORITES: DISPLAY_ONLY_FAVORITES = true; refreshButtonDisplayText(getString(R.string.display_favorites)); break;
					// The map activity receives the fixed value 1 under the car-ID extra, not a
					// car from the list.
					case Constants.SHOW_ON_MAP: Intent intent = new Intent(getApplicationContext(), ActivityCarLocation.class);
							intent.putExtra(Constants.Intents.intent_carID_for_images, 1);
							SharedPreferences.Editor prefsEditor = preferences.edit();

							// Save the list of cars in the preferences
							Gson gson2 = new Gson();
							String json2 = gson2.toJson(listeVoituresAffichee);
							prefsEditor.putString(Constants.Preferences.stock_liste_voitures, json2);
							// commit writes synchronously, so the JSON is stored before the map
							// activity starts.
							prefsEditor.commit();

							startActivity(intent); break;
					// The two seat-count flags exclude each other, but neither one touches the
					// favorites flag.
					case Constants.SHOW_2_PEEPS: refreshButtonDisplayText("2 " + getString(R.string.ligne_capacity_2)); DISPLAY_ONLY_2_PERSONS = true; DISPLAY_ONLY_4_PERSONS = false;
							   break;
					case Constants.SHOW_4_PEEPS: refreshButtonDisplayText("4 " + getString(R.string.ligne_capacity_2)); DISPLAY_ONLY_4_PERSONS = true; DISPLAY_ONLY_2_PERSONS = false;
								  break;
				}
				// Runs after every choice, including the map, and uses only currentText and
				// currentOrder.
				refreshList();
			}
		});

		/* Gestion du click sur un item de la liste */
		listeCars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent goDetail = new Intent(getApplicationContext(), ActivityDetailVoiture.class);
				goDetail.putExtra(Constants.Intents.intent_position_list, position);

				// The whole displayed list is stored so the detail screen can find the tapped car
				// by its list position.
				SharedPreferences.Editor prefsEditor = preferences.edit();

				// Save the list of cars in the preferences
				Gson gson2 = new Gson();
				String json2 = gson2.toJson(listeVoituresAffichee);
				prefsEditor.putString(Constants.Preferences.stock_liste_voitures, json2);
				// commit is synchronous, so the stored list matches the position extra before the
				// detail activity starts.
				prefsEditor.commit();

				// The id comes from the same list that was just stored, so the position and id
				// extras refer to the same car.
				goDetail.putExtra(Constants.Intents.intent_carID_for_images, listeVoituresAffichee.get(position).getId());
				startActivity(goDetail);
			}
		});

		// Makes the order label visible with the text for the starting ORDER_TYPE.
		refreshButtonOrderText();
	}


	/**
	 * Maps currentOrder to its criterion name, with ↑ for ascending and ↓ for descending. Best
	 * stats shows ↓ and worse stats shows ↑, so both share one name. An unknown order hides the
	 * label and sets empty text.
	 */
	private void refreshButtonOrderText() {
		String text = "";

		// The label is made visible first; only the default branch hides it again.
		button_order_2.setVisibility(View.VISIBLE);

		switch (currentOrder) {
			case Constants.ORDER_TYPE: text = getString(R.string.orders_type); break;
			case Constants.ORDER_SELL_PRICE_ASC: text = getString(R.string.orders_sell) + "  ↑"; break;
			case Constants.ORDER_SELL_PRICE_DESC: text = getString(R.string.orders_sell) + "  ↓"; break;
			case Constants.ORDER_SPEED_ASC: text = getString(R.string.orders_speed) + "  ↑"; break;
			case Constants.ORDER_SPEED_DESC: text = getString(R.string.orders_speed) + "  ↓"; break;
			case Constants.ORDER_PURCHASE_PRICE_ASC: text = getString(R.string.orders_purchase) + "  ↑"; break;
			case Constants.ORDER_PURCHASE_PRICE_DESC: text = getString(R.string.orders_purchase) + "  ↓";break;
			case Constants.ORDER_ACCELERATION_ASC: text = getString(R.string.orders_acceleration) + "  ↑"; break;
			case Constants.ORDER_ACCELERATION_DESC: text = getString(R.string.orders_acceleration) + "  ↓"; break;
			case Constants.ORDER_BEST_STATS: text = getString(R.string.orders_best_stats) + "  ↓";break;
			case Constants.ORDER_WORSE_STATS: text = getString(R.string.orders_best_stats) + "  ↑"; break;
			case Constants.ORDER_TRACTION_ASC: text = getString(R.string.orders_traction) + "  ↑"; break;
			case Constants.ORDER_TRACTION_DESC: text = getString(R.string.orders_traction) + "  ↓"; break;
			case Constants.ORDER_BRAND_NAME_ASC: text = getString(R.string.orders_alphabetical_brand) + "  ↑"; break;
			case Constants.ORDER_BRAND_NAME_DESC: text = getString(R.string.orders_alphabetical_brand) + "  ↓"; break;
			case Constants.ORDER_MODEL_NAME_ASC: text = getString(R.string.orders_alphabetical_model) + "  ↑"; break;
			case Constants.ORDER_MODEL_NAME_DESC: text = getString(R.string.orders_alphabetical_model) + "  ↓";break;

			default: button_order_2.setVisibility(View.INVISIBLE); break;
		}

		button_order_2.setText(text);
	}

	/**
	 * Only the text changes here; each display-menu branch sets its own flags.
	 */
	private void refreshButtonDisplayText(String display) {
		button_display_2.setText(display);
	}


	/**
	 * Initialise le menu qui gère la searchView
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// searchView is assigned only here, after onCreate, so the search listeners do not exist
		// until the menu is built.
		getMenuInflater().inflate(R.menu.menu_explore_action, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		// Closing the search box resets the text filter to empty and lists cars in the current
		// order again.
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				currentText = "";
				refreshList();
				// Returning true lets the action view collapse.
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Returning true lets the action view expand.
				return true;
			}
		});

		// Both submit and every change store the query and re-run the database query, so the list
		// follows each keystroke.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				currentText = query;
				refreshList();
				// Returning false leaves the default submit handling to SearchView.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				currentText = newText;
				refreshList();
				// Returning false leaves SearchView's default handling of the change in place.
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes for any request or result code, including a cancelled filter screen.
		refreshList();
	}

	/**
	 * Cette fonction va récupérer la liste en fonction du texte recherché et de l'ordre de tri.
	 */
	private void refreshList() {
		// The current search text and order both go to the database query. A new adapter is
		// installed rather than the old one updated, so the list and adapter stay in step.
		listeVoituresAffichee = database.getAllCarFromPartialName(currentText, currentOrder);
		listeCars.setAdapter(new AdaptateurListe(this, listeVoituresAffichee));
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // activityStart here is paired with activityStop in onStop, so analytics sees each visible
	    // period.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    // Balances the activityStart call in onStart.
	    EasyTracker.getInstance(this).activityStop(this);
	}

}
