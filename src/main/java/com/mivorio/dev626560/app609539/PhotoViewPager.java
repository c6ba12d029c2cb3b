/*
 * Extends ViewPager only to carry one package-visible field, with the two constructors used from
 * code and from layout inflation.
 */
package com.mivorio.dev626560.app609539;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo detail screens.
 */
public class PhotoViewPager extends ViewPager {

  /**
   * Cleared by the detail screens when a page is selected.
   */
  Object e;

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
