/*
 * Downloads every car image listed in a CSV file into the image loader's disk cache and shows
 * progress. A button press opens a dialog and fetches the list on a worker thread. The outcome
 * goes as a message to mHandler, which runs on the main thread and starts downloadAll. Downloads
 * then run one at a time: downloadOne skips a cached image or asks ImageLoader for it, and each
 * loader callback advances the shared index and calls downloadOne again until endDownload stores a
 * completion flag in preferences. A third long press clears the loader's memory and disk caches.
 */
package com.telrarel.gtaVcars;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import utils.CSVReader;

public class ActivityDownloadAll extends Activity {
	private Button button_Download;
	private TextView text_view_downloading;
	private ImageView imageViewDownload;
	private ProgressBar progressBar;
	private SharedPreferences preferences;
	private static boolean isFinished;
	private ArrayList<String> listLinks;
	/**
	 * Index of the next link in listLinks, and the total count; both are 0 before any run and
	 * equal once a run ends, which is what lets the button start a new run.
	 */
	int imageDownloaderNumber;
	int numberOfImage;
	
	ImageLoader imageLoader;
	
	/**
	 * Counts long presses; only the press that brings it to exactly 3 clears the caches.
	 */
	private int clics=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activitydownload);
		
		button_Download = (Button) findViewById(R.id.button_Download);
		text_view_downloading = (TextView) findViewById(R.id.text_view_downloading);
		imageViewDownload = (ImageView) findViewById(R.id.imageViewDownload);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_download);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		button_Download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A download still under way keeps its chain; the press starts no second one.
				if(imageDownloaderNumber < numberOfImage) return;
				//Dialogue de chargement
				mProgressDialog = ProgressDialog.show(ActivityDownloadAll.this, getString(R.string.button_download_popup_title), getString(R.string.popup_wait), true);
				
				// The CSV is fetched on a separate thread because it opens a network stream; the
				// thread only posts a message and touches no views.
				Thread downloadListThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						boolean downloadOK = downloadListLinks();

						if(downloadOK){
							//Liste récupérée, on lance le téléchargement des images
							mHandler.sendEmptyMessage(MSG_FIN_DOWNLOAD_LIST);
						}else{
							//Echec on affiche msg erreur                      
							mHandler.sendEmptyMessage(MSG_FAIL_DOWNLOAD);
						}
					}
				});
				//Lancement du dl
				downloadListThread.start();		
			}
		});
		
		button_Download.setOnLongClickListener(
				new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						// Au troisième appui long, on vide le cache
						
						clics++;
						
						if(clics == 3){
							imageLoader = ImageLoader.getInstance();
							imageLoader.clearMemoryCache();
							imageLoader.clearDiscCache();
                                                        Toast.makeText(getApplicationContext(), "cache deleted", Toast.LENGTH_SHORT).show();
							
						}
						// Because the long press is left unconsumed, the view's normal click can
						// also run when the finger lifts.
						return false; // evenement non consommé
					}
				});
	}
	
	//Handler etc pour download
	protected ProgressDialog mProgressDialog;
	private static final int MSG_FIN_DOWNLOAD_LIST=0;
	private static final int MSG_FAIL_DOWNLOAD = 1;

    /**
     * Created during field initialization on the main thread, so it is bound to the main looper
     * and its code may touch views and dialogs.
     */
    final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_FIN_DOWNLOAD_LIST:
                    mProgressDialog.dismiss();
                    // listLinks is non-empty here, because the worker sends this message only when
                    // downloadListLinks returned true.
                    downloadAll();
                    break;
                case MSG_FAIL_DOWNLOAD:
                    mProgressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_error_send), Toast.LENGTH_SHORT).show();
                    // A failure shows an error toast and closes the screen.
                    finish();
                    break;
                }
            }
    };

	/**
	 * Fills listLinks with the first column of each CSV row, trying the remote file first and the
	 * bundled voitures.csv asset only if the remote file yields no rows. Returns true only when at
	 * least one link was read; any error while opening or reading a source returns false at once.
	 */
	private boolean downloadListLinks(){
		boolean isOk = false;
		// Recreated on each call, so links from an earlier press are dropped.
		listLinks = new ArrayList<String>();
		CSVReader myCSVReader=null;

		// Downloader csv
		InputStreamReader inputStream;

		try {
			inputStream = new InputStreamReader(new URL("http://downloads.example/cars/all_download.csv").openStream());
			myCSVReader = new CSVReader(inputStream);	
		} catch (Exception e) {
			return isOk;
		}
		try {
			String[] row;

			while((row = myCSVReader.readNext())!=null){
				listLinks.add(row[0]);
			}

			
		} catch (IOException e) {
			return isOk;
		} finally {
			// The reader is closed whether reading succeeded or threw; errors while closing are
			// ignored.
			try { myCSVReader.close(); } catch (IOException e) { }
		}
		
		//Si la lecture faill(car mal internet) faire lecture locale
		
		if(listLinks.size()==0){
			try {
				myCSVReader = new CSVReader(new InputStreamReader(getApplicationContext().getAssets().open("voitures.csv")));
			}catch (Exception e){
				return isOk;
			}
			try{
				String[] row;
				
				while((row = myCSVReader.readNext())!=null){
					listLinks.add(row[0]);
				}
			} catch (IOException e) {
				return isOk;
			} finally {
				try { myCSVReader.close(); } catch (IOException e) { }
			}
		
		}

		if(listLinks.size()!=0)isOk = true;
		return isOk;
	}
	
	private void downloadAll(){
		// Restarts the chain at the first link; with 3 links the text starts at "0/3" and the
		// bar's maximum becomes 3.
		imageDownloaderNumber = 0;
		numberOfImage = listLinks.size();
		
		text_view_downloading.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		
		text_view_downloading.setText((String.valueOf(imageDownloaderNumber)+"/"+String.valueOf(numberOfImage)));
		progressBar.setMax(numberOfImage);
		progressBar.setProgress(0);
		
		//Imageloader
		imageLoader = ImageLoader.getInstance();
		
		// Only the first download starts here; the rest follow from downloadOne and its callbacks.
		downloadOne(listLinks.get(imageDownloaderNumber));
	}
	
	private void endDownload(){
		// Fills the bar, stores hide_button_download as true with a synchronous commit, and
		// records an analytics event.
		progressBar.setProgress(numberOfImage);
		text_view_downloading.setText(getString(R.string.button_download_ended));
		//Bouton Download
		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.putBoolean("hide_button_download", true);
		prefsEditor.commit();

		EasyTracker easyTracker = EasyTracker.getInstance(ActivityDownloadAll.this);
		easyTracker.send(MapBuilder.createEvent("Spy",     // Event category (required)
                  "Downloaded All",  // Event action (required)
                  null,          // Event label
                  null)            // Event value
                  .build());
	}
	
	/**
	 * Handles the link at imageDownloaderNumber: updates the "index/total" text and the bar, then
	 * either skips a file already in the disk cache or loads it through ImageLoader. Completion,
	 * failure and cancellation all advance the index the same way, so one bad image does not stop
	 * the chain.
	 */
	private void downloadOne(String imageUrl){
		File cachedFile = null;

		// Vérif si est déjà en chache
		try { // Permet protection erreur suivant version si link pas trouvé
			// Any exception from the cache lookup leaves cachedFile null, so the image is
			// downloaded as if it were not cached.
			cachedFile = DiscCacheUtil.findInCache(imageUrl, imageLoader.getDiscCache());  
		} catch (Exception e) {
			// traitement comme ci fichier existe pas ou pas trouvé
		}
		
		text_view_downloading.setText((String.valueOf(imageDownloaderNumber)+"/"+String.valueOf(numberOfImage)));
		progressBar.setProgress(imageDownloaderNumber);
		
		
		
		//If fin
		if(imageDownloaderNumber>=numberOfImage){
                        endDownload();
		}
		
		//On va effectuer download
		if (cachedFile == null) {
			
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading_mini) // loader
						.showImageForEmptyUri(R.drawable.blank) // empty uri
						.showImageOnFail(R.drawable.blank) // error
						.cacheInMemory(true) // cache memoire
						.cacheOnDisc(true) // cache disque
						.build();

				// loadImage runs asynchronously, and the next link is requested only from these
				// callbacks, so one chain has at most one image in flight.
				imageLoader.loadImage(imageUrl, options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						//Affichage image
						imageViewDownload.setImageBitmap(loadedImage);
						
						//Si encre images à télécharger 
						imageDownloaderNumber++;
                                                
                                                //Fin de liste
                                                if(imageDownloaderNumber>=numberOfImage){
                                                    endDownload();
                                                }else{
                                                    downloadOne(listLinks.get(imageDownloaderNumber));
                                                }
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
						//Si encre images à télécharger 
						imageDownloaderNumber++;
                                                
                                                //Fin de liste
                                                if(imageDownloaderNumber>=numberOfImage){
                                                    endDownload();
                                                }else{
                                                    downloadOne(listLinks.get(imageDownloaderNumber));
                                                }
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						//Si encre images à télécharger 
						imageDownloaderNumber++;
                                                
                                                //Fin de liste
                                                if(imageDownloaderNumber>=numberOfImage){
                                                    endDownload();
                                                }else{
                                                    downloadOne(listLinks.get(imageDownloaderNumber));
                                                }
					}
				});
		} else { //image déjà cachagée
				//Si encre images à télécharger 
				imageDownloaderNumber++;
                                
                                //Fin de liste
                                if(imageDownloaderNumber>=numberOfImage){
                                    // A cached image advances without a network request, and the
                                    // next call is made directly rather than from a callback; with
                                    // 3 links where the last is cached, the third call raises the
                                    // index to 3 here and ends the run.
                                    endDownload();
                                }else{
                                    downloadOne(listLinks.get(imageDownloaderNumber));
                                }
		}

	}
}
