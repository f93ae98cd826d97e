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
        Resources resources = context.getResources();
        // The text before the first dot is the resource name, e.g. "photo1.jpg" gives "photo1".
        Log.e("name", fileName.substring(0, fileName.indexOf(".")));
        final int resourceId =
                resources.getIdentifier(
                        fileName.substring(0, fileName.indexOf(".")),
                        "drawable",
                        context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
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
            // A name with no dot makes substring throw, so the error icon's id is used instead. A
            // name that merely isn't found still yields 0.
            resId = resources.getIdentifier(
                    "ic_error_outline_black_24dp",
                    "drawable",
                    context.getPackageName()
            );
        }

        return resId;
    }
}
