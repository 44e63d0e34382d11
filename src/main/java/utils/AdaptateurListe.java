/*
 * Binds a list of GTACar objects to rows of the ligne_car layout. Each row shows the car's image
 * loaded asynchronously from a URL built from its id, its make and model, its type, its sale and
 * purchase prices and a total score out of 40. Its four stats appear both as numbers and as bars
 * scaled to half the screen width. The expanded and favourite states are kept on each GTACar and
 * not on the row views, so a recycled row redraws whatever the car now shown has stored. The
 * favourite toggle also persists through ListeLoved.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telrarel.gtaVcars.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdaptateurListe extends BaseAdapter {

  private Context mContext;
  private Activity activity;
  /**
   * Positions index this list directly, and getItemId returns the position itself, so ids shift
   * whenever the list is reordered.
   */
  private ArrayList<GTACar> cars;
  /**
   * Shared by every row: shows a placeholder while loading and fallbacks for an empty URI or a
   * failed load, caches in memory and on disc, and rounds corners with radius 5.
   */
  DisplayImageOptions options;
  View currentView;
  /**
   * Recomputed on each getView call as half the screen width in pixels, floored. It is the bar
   * width for a stat of 10.
   */
  private double maxsize= 0d;

  public AdaptateurListe(Activity _activity, ArrayList<GTACar> _cars) {
    this.activity = _activity;
    // The application context inflates rows and builds ListeLoved, while the activity supplies
    // resources, strings and the window metrics.
    this.mContext = activity.getApplicationContext();
    this.cars = _cars;

    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading_mini) // resource or drawable
        .showImageForEmptyUri(R.drawable.car_icon2) // resource or drawable
        .showImageOnFail(R.drawable.no_internet) // resource or drawable
        .cacheInMemory(true).cacheOnDisc(true)
        .displayer(new RoundedBitmapDisplayer(5)).build();
  }

  @Override
  public int getCount() {
    return cars.size();
  }

  @Override
  public Object getItem(int position) {
    return cars.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int pos, View v, ViewGroup parent) {
    final GTACar car = (GTACar) getItem(pos);

    currentView= v;
    // A recycled row is reused as it is. Otherwise ligne_car is inflated with no parent, so all
    // row fields below are overwritten on every bind.
    if (currentView == null) {
      LayoutInflater vi = LayoutInflater.from(mContext);
      currentView = vi.inflate(R.layout.ligne_car, null);
    }

    final ScrollableTextView tv_marque =
        (ScrollableTextView) currentView.findViewById(R.id.ligne_marque);
    final ScrollableTextView tv_modele =
        (ScrollableTextView) currentView.findViewById(R.id.ligne_modele);
    final ScrollableTextView tv_type =
        (ScrollableTextView) currentView.findViewById(R.id.ligne_type);
    final ScrollableTextView tv_prix =
        (ScrollableTextView) currentView.findViewById(R.id.ligne_prix);
    final ScrollableTextView tv_score =
        (ScrollableTextView) currentView.findViewById(R.id.ligne_score);
    final ScrollableTextView tv_prix_achat =
        (ScrollableTextView) currentView.findViewById(R.id.ligne_prix_achat);

    final ImageView image_voiture =
        (ImageView) currentView.findViewById(R.id.image_liste_car);

    ImageLoader imageLoader = ImageLoader.getInstance();
    // For id 42 this gives the base URL followed by "v42.jpg".
    String imageUrl =
        Constants.URLIMAGE_VOITURES + "v" + car.getId() + ".jpg";
 

    imageLoader.displayImage(imageUrl, image_voiture, options,
        new SimpleImageLoadingListener() {
          // When loading finishes, the bitmap is set on the ImageView captured when this row was
          // bound.
          public void onLoadingComplete(String imageUri, View view,
              Bitmap loadedImage) {
            image_voiture.setImageBitmap(loadedImage);
          }

        });

    tv_marque.setText(car.getMarque());
    tv_modele.setText(car.getModele());

    // Sum of the four stats, each on the 0 to 10 scale the bars use. For example 8.5 + 7 + 9 + 6.3
    // is formatted by "0.0" as "30.8/40".
    double scoretotal =
        car.getVitesse() + car.getFreinage() + car.getAcceleration()
            + car.getTraction();
    DecimalFormat df = new DecimalFormat("0.0");
    String scoretotalformate = df.format(scoretotal);

    tv_score.setText(scoretotalformate + "/40");
    tv_type.setText(GTADatas.getTranslatedType(activity, car.getType()));
    // A sale price of zero or less shows a localized "no price" string instead of "0 $".
    if (car.getPrix_vente()>0){
      tv_prix.setText(car.getPrix_vente() + " $");
    }
    else{
      tv_prix.setText(activity.getString(R.string.prix_pas_de_prix_vente));
    }
    if (car.getPrix_achat()>0){
    // Adds the default locale's grouping separators, so 1500000 becomes "1,500,000 $" in an
    // English locale.
    tv_prix_achat.setText(String.format("%,d", car.getPrix_achat()) + " $");
    }
    else{
      tv_prix_achat.setText(activity.getString(R.string.prix_pas_de_prix_achat));
    }
    final LinearLayout ll_ligne_details2 =
        (LinearLayout) currentView.findViewById(R.id.ll_ligne_details);
    final Button ligne_bouton_plus =
        (Button) currentView.findViewById(R.id.ligne_bouton_plus);
    // Read from the car rather than the view, because a recycled row may still show the previous
    // car's visibility.
    if (car.isExpanded()) {
      ll_ligne_details2.setVisibility(View.VISIBLE);
      ligne_bouton_plus.setText("-");
    } else {
      ll_ligne_details2.setVisibility(View.GONE);
      ligne_bouton_plus.setText("+");
    }

    ligne_bouton_plus.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Toggles from the current visibility and writes the result back to the car, so the state
        // survives scrolling and recycling.
        if (ll_ligne_details2.getVisibility()==View.GONE){
          ll_ligne_details2.setVisibility(View.VISIBLE);
          ligne_bouton_plus.setText("-");
          car.setExpanded(true);
        }
        else{
          ll_ligne_details2.setVisibility(View.GONE);
          ligne_bouton_plus.setText("+");
          car.setExpanded(false);
        }
        
      }
    });

    // Barres speed
    ScrollableTextView ligne_tv_speed =
        (ScrollableTextView) currentView.findViewById(R.id.ligne_tv_speed);
    ScrollableTextView ligne_tv_acceleration =
        (ScrollableTextView) currentView
            .findViewById(R.id.ligne_tv_acceleration);
    ScrollableTextView ligne_tv_freinage =
        (ScrollableTextView) currentView.findViewById(R.id.ligne_tv_freinage);
    ScrollableTextView ligne_tv_traction =
        (ScrollableTextView) currentView.findViewById(R.id.ligne_tv_traction);

    ligne_tv_speed.setText(String.valueOf(car.getVitesse()));
    ligne_tv_acceleration.setText(String.valueOf(car.getAcceleration()));
    ligne_tv_freinage.setText(String.valueOf(car.getFreinage()));
    ligne_tv_traction.setText(String.valueOf(car.getTraction()));

    ImageView iv_ligne_speed =
        (ImageView) currentView.findViewById(R.id.iv_ligne_speed);
    ImageView iv_ligne_acceleration =
        (ImageView) currentView.findViewById(R.id.iv_ligne_acceleration);
    ImageView iv_ligne_freinage =
        (ImageView) currentView.findViewById(R.id.iv_ligne_freinage);
    ImageView iv_ligne_traction =
        (ImageView) currentView.findViewById(R.id.iv_ligne_traction);


    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    float width = metrics.widthPixels;
    // On a 1080 px wide screen maxsize is 540, and a speed of 7.5 gives floor(540 * 7.5 / 10) =
    // 405 px.
    maxsize= Math.floor(width*0.5);
    
    int xSpeed = (int) Math.floor(maxsize * car.getVitesse() / 10d);
    int xAcceleration = (int) Math.floor(maxsize * car.getAcceleration() / 10d);
    int xFreinage = (int) Math.floor(maxsize * car.getFreinage() / 10d);
    int xTraction = (int) Math.floor(maxsize * car.getTraction() / 10d);
    

    // Each bar's own LayoutParams object is changed and set back, which asks for a new layout with
    // the new width.
    ViewGroup.LayoutParams layoutParams = iv_ligne_speed.getLayoutParams();
    layoutParams.width = xSpeed;
    iv_ligne_speed.setLayoutParams(layoutParams);
    layoutParams = iv_ligne_acceleration.getLayoutParams();
    layoutParams.width = xAcceleration;
    iv_ligne_acceleration.setLayoutParams(layoutParams);
    layoutParams = iv_ligne_freinage.getLayoutParams();
    layoutParams.width = xFreinage;
    iv_ligne_freinage.setLayoutParams(layoutParams);
    layoutParams = iv_ligne_traction.getLayoutParams();
    layoutParams.width = xTraction;
    iv_ligne_traction.setLayoutParams(layoutParams);

    final ImageView ligne_image_love =
        (ImageView) currentView.findViewById(R.id.ligne_image_love);

    if (car.isLoved()) {
      ligne_image_love.setImageDrawable(activity.getResources().getDrawable(
          R.drawable.favorite_on));
    } else {
      ligne_image_love.setImageDrawable(activity.getResources().getDrawable(
          R.drawable.favorite_off));
    }
    ligne_image_love.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A fresh ListeLoved is built on each click. Either branch changes the id set, the icon
        // and the car's flag, and saveList then persists the change.
        ListeLoved listelove = new ListeLoved(mContext);
        if (car.isLoved()) {
          listelove.removeLove(car.getId());
          ligne_image_love.setImageDrawable(activity.getResources()
              .getDrawable(R.drawable.favorite_off));
          car.setLoved(false);
        } else {
          listelove.addLove(car.getId());
          ligne_image_love.setImageDrawable(activity.getResources()
              .getDrawable(R.drawable.favorite_on));
          car.setLoved(true);
        }
        listelove.saveList();
      }

    });

    return currentView;
  }



}
