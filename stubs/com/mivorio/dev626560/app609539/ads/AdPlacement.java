// Stand-in for the ad network's placements, which is not linked to this build: the one place
// the screens show an ad in.
package com.mivorio.dev626560.app609539.ads;

public enum AdPlacement {
  CONTENT
}
