/*
 * Receives the adapter position of a tapped list or grid item.
 */
package com.mivorio.dev626560.app609539;

/**
 * Told of a tap on an item of a list or grid.
 */
public interface ItemClickListener {

  void onItemClick(int position);
}
