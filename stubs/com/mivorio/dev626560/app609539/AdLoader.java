// Stand-in for the ad network, which is not linked to this build: it serves no ad and leaves
// the ad container empty and hidden.
package com.mivorio.dev626560.app609539;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev626560.app609539.ads.AdPlacement;

public final class AdLoader {

  private AdLoader() {
  }

  public static void loadAd(Activity activity, LinearLayout container, AdPlacement placement) {
    container.setVisibility(View.GONE);
  }
}
