/*
 * Shared integer codes, preference keys, intent-extra keys and server endpoints live here as
 * static members, and no method computes anything. Callers compare against these values or pass
 * them to storage and intents. Codes are distinct within each group but repeat across groups:
 * DISPLAY_FAVORITES and ORDER_SELL_PRICE_ASC are both 1, and SHOW_ON_MAP and ORDER_SELL_PRICE_DESC
 * are both 2. So a code only has meaning next to the group it came from.
 */
package utils;

public class Constants {

	/**
	 * DISPLAY codes form a two-value set, 0 and 1.
	 */
	public final static int DISPLAY_ALL=0;
	public final static int DISPLAY_FAVORITES=1;
	
	/**
	 * Sort codes run without gaps from 0 to 17, and the ascending and descending variants of one
	 * field sit next to each other, e.g. 3 and 4 for speed.
	 */
	public final static int ORDER_TYPE=0;
	public final static int ORDER_SELL_PRICE_ASC=1;
	public final static int ORDER_SELL_PRICE_DESC=2;
	public final static int ORDER_SPEED_ASC=3;
	public final static int ORDER_SPEED_DESC=4;
	public final static int ORDER_PURCHASE_PRICE_ASC=5;
	public final static int ORDER_PURCHASE_PRICE_DESC=6;
	public final static int ORDER_ACCELERATION_ASC=7;
	public final static int ORDER_ACCELERATION_DESC=8;
	public final static int ORDER_BEST_STATS=9;
	public final static int ORDER_WORSE_STATS=10;
	public final static int ORDER_FAVORITE=11;
	public final static int ORDER_TRACTION_ASC=12;
	public final static int ORDER_TRACTION_DESC=13;
	public final static int ORDER_BRAND_NAME_ASC=14;
	public final static int ORDER_BRAND_NAME_DESC=15;
	public final static int ORDER_MODEL_NAME_ASC=16;
	public final static int ORDER_MODEL_NAME_DESC=17;
	
	/**
	 * SHOW codes start at 2, so they do not overlap the two DISPLAY codes.
	 */
	public final static int SHOW_ON_MAP=2;
	public final static int SHOW_2_PEEPS=3;
	public final static int SHOW_4_PEEPS=4;
	
	public final static Boolean PRO_MODE=false;

	public final static String APP_TITLE="GTA V Cars";
	public final static String APP_PNAME="com.example.gtaVcars";
	/**
	 * The suffix is appended directly, with no dot or other separator between the base name and
	 * "pro".
	 */
	public final static String APP_PNAME_PRO=APP_PNAME+"pro";

	public final static String URL_CSV_DATAS="http://carsdata.example/GTACars/voitures_4_6.csv";
	public final static String URL_CSV_DOWNLOAD="http://carsdata.example/GTACars/all_download.csv";

	/**
	 * These URL fields are not final, yet the two image URLs below are built once when the class
	 * initialises. Reassigning URLIMAGES later leaves URLIMAGE_CATEGORY and URLIMAGE_VOITURES on
	 * the old base.
	 */
	public static String URLIMAGES="http://carsdata.example/GTACars/Images/"; 
	public static String URLIMAGE_CATEGORY=URLIMAGES+"categories/";
	public static String URLIMAGE_VOITURES=URLIMAGES+"voitures/";


	public static String URL_SCRIPT_GET_IMAGES="http://carsdata.example/GTACars/Android/getImages.php";
	public static String URL_SCRIPT_UPLOAD_IMAGE="http://carsdata.example/GTACars/Android/upload_picture_android.php";
	public static String URL_SCRIPT_ADD_LOCATION="http://carsdata.example/GTACars/Android/addLocation.php";
	public static String URL_SCRIPT_DELETE_LOCATION="http://carsdata.example/GTACars/Android/deleteLocation.php";
	public static String URL_SCRIPT_GET_LOCATIONS="http://carsdata.example/GTACars/Android/getLocations.php";
	public final static String MY_EMAIL_SEND_PICTURE="photos@carsdata.example";


	/**
	 * Inner classes hold only compile-time String constants, so they are read as
	 * Constants.Preferences.x without any instance.
	 */
	public class Preferences{
		public final static String stock_liste_voitures="stock_liste_voitures";
		public final static String stock_list_loved="stock_list_loved";
		public final static String stock_launch_pub="stockpub";
		public final static String stock_launch_pub_adbuzz="stockpub_adbuzz";

		public final static String pref_ListFilter="preffilter";

	}

	public class Intents{
		public final static String intent_iamge_url="intent_iamge_url";
		public final static String intent_car_location_X="intent_car_location_X";
		public final static String intent_car_location_Y="intent_car_location_Y";
		/**
		 * The value lacks the "intent_" prefix its siblings carry, so refer to the field rather
		 * than retyping the string.
		 */
		public final static String intent_car_location_name="car_location_name";
		public final static String intent_carName_for_images="intent_carName_for_images";
		public final static String intent_carID_for_images="intent_carID_for_images";
		public final static String intent_position_list="intent_position_list";
	}

}
