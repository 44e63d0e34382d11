/*
 * Talks to a remote server over HTTP POST with form-encoded parameters: fetching a car's image
 * list and map positions, adding or deleting a position, and uploading a photo. Each call builds
 * its own DefaultHttpClient with 15-second connection and read timeouts and waits for the answer
 * on the calling thread. The two fetch methods read the body through getStringFromInputSteam and
 * parse a JSON array, while the three write methods only check that a response came back. Failures
 * are logged and reported as null or false instead of thrown.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connexions {
	  //----------Variables liees au upload d'images -------------------
    public static final String KEY_IMAGE_64 = "image_64";
    public static final String KEY_UPLOAD_CAR_ID = "vehicle_id";
    public static final String KEY_UPLOAD_CAR_NAME = "vehicle_name";
    public static final String KEY_UPLOAD_USER_MAIL = "user_mail";
    //----------Variables liees au l'appel a la liste des Images d'une voiture------------
    public static final String KEY_IMAGES = "img_url";
    /**
     * Sent as the car id form field by getAllImages, getPositions and ajouterPosition.
     */
    public static final String KEY_CAR_ID = "car_id";
    //----------Variables liees au l'appel a la liste des positions d'une voiture------------
    public static final String KEY_CAR_POS_X = "pos_x";
    /**
     * Used both as JSON keys read by getPositions and as form fields sent by ajouterPosition.
     */
    public static final String KEY_CAR_POS_Y = "pos_y";
    public static final String KEY_MODE_LOCATION = "location_mode";
    //----------Variables liees a l'ajout d'une position------------
    public static final String KEY_ID_LOCATION = "location_id";
    
    /**
     * Milliseconds: up to 15 seconds to connect and up to 15 seconds without data while reading.
     */
    public static final int TIMEOUT_CONNECTION = 15000;
    public static final int TIMEOUT_SOCKET = 15000;
    
    /**
     * Returns the img_url string of each object in the JSON array the server sends back, in array
     * order: a body holding two such objects gives a list of two. A JSON error partway keeps the
     * URLs read so far; a network error returns null. The activity parameter is not read.
     */
    public static ArrayList<String> getAllImages(Context activity, int carId){		
		//Envoi des parametres pour recup toutes les images d'une voiture
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The id is sent as decimal text in the form body.
        nameValuePairs.add(new BasicNameValuePair(KEY_CAR_ID,String.valueOf(carId)));
        InputStream is;	
        //http post
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
        try{
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(Constants.URL_SCRIPT_GET_IMAGES);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        	String result = getStringFromInputSteam(is);
        	ArrayList<String> imgs = new ArrayList<String>();
        	try{
    			JSONArray jArray = new JSONArray(result);
    			JSONObject json_data = null;
    			// The JSONException catch sits outside this loop, so one bad entry ends parsing
    			// and the list keeps only the entries before it.
    			for(int i = 0; i < jArray.length(); i++){
    				json_data = jArray.getJSONObject(i);
    				String url = json_data.getString(KEY_IMAGES);
    				imgs.add(url);
    			}
    		}
    		catch(JSONException e)
    		{
    			Log.e("log_tag", "Error en lisant la chaine de characteres "+e.toString());
    			result = result + " Erreur de Parse";
    		}
    		return imgs;
        }catch(Exception e){
            Log.e("log_tag", "Error in http connection "+e.toString());
            return null;
        }    	
	}
	/**
	 * Reads the whole body as ISO-8859-1, which maps each byte to one character. No byte is
	 * rejected, but multi-byte UTF-8 text arrives as several characters. Returns null if reading
	 * fails at any point, so the callers' parse fails and they return null too.
	 */
	public static String getStringFromInputSteam(InputStream is){
		BufferedReader bufferedReader = null;
		String result = "";
        try{
             // An 8-character buffer; readLine strips line endings, which are added back as
             // newlines below and then all removed before returning.
             bufferedReader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
             StringBuilder sb = new StringBuilder();
             String line = null;
             while ((line = bufferedReader.readLine()) != null){
            	 sb.append(line + "\n");
             }
            result = result+sb.toString();
        }catch(Exception e){
            Log.e("Debug_Connexions", "Error converting result "+e.toString());
            return null;
        }finally{
            // Closes the stream whether reading succeeded or not; a failure to close is ignored.
            try{ is.close(); }catch(Exception e){ }
        }
        // Removes every newline, so a body split over several lines is joined into one string: [{
        // newline }] becomes [{}]. Line breaks inside JSON string values are removed as well.
        return result.replaceAll("[\n]*", "");
	}
	/**
	 * Works like getAllImages but builds a Position from four integer fields of each object, taken
	 * as x, y, mode and id. getInt also accepts numeric strings. A missing or non-numeric field
	 * ends parsing there, and the positions already built are still returned.
	 */
	public static ArrayList<Position> getPositions(Context activity, int carId){		
		//Envoi des parametres pour recuperer les positions d'une voiture
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(KEY_CAR_ID,String.valueOf(carId)));
        InputStream is;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
        //http post
        try{
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(Constants.URL_SCRIPT_GET_LOCATIONS);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        	String result = getStringFromInputSteam(is);
        	ArrayList<Position> positions = new ArrayList<Position>();
        	try{
    			JSONArray jArray = new JSONArray(result);
    			JSONObject json_data = null;
    			for(int i = 0; i < jArray.length(); i++){
    				json_data = jArray.getJSONObject(i);    				
    				int pos_x = json_data.getInt(KEY_CAR_POS_X);
    				int pos_y = json_data.getInt(KEY_CAR_POS_Y);
    				int mode = json_data.getInt(KEY_MODE_LOCATION);
    				int id = json_data.getInt(KEY_ID_LOCATION);
    				Position pos = new Position(pos_x,pos_y,mode,id);
    				positions.add(pos);
    			}
    		}
    		catch(JSONException e){
    			Log.e("log_tag", "Error en lisant la chaine de characteres "+e.toString());
    			result = result + " Erreur de Parse";
    		}
    		return positions;
        }catch(Exception e){
            Log.e("log_tag", "Error in http connection "+e.toString());
            return null;
        }    	
	}
	/**
	 * Posts the car id, coordinates and mode. True means the server answered, whatever its status
	 * code; false means the request could not be built, sent or answered in time.
	 */
	public static boolean ajouterPosition(int carId, int x,int y,int mode) {
		//Envoi des parametres pour ajouter la position souhaitee a la base de donnees
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(KEY_CAR_ID,String.valueOf(carId)));
        nameValuePairs.add(new BasicNameValuePair(KEY_CAR_POS_X,String.valueOf(x)));
        nameValuePairs.add(new BasicNameValuePair(KEY_CAR_POS_Y,String.valueOf(y)));
        nameValuePairs.add(new BasicNameValuePair(KEY_MODE_LOCATION,String.valueOf(mode)));
        //http post
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
        try{
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(Constants.URL_SCRIPT_ADD_LOCATION);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            // The body is closed unread and the connection manager shut down, since each call
            // makes its own client.
            entity.getContent().close();
            httpclient.getConnectionManager().shutdown();
            return true;
        }catch(Exception e){
            Log.e("log_tag", "Error in http connection "+e.toString());
            return false;
        }
	}
	/**
	 * Deletes by the location_id that getPositions reads into each Position; the result follows
	 * the same rule as ajouterPosition.
	 */
	public static boolean deletePosition(int posId) {
		//Envoi des parametres pour supprimer la position souhaitee a la base de donnees
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(KEY_ID_LOCATION,String.valueOf(posId)));
        //http post
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
        try{
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(Constants.URL_SCRIPT_DELETE_LOCATION);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            entity.getContent().close();
            httpclient.getConnectionManager().shutdown();
            return true;
        }catch(Exception e){
            Log.e("log_tag", "Error in http connection "+e.toString());
            return false;
        }
	}
	/**
	 * Scales the bitmap down with resizeBitmap, encodes it as PNG and then Base64, and posts it
	 * with the car id, car name and user mail.
	 */
	public static boolean uploadImage(Bitmap bmp,int vehicle_id,String vehicle_name,String user_mail){
		//Envoi des parametres pour upload la nouvelle image d'une voiture
		bmp = resizeBitmap(bmp);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so compress ignores the quality value 90.
		bmp.compress(Bitmap.CompressFormat.PNG, 90, baos); 
		byte[] arr_b=baos.toByteArray();
		// Base64.DEFAULT breaks the output into lines; the form encoding escapes those line breaks
		// along with the other special characters.
		String encode = Base64.encodeToString(arr_b, Base64.DEFAULT);           
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(KEY_IMAGE_64,encode));          
        nameValuePairs.add(new BasicNameValuePair(KEY_UPLOAD_CAR_ID,String.valueOf(vehicle_id)));
        nameValuePairs.add(new BasicNameValuePair(KEY_UPLOAD_CAR_NAME,vehicle_name));
        nameValuePairs.add(new BasicNameValuePair(KEY_UPLOAD_USER_MAIL,user_mail));
        //http post
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
        try{
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(Constants.URL_SCRIPT_UPLOAD_IMAGE);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            entity.getContent().close();
            httpclient.getConnectionManager().shutdown();
        }catch(Exception e){
            Log.e("log_tag", "Error in http connection "+e.toString());
            return false;
        }
        catch(Error e2){
            Log.e("log_tag", "Error in http connection "+e2.toString());
            return false;
        }        
        return true;
	}
	/**
	 * Caps one side at 1024 pixels while keeping the aspect ratio, scaling without filtering.
	 * Width is checked first: 2048x1024 has ratio 2.0 and becomes 1024x512. Otherwise a tall image
	 * such as 800x1600, ratio 0.5, becomes 512x1024. Images within 1024 in both directions are
	 * returned unchanged.
	 */
	public static Bitmap resizeBitmap(Bitmap bmp) {
	    float ratio = (float) bmp.getWidth() / bmp.getHeight();
	    if (bmp.getWidth() > 1024) {
	        return Bitmap.createScaledBitmap(bmp,
	                1024,
	                (int) (1024 / ratio),
	                false);
	    } else if (bmp.getHeight() > 1024) {
	        return Bitmap.createScaledBitmap(bmp,
	                (int) (1024 * ratio),
	                1024,
	                false);
	    }
	    return bmp;
	}
}
