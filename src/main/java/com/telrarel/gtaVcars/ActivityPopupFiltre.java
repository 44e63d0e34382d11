/*
 * Shows a popup list of car categories that the user ticks to build a category filter held by
 * ListFilters. Rows come from GTADatas.categories through AdaptateurPopupFiltre. Tapping a row
 * toggles that category's name in ListFilters and copies the result onto the row's checkbox. The
 * select-all and select-none boxes reset the whole filter and save it at once. A single row tap
 * calls no save here; the confirm button calls saveList and closes the popup. Analytics tracking
 * follows the activity's start and stop.
 */
package com.telrarel.gtaVcars;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

import utils.AdaptateurPopupFiltre;
import utils.GTADatas;
import utils.ListFilters;

public class ActivityPopupFiltre extends Activity {

    private ListView            listViewFIlter;
    private Button              button_confirm_filter;
    /**
     * Set by majListeView and read by the row click listener, so a row position indexes the same
     * categories list the adapter was built from.
     */
    private GTADatas            datas;
    /**
     * Each of these acts as a one-shot button: its click handler forces the box back to a fixed
     * state instead of letting it toggle.
     */
    private CheckBox            cb_filters_checkAll, cb_filters_checkNone;
    public static HashMap<String, Boolean> map;

    // liste et adaptateur
    private AdaptateurPopupFiltre adaptateur;
    
    /**
     * Holds the current filter state. It is shared by every listener below and written to storage
     * only through saveList.
     */
    private ListFilters listeFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_filtre);
        // Built before initComponent so the listeners it installs have a filter store to work on.
        this.listeFilters = new ListFilters(getApplicationContext());
        initComponent();
        map = new HashMap<String, Boolean>();
    }

    /**
     * initalise components
     */
    public void initComponent() {
        listViewFIlter = (ListView) findViewById(R.id.listView_filters);
        button_confirm_filter = (Button) findViewById(R.id.button_confirm_filter);

        // Must run after listViewFIlter is found, since it sets that list's adapter. It also
        // assigns datas, which the row listener reads.
        majListeView();

        listViewFIlter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is used as a direct index into datas.categories. This relies on the
                // adapter showing that list in the same order.
                String categoryName = datas.categories.get(position).getCategory().toString();
                // The returned value becomes the checkbox state, so the box shows whatever
                // ListFilters now holds rather than simply flipping.
                boolean toogled = listeFilters.toogleFilter(categoryName);
                CheckBox checkbox = (CheckBox) v.findViewById(R.id.cb_filter_category);
                checkbox.setChecked(toogled);
            }
        });

        button_confirm_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listeFilters.saveList();
                finish();
            }
        });

        cb_filters_checkAll = (CheckBox) findViewById(R.id.cb_filters_checkAll);

        cb_filters_checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checking the box keeps it looking checked on every click, so it reads as an
                // action and not a toggle.
                cb_filters_checkAll.setChecked(true);

                // Only rows currently attached to the list are visited. The filter is reset and
                // saved inside the loop, so with no attached rows nothing is changed.
                for (int i = 0; i < listViewFIlter.getChildCount(); i++) {
                    View view = listViewFIlter.getChildAt(i);
                    listeFilters.setFull();
                    listeFilters.saveList();
                    CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb_filter_category);
                    checkbox.setChecked(true);

                }

            }
        });

        cb_filters_checkNone = (CheckBox) findViewById(R.id.cb_filters_checkNone);

        cb_filters_checkNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forced back to unchecked so repeated clicks always mean "clear all".
                cb_filters_checkNone.setChecked(false);

                for (int i = 0; i < listViewFIlter.getChildCount(); i++) {
                    View view = listViewFIlter.getChildAt(i);
                    listeFilters.setEmpty();
                    listeFilters.saveList();
                    CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb_filter_category);
                    checkbox.setChecked(false);

                }
            }

        });

    }

    /**
     * Update display list
     */
    public void majListeView() {
        // A new GTADatas is built on each call, and the adapter is rebuilt on that fresh
        // categories list.
        datas = new GTADatas(this);
        adaptateur = new AdaptateurPopupFiltre(ActivityPopupFiltre.this, datas.categories);
        listViewFIlter.setAdapter(adaptateur);
    }


	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
