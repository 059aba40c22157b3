/*
 * Contract for supplying intro CardViews by position, along with their count and base elevation.
 */
package com.cyvivo.vts.intro;

import android.support.v7.widget.CardView;

interface IntroCardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    int getCount();

    float getBaseElevation();

    CardView getCardViewAt(int position);
}
