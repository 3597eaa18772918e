// Stand-in for the ad library's ad item: there are no ads here, so it carries nothing.
package com.letv.adlib.model.ad.common;

public class CommonAdItem {
}
