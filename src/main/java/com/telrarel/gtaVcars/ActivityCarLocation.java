package com.telrarel.gtaVcars;

import android.app.Activity;

public class ActivityCarLocation extends Activity {
}
