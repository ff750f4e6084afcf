/*
 * Reports whether an active network is available and reads the Wi-Fi IPv4 address as dotted text.
 */
package com.velnevik.tourism.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtils
{
  /**
   * Returns false when there is no active network.
   */
  public static boolean checkEnable(Context context)
  {
    NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    if ((networkInfo != null) && (networkInfo.isAvailable()))
      return true;
    return false;
  }
  
  /**
   * Prints the lowest byte first, to match the byte order in which Wi-Fi reports the address. For
   * example, 0x0100A8C0 becomes 192.168.0.1.
   */
  public static String int2ip(int ipInt){
	    StringBuilder sb = new StringBuilder();
	    sb.append(ipInt & 0xFF).append(".");
	    sb.append((ipInt >> 8) & 0xFF).append(".");
	    sb.append((ipInt >> 16) & 0xFF).append(".");
	    sb.append((ipInt >> 24) & 0xFF);
	    return sb.toString();
	}

  public static String getLocalIpAddress(Context mContext) {
		String ip = null;
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);             
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipInt = wifiInfo.getIpAddress();
			ip= int2ip(ipInt);
			
		} catch (Exception e) {
		}
		// Returns null if any step throws. If the reported int is 0, the result is 0.0.0.0.
		return ip;

	}
}
