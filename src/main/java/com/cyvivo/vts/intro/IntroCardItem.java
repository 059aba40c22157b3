/*
 * Holds a drawable resource id for an intro image and a string resource id for its text, both set
 * in the constructor and never changed afterward.
 */
package com.cyvivo.vts.intro;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

class IntroCardItem {
    private int mIntroImage;
    private int mIntroText;

    public IntroCardItem(@DrawableRes int introImage, @StringRes int introText) {
        mIntroImage = introImage;
        mIntroText = introText;
    }

    public int getIntroImage() {
        return mIntroImage;
    }

    public int getIntroText() {
        return mIntroText;
    }
}
