/*
 * Hosts the video section's sub-screens. onCreate installs the video_order_menus menu, and
 * getMenuIntent turns a menu position into the Intent for one of five child screens.
 */
package com.nd.android.player.activity.order;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.player.R;
import com.nd.android.player.activity.base.BaseActivityGroup;

/**
 * 此Activity为影视版块doc Activity
 *
 */
public class VideoActivity extends BaseActivityGroup {

    public static String TAG = "VideoActivity";
    /**
     * The web-based child screens of this section pass this value to VideoWebClient.
     */
    public static int APP_TYPE = 8;

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        this.setMenu(R.menu.video_order_menus, 0);
    }

    @Override
    protected Intent getMenuIntent(int which) {

        Intent intent = null;
        // Positions 0 to 4 map to recommend, rank, sort, search and order, in that order. Any
        // other position returns null.
        switch (which) {
            case 0:
                intent = new Intent(this, VideoRecommendActivity.class);
                break;
            case 1:
                intent = new Intent(this, VideoRankActivity.class);
                break;
            case 2:
                intent = new Intent(this, VideoSortActivity.class);
                break;
            case 3:
                intent = new Intent(this, VideoSearchActivity.class);
                break;
            case 4:
                intent = new Intent(this, VideoOrderActivity.class);
                break;
        }

        return intent;
    }
}
