/*
 * Builds a styled Toast. Each factory creates a new instance whose constructor makes a text Toast
 * and restyles it right away through showToast. The duration is short unless one is passed. The
 * restyled toast gets a caller-chosen background and a fixed tip icon to the left of the centered
 * message. Nothing appears until show() is called on the returned object.
 */
package com.nd.android.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.player.R;

public class BackGroundToast {
    
    private Toast toast;

    public static BackGroundToast getInstance(Context context, int tipResID,
            int BGResID) {
        return new BackGroundToast(context, tipResID, BGResID);
    }

    public static BackGroundToast getInstance(Context context, String tip,
            int BGResID) {
        return new BackGroundToast(context, tip, BGResID);
    }

    public static BackGroundToast getInstance(Context context, int tipResID,
            int BGResID, int duration) {
        return new BackGroundToast(context, tipResID, BGResID, duration);
    }

    private BackGroundToast(Context context, String tip, int BGResID) {
        toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
        showToast(context ,BGResID);
    }

    /**
     * The message is resolved from the string resource first, so an unknown tipResID throws here,
     * before any Toast exists.
     */
    private BackGroundToast(Context context, int tipResID, int BGResID) {
        toast = Toast.makeText(context,
                context.getResources().getString(tipResID), Toast.LENGTH_SHORT);
        showToast(context, BGResID);
    }

    private BackGroundToast(Context context, int tipResID, int BGResID,
            int duration) {
        toast = Toast.makeText(context,
                context.getResources().getString(tipResID), duration);
        showToast(context, BGResID);
    }

    /**
     * Restyles only and does not show. It casts the Toast's default view to LinearLayout, so it
     * relies on the platform's stock toast layout being one, and it looks up the message TextView
     * by the standard android.R.id.message id.
     */
    public void showToast(Context context,int BGResID) {
        LinearLayout ll = (LinearLayout) toast.getView();
        ll.setBackgroundResource(BGResID);
        TextView tv = (TextView) ll.findViewById(android.R.id.message);
        Drawable drawable = context.getResources().getDrawable(R.drawable.tip); 
        // setCompoundDrawables draws with the drawable's own bounds, so without this line the icon
        // would have zero size. Its minimum width and height serve as its natural size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
        tv.setCompoundDrawables(drawable, null, null, null);  
        tv.setGravity(Gravity.CENTER);
    }

    public void show() {
        toast.show();
    }
}
