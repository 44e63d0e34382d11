/*
 * Binds GTACategory filters to checkbox rows of the ligne_filtre layout. Each row shows the
 * translated category name and an image loaded asynchronously with rounded corners. Each row's
 * checked state is read again from ListFilters on every bind. This adapter only displays that
 * state and attaches no click handling.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telrarel.gtaVcars.R;

import java.util.ArrayList;

public class AdaptateurPopupFiltre extends BaseAdapter {

  private Context mContext;
  private Activity activity;
  private ArrayList<GTACategory> filters;
  DisplayImageOptions options;

  public AdaptateurPopupFiltre(Activity _activity, ArrayList<GTACategory> _filters) {
    this.activity = _activity;
    this.mContext = activity.getApplicationContext();
    this.filters = _filters;

    // Shared by all rows: shows a placeholder while loading and fallbacks for an empty URI or a
    // failed load, caches in memory and on disc, and rounds corners with radius 5.
    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading_mini) // resource or drawable
        .showImageForEmptyUri(R.drawable.car_icon2) // resource or drawable
        .showImageOnFail(R.drawable.no_internet) // resource or drawable
        .cacheInMemory(true).cacheOnDisc(true)
        .displayer(new RoundedBitmapDisplayer(5)).build();

  }

  @Override
  public int getCount() {
    return filters.size();
  }

  @Override
  public Object getItem(int position) {
    return filters.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so ids follow list order.
    return position;
  }

  @Override
  public View getView(int pos, View v, ViewGroup parent) {
    GTACategory filter = (GTACategory) getItem(pos);

    View currentView = v;
    // Recycled rows are reused. Both the text and the checked state are set below on every bind,
    // so nothing from a previous category is left showing.
    if (currentView == null) {
      LayoutInflater vi = LayoutInflater.from(mContext);
      currentView = vi.inflate(R.layout.ligne_filtre, null);
    }

    final CheckBox cb_category = (CheckBox) currentView.findViewById(R.id.cb_filter_category);
    final ImageView iv_category =
        (ImageView) currentView.findViewById(R.id.iv_filter_category);
    // A focusable child in a ListView row would stop the row itself from receiving item clicks.
    cb_category.setFocusable(false);
    cb_category.setText(GTADatas.getTranslatedType(activity,
        filter.getCategory().toString()));

    ImageLoader imageLoader = ImageLoader.getInstance();
    // For example, an image name of "sport" gives the category base URL followed by "sport.jpg".
    String imageUrl =
        Constants.URLIMAGE_CATEGORY + filter.getImage() + ".jpg";
 


    // The displayer of the options sets the rounded picture.
    imageLoader.displayImage(imageUrl, iv_category, options);

    ListFilters listeFilters = new ListFilters(mContext);
    // The stored filters are looked up by the category's string form, the same form used for the
    // translated label.
    if (listeFilters.checkFilter(filter.getCategory().toString())) {
      cb_category.setChecked(true);
    } else {
      cb_category.setChecked(false);
    }

    return currentView;
  }
}
