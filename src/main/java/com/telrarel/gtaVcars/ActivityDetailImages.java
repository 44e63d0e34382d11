package com.telrarel.gtaVcars;

import android.app.Activity;

public class ActivityDetailImages extends Activity {
}
