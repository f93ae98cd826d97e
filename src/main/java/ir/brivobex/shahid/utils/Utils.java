package ir.brivobex.shahid.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class Utils {

    /**
     * get drawable by name
     *
     * @param fileName
     * @param context
     * @return
     */
    public static Drawable getDrawableByName(String fileName, Context context) {
        Log.e("name", fileName);
        // The same lookup as below, so a name with no dot or no drawable gives the error icon.
        final int resourceId = getResourceIdByName(fileName, context);
        return ContextCompat.getDrawable(context, resourceId);
    }

    /**
     * get Resource Id By Name
     * @param fileName
     * @param context
     * @return
     */
    public static Integer getResourceIdByName(String fileName, Context context) {
        Resources resources = context.getResources();
        int resId;
        try {
            resId = resources.getIdentifier(
                    fileName.substring(0, fileName.indexOf(".")),
                    "drawable",
                    context.getPackageName()
            );

        } catch (Exception ex) {
            // A name with no dot makes substring throw, so the error icon's id is used instead.
            resId = 0;
        }
        // The text before the first dot is the resource name, e.g. "photo1.jpg" gives "photo1";
        // getIdentifier returns 0 when no drawable has that name, and 0 is no resource.
        if (resId == 0) {
            resId = resources.getIdentifier(
                    "ic_error_outline_black_24dp",
                    "drawable",
                    context.getPackageName()
            );
        }

        return resId;
    }
}
