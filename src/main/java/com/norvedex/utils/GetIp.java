/*
 * Returns the text form of the first non-loopback address across all network interfaces, IPv4 or
 * IPv6 in enumeration order, or null when none exists or the lookup throws.
 */
package com.norvedex.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 获取IP地址的操作类
 */
public class GetIp {
	public String GetHostIP() {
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
		} catch (Exception ex) {
		}
		return null;
	}
}
