package com.sj.goalsticker;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class Helper {
	/**
	 * Returns the first non-loopback address found, IPv4 or IPv6, in interface enumeration order.
	 * Returns null when there is none or when the enumeration throws.
	 */
	public String getLocalIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    return inetAddress.getHostAddress();
	                }
	            }
	        }
	    } catch (Exception e) {
	        Log.e("IP Address", e.toString());
	    }
	    return null;
	}
	 

	/**
	 * The flag-name normalisation of Ranking.setFlagimage: "Nord-Ost (B).png" becomes
	 * "Nord_Ost_B"; null and names of 3 characters or fewer stay as given.
	 */
	static String flagName(String sFlagImage) {
		if ( sFlagImage != null && sFlagImage.length() > 3 ) {
		    sFlagImage = sFlagImage.replace("-", "_");
		    sFlagImage = sFlagImage.replace(" ", "_");
		    sFlagImage = sFlagImage.replace("(", "");
		    sFlagImage = sFlagImage.replace(")", "");
		    sFlagImage = sFlagImage.replace("ö", "oe");
		    sFlagImage = sFlagImage.replace("ü", "ue");
		    sFlagImage = sFlagImage.replace("ä", "ae");
		    sFlagImage = sFlagImage.replace(".gif", "");
		    sFlagImage = sFlagImage.replace(".png", "");
		    sFlagImage = sFlagImage.replace(".jpg", "");
		}
		return sFlagImage;
	}

	/**
	 * The drawable id of a normalised flag name, as Ranking.getImageFlagId: 0 for a null or
	 * one-character name, or when the app has no drawable by that name.
	 */
	static int flagId(Context context, String flag) {
		if ( flag != null && flag.length() > 1) {
			return context.getResources().getIdentifier("com.sj.goalsticker:drawable/"+ flag,null,null);
		}
		return 0;
	}
}
