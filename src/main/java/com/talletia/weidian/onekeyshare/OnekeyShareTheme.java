/*
 * Lists the two theme values, CLASSIC and SKYBLUE, with no extra data.
 */
package com.talletia.weidian.onekeyshare;

public enum OnekeyShareTheme {

	CLASSIC, SKYBLUE

}
