/*
 * An ImageView that carries a kind code and a position id, with the official kind as the default.
 * isCustomOnline and isCustomOffline test the code. setType accepts any int, so a value outside
 * the three constants makes both tests false.
 */
package utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageViewPoint extends ImageView {

    public static final int TYPE_OFFICIAL = 0;
    public static final int TYPE_OFFLINE = 1;
    public static final int TYPE_ONLINE = 2;
    private int type = TYPE_OFFICIAL;

    private int position_id;

    public ImageViewPoint(Context context) {
        super(context);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCustomOnline() {
        return (type == TYPE_ONLINE);
    }

    public boolean isCustomOffline() {
        return (type == TYPE_OFFLINE);
    }

    public int getPosition_id() {
        return position_id;
    }

    public void setPosition_id(int position_id) {
        this.position_id = position_id;
    }

}
