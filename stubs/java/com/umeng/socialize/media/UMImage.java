// Stand-in for the share SDK's image (third-party SDK, not available here): a drawable resource,
// which the stand-in's text-only shares leave out.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resId) {
	}
}
