// Stand-in for the map SDK's layout widget (a renderer that can't be had here): a plain frame that
// holds one stand-in MapView.
package com.mmi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapmyIndiaMapView extends FrameLayout {
    private final MapView mapView;

    public MapmyIndiaMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MapView getMapView() {
        return mapView;
    }
}
