// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A native ad whose icon and image are one-colour PNG files in the application's cache directory.
 */
public class AppLovinNativeAd
{
	private static long s_lastAdId;

	private final long m_adId;
	private final String m_iconUrl;
	private final String m_imageUrl;

	public AppLovinNativeAd(Context in_context) throws IOException
	{
		m_adId = ++s_lastAdId;
		m_iconUrl = writeImage(in_context, "icon", 32, Color.BLUE);
		m_imageUrl = writeImage(in_context, "image", 96, Color.YELLOW);
	}

	private String writeImage(Context in_context, String in_name, int in_size, int in_color) throws IOException
	{
		Bitmap bitmap = Bitmap.createBitmap(in_size, in_size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(in_color);
		File file = new File(in_context.getCacheDir(), "native_ad_" + m_adId + "_" + in_name + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file).toString();
	}

	/**
	 * The title, texts, rating and URLs are fixed here or built from the ad id, while the real SDK
	 * takes them from the ad its server sends.
	 */
	public long getAdId()                       { return m_adId; }
	public String getTitle()                    { return "Native ad " + m_adId; }
	public String getCtaText()                  { return "Open"; }
	public String getDescriptionText()          { return "A plain native ad from the stand-in SDK"; }
	public float getStarRating()                { return 4.5f; }
	public String getIconUrl()                  { return m_iconUrl; }
	public String getImageUrl()                 { return m_imageUrl; }
	public String getImpressionTrackingUrl()    { return "https://ads.example.com/impression/" + m_adId; }

	public void launchClickTarget(Context in_context)
	{
		in_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.example.com/click/" + m_adId)));
	}
}
