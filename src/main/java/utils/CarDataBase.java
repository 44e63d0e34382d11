/*
 * Keeps a local SQLite copy of the car catalogue and turns its rows back into GTACar lists for
 * display. On first creation or upgrade, onCreate builds the cars table and fills it from the
 * GTADatas list through addCars and addCar, which insert via the shared dbase field. Each query
 * method opens the readable database and reads every row by column position. It marks cars found
 * in ListeLoved as loved and keeps only cars whose type passes ListFilters. The partial-name
 * search also sorts by a chosen order and applies the favourite and seat-count flags read from
 * ActivityCarList.
 */
package utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrarel.gtaVcars.ActivityCarList;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CarDataBase extends SQLiteOpenHelper {
	
		/**
		 * Only the read half of this lock is taken in the shown methods, around opening the
		 * database and starting a query; read locks do not block one another.
		 */
		private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
		private final Lock readLock = readWriteLock.readLock();
	
	    /**
	     * Also used by SQLiteOpenHelper as the database file name on the device.
	     */
	    public static final String DATABASE_NAME = "GTA_cars";
	    // Database Version
	    private static final int DATABASE_VERSION = 1;	   
	    // Table name
	    private static final String TABLE_CARS = "cars";
	    // Cars Table Columns names
	    private static final String KEY_ID = "id";
	    private static final String KEY_modele = "modele";
	    private static final String KEY_marque = "marque";
	    private static final String KEY_type = "type";
	    private static final String KEY_prix_vente = "prix_vente";
	    private static final String KEY_vitesse = "vitesse";
	    private static final String KEY_freinnage = "freinnage";
	    private static final String KEY_acceleration = "acceleration";
	    private static final String KEY_traction = "traction";
	    private static final String KEY_prix_achat = "prix_achat";
	    private static final String KEY_influence = "influence";
	    private static final String KEY_top_speed = "top_speed";
	    private static final String KEY_acceleration_100 = "acceleration_100";
	    private static final String KEY_engine = "engine";
	    private static final String KEY_additionnal_mod = "additionnal_mod";
	    private static final String KEY_capacity = "capacity";
	    private static final String KEY_posX = "pos_X";
	    private static final String KEY_posY = "posY";
	    private static final String KEY_comment = "comment";
  
	/**
	 * Shared by onCreate, addCar and the query methods: onCreate stores the database it is given
	 * here, and getAllCars and getAllCarFromPartialName overwrite it with the readable database.
	 * addCar inserts through this field, so one of those must have set it before addCar is called
	 * directly.
	 */
	private SQLiteDatabase dbase;
	/**
	 * Passed to the helper as its Context and handed on to GTADatas, ListeLoved and ListFilters.
	 */
	private Activity activity;
	
	/**
	 * Nothing is opened here: SQLiteOpenHelper creates or upgrades the database, calling onCreate
	 * or onUpgrade, on the first getReadableDatabase or getWritableDatabase call.
	 */
	public CarDataBase(Activity activity) {
        super(activity, DATABASE_NAME, null, DATABASE_VERSION);
        this.activity = activity;
    }
	
	 /**
	  * Dropping and recreating the table also refills it, because onCreate ends by inserting every
	  * car from GTADatas, so the table returns to the built-in list.
	  */
	 public void clean(SQLiteDatabase db) {
	        // Drop older table if existed
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARS);	        
	        // Create tables again
	        onCreate(db);
	    }
	 /**
	  * When no database exists yet, opening the writable database first runs onCreate itself;
	  * clean then drops that fresh table and builds and fills it once more.
	  */
	 public void reGenerate(){
		 clean(this.getWritableDatabase());
	 }

	    @Override
	    public void onCreate(SQLiteDatabase db) {    	
	    	// Stored before the inserts because addCar writes through dbase, not through a
	    	// parameter.
	    	dbase = db;
	        // Creating Table
	        String CREATE_CARS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CARS + " ( "
	        		+ KEY_ID + " INTEGER , " 
	        		+ KEY_marque + " TEXT, "	 
	                + KEY_modele + " TEXT, "
	                + KEY_type + " TEXT, "
	                + KEY_prix_vente + " INTEGER,"
	                + KEY_vitesse + " DOUBLE ,"
	                + KEY_freinnage + " DOUBLE ,"
	                + KEY_acceleration + " DOUBLE ,"
	                + KEY_traction + " DOUBLE ,"
	                + KEY_prix_achat + " INTEGER,"
	                + KEY_influence + " TEXT, " 
	                + KEY_top_speed + " DOUBLE ,"
	                + KEY_acceleration_100 + " TEXT ,"
	                + KEY_engine + " TEXT,"
	                + KEY_additionnal_mod + " TEXT,"
	                + KEY_capacity + " INTEGER,"
	                + KEY_posX + " INTEGER,"
	                + KEY_posY + " INTEGER,"   
	                + KEY_comment + " TEXT);";
	        db.execSQL(CREATE_CARS_TABLE);
	        // Runs while the helper is still inside onCreate, so the inserts go through the same
	        // db being created, already stored in dbase.
	        addCars();
	    }
	    
	    private void addCars() {
	    	   
			// Builds a fresh GTADatas from the activity on each call and inserts its cars list one
			// row at a time.
			ArrayList<GTACar> listCars = (new GTADatas(activity)).cars;
	    	for(GTACar car : listCars){
	    		addCar(car);
	    	}
		}

		/**
		 * Both version numbers are ignored: any version change drops the table and reloads the
		 * built-in cars from scratch.
		 */
		@Override
	    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
	        // Drop older table if existed
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARS);	        
	        // Create tables again
	        onCreate(db);
	    }
	   
    /**
     * Maps each GTACar getter to its column. The image name is not stored, since the queries
     * rebuild it from the id.
     */
    public void addCar(GTACar car) {
    	ContentValues values = new ContentValues(); 
    	values.put(KEY_ID,car.getId());
    	values.put(KEY_marque, car.getMarque()); 
        values.put(KEY_modele, car.getModele()); 
        values.put(KEY_type, car.getType()); 
        values.put(KEY_prix_vente, car.getPrix_vente()); 
        values.put(KEY_vitesse, car.getVitesse()); 
        values.put(KEY_freinnage, car.getFreinage());
        values.put(KEY_acceleration, car.getAcceleration());
        values.put(KEY_traction,car.getTraction());
        values.put(KEY_prix_achat,car.getPrix_achat());
        values.put(KEY_influence,car.getInfluence());
        values.put(KEY_top_speed,car.getTopSpeed());
        values.put(KEY_acceleration_100, car.getAcceleration100());
        values.put(KEY_engine,car.getEngine());
        values.put(KEY_additionnal_mod,car.getAdditionnal_mod());
        values.put(KEY_capacity, car.getCapacity());
        values.put(KEY_posX,car.getCarX());
        values.put(KEY_posY,car.getCarY());
        values.put(KEY_comment,car.getComment());
        dbase.insert(TABLE_CARS, null, values);
    }
   
    /**
     * Returns every car whose type passes ListFilters, in the order SQLite returns the rows, with
     * loved flags set from ListeLoved. Unlike the search method, it does not apply the favourites
     * or seat-count flags.
     */
    public ArrayList<GTACar> getAllCars() {
    	ArrayList<GTACar> carList = new ArrayList<GTACar>();
        String selectQuery = "SELECT  * FROM " + TABLE_CARS;
        // Only opening the database and starting the query happen under the lock; rows are read
        // from the cursor after it is released.
        readLock.lock();
        Cursor cursor;
        try{
        	dbase = this.getReadableDatabase();
        	cursor = dbase.rawQuery(selectQuery, null);
        }finally{
        	readLock.unlock();
        }
        // Created once per call, before the loop, so every row is checked against the same loved
        // list and type filter.
        ListeLoved listeLoved = new ListeLoved(activity);
        ListFilters listeFilter = new ListFilters(activity);
        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
            	GTACar car = new GTACar();
            	car.setId(cursor.getInt(0));
            	car.setMarque(cursor.getString(1));
            	car.setModele(cursor.getString(2));
            	car.setType(cursor.getString(3));
            	car.setPrix_vente(cursor.getInt(4));
            	// The image name is derived from the id: a car with id 12 gets v12.
            	car.setImage("v"+car.getId());
            	car.setVitesse(cursor.getDouble(5));
            	car.setFreinage(cursor.getDouble(6));
            	car.setAcceleration(cursor.getDouble(7));
            	car.setTraction(cursor.getDouble(8));
            	car.setPrix_achat(cursor.getInt(9));
            	car.setInfluence(cursor.getString(10));
            	car.setTopSpeed(cursor.getInt(11));
            	car.setAcceleration100(cursor.getString(12));
            	car.setEngine(cursor.getString(13));
            	car.setAdditionnal_mod(cursor.getString(14));
            	car.setCapacity(cursor.getInt(15));
            	car.setCarX(cursor.getInt(16));
            	car.setCarY(cursor.getInt(17));
            	car.setComment(cursor.getString(18));
            	if(listeLoved.checkLoved(car.getId())){
            		car.setLoved(true);
            	}
            	// Loved status is set before this check, but only the type filter decides whether
            	// the car is kept.
            	if(listeFilter.checkFilter(car.getType()))
            	carList.add(car);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the helper's database stays open for later calls.
        cursor.close();
      
        return carList;
    }
    /**
     * Searches brand and model for filterString and returns matches sorted as chosen by order, one
     * of the Constants.ORDER_ values. A value matching no case keeps the query set just below,
     * which has no ORDER BY.
     */
    public ArrayList<GTACar> getAllCarFromPartialName(String filterString,int order){
    	ArrayList<GTACar> carList = new ArrayList<GTACar>();
    	String selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ?;";
    	switch(order){
    	case Constants.ORDER_SELL_PRICE_ASC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_prix_vente+" ASC ;";
    		break;
    	case Constants.ORDER_SELL_PRICE_DESC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_prix_vente+" DESC ;";
    		break;    		
    	case Constants.ORDER_SPEED_ASC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_vitesse+" ASC ;";
    		break;
    	case Constants.ORDER_SPEED_DESC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_vitesse+" DESC ;";
    		break; 
    	case Constants.ORDER_PURCHASE_PRICE_ASC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_prix_achat+" ASC ;";
    		break;
    	case Constants.ORDER_PURCHASE_PRICE_DESC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_prix_achat+" DESC ;";
    		break; 
    	case Constants.ORDER_ACCELERATION_ASC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_acceleration+" ASC ;";
    		break;
    	case Constants.ORDER_ACCELERATION_DESC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_acceleration+" DESC ;";
    		break;   
    	case Constants.ORDER_BEST_STATS:
    		// Sorts by the sum of the four stats: a car with acceleration 80, speed 70, braking 60
    		// and traction 50 scores 260 and comes before one scoring 250.
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+"("+KEY_acceleration+"+"+KEY_vitesse+"+"+KEY_freinnage+"+"+KEY_traction+")"+" DESC ;";
    		break;
    	case Constants.ORDER_WORSE_STATS:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+"("+KEY_acceleration+"+"+KEY_vitesse+"+"+KEY_freinnage+"+"+KEY_traction+")"+" ASC ;";
    		break; 
    	case Constants.ORDER_TRACTION_ASC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_traction+" ASC ;";
    		break;
    	case Constants.ORDER_TRACTION_DESC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_traction+" DESC ;";
    		break;   
    	case Constants.ORDER_BRAND_NAME_ASC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_marque+" DESC ;";
    		break;   
    	case Constants.ORDER_BRAND_NAME_DESC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_marque+" ASC ;";
    		break; 
    	case Constants.ORDER_MODEL_NAME_ASC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_modele+" DESC ;";
    		break;   
    	case Constants.ORDER_MODEL_NAME_DESC:
    		selectQuery = "SELECT  * FROM " + TABLE_CARS + " WHERE "+KEY_marque+" LIKE ? OR "+KEY_modele+" LIKE ? ORDER BY "+KEY_modele+" ASC ;";
    		break;     		
    	}
    	// Search text is bound as an argument, matched anywhere in brand or model
    	String pattern = "%"+filterString+"%";
        Cursor cursor;
        readLock.lock();
        try{
        	dbase = this.getReadableDatabase();
        	// The same pattern is bound to both placeholders, so a row matches when either brand
        	// or model contains it. An empty filter gives %%, which matches every non-null value;
        	// % or _ typed by the user act as wildcards, and SQLite LIKE ignores case for ASCII
        	// letters by default.
        	cursor = dbase.rawQuery(selectQuery, new String[]{pattern, pattern});
        }finally{
        	readLock.unlock();
        }
        // Created once per call, before the loop, so every row is checked against the same loved
        // list and type filter.
        ListeLoved listeLoved = new ListeLoved(activity);
        ListFilters listeFilter = new ListFilters(activity);
        if (cursor.moveToFirst()) {
            do {
            	GTACar car = new GTACar();
            	car.setId(cursor.getInt(0));
            	car.setMarque(cursor.getString(1));
            	car.setModele(cursor.getString(2));
            	car.setType(cursor.getString(3));
            	car.setPrix_vente(cursor.getInt(4));
            	car.setImage("v"+car.getId());
            	car.setVitesse(cursor.getDouble(5));
            	car.setFreinage(cursor.getDouble(6));
            	car.setAcceleration(cursor.getDouble(7));
            	car.setTraction(cursor.getDouble(8));
            	car.setPrix_achat(cursor.getInt(9));
            	car.setInfluence(cursor.getString(10));
            	car.setTopSpeed(cursor.getInt(11));
            	car.setAcceleration100(cursor.getString(12));
            	car.setEngine(cursor.getString(13));
            	car.setAdditionnal_mod(cursor.getString(14));
            	car.setCapacity(cursor.getInt(15));
            	car.setCarX(cursor.getInt(16));
            	car.setCarY(cursor.getInt(17));
            	car.setComment(cursor.getString(18));
            	if(listeLoved.checkLoved(car.getId())){
            		car.setLoved(true);
            	}
            	if(listeFilter.checkFilter(car.getType())){
                	// Flag rules, traced: with none of the three flags set, every car passing the
                	// type filter is kept. With favourites on, only loved cars are kept, further
                	// limited to capacity 2 or 4 when that flag is also on, with 2 checked first.
                	// With favourites off and both seat flags on, the 2-person branch runs first,
                	// so only 2-seat cars are kept.
                	if((ActivityCarList.DISPLAY_ONLY_FAVORITES) || (ActivityCarList.DISPLAY_ONLY_2_PERSONS) || (ActivityCarList.DISPLAY_ONLY_4_PERSONS)){
                		if (ActivityCarList.DISPLAY_ONLY_FAVORITES && car.isLoved()){
                				if(ActivityCarList.DISPLAY_ONLY_2_PERSONS){
                					if(car.getCapacity() == 2){
                						carList.add(car);
                					}
                				}else if(ActivityCarList.DISPLAY_ONLY_4_PERSONS){
                					if(car.getCapacity() == 4){
                						carList.add(car);
                					}
                				}else{
                					carList.add(car);
                				}
                	}else if(ActivityCarList.DISPLAY_ONLY_2_PERSONS && !ActivityCarList.DISPLAY_ONLY_FAVORITES){
                			if(car.getCapacity() == 2 ){
                				carList.add(car);
                			}
                		}
                		else if(ActivityCarList.DISPLAY_ONLY_4_PERSONS && !ActivityCarList.DISPLAY_ONLY_FAVORITES){
                			if(car.getCapacity() == 4 ){
                				carList.add(car);
                			}
                		}
                				
                	}else{
                		carList.add(car);
                	}            	
            }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return carList;
    }
    /**
     * Counts rows by running a full SELECT * and taking the cursor's row count, so each call reads
     * the whole table. Opening the writable database may first run onCreate or onUpgrade.
     */
    public int rowcount() {
        int row=0;
        String selectQuery = "SELECT  * FROM " + TABLE_CARS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        row=cursor.getCount();
        cursor.close();
        return row;
    }

}
