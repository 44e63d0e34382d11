/*
 * Shows a help popup whose text panel is sized to a fixed share of the screen, with a button that
 * closes it.
 */
package com.telrarel.gtaVcars;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActivityPopupHelpLocation extends Activity {
	private Button quitterButton;
	private LinearLayout layoutTexte;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_popup_position);
	    // Must run before the sizing below, because it assigns layoutTexte.
	    initiateComponents();
	    
	    DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float height = dm.heightPixels;
        float width = dm.widthPixels;
         
        // The panel gets 75% of the screen height and 85% of its width, rounded down. For example,
        // a 1920×1080 screen gives a height of 1440 and a width of 918. The params object is
        // edited in place before the first layout pass.
        layoutTexte.getLayoutParams().height = (int) Math.floor(height*0.75);  
        layoutTexte.getLayoutParams().width = (int) Math.floor(width*0.85);   
	}
	
	private void initiateComponents(){
        quitterButton = (Button) findViewById(R.id.buttonQuitterPopup);
        layoutTexte   = (LinearLayout) findViewById(R.id.layout_popup);
        quitterButton.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
    			finish();
        	}
        });
    }
}
