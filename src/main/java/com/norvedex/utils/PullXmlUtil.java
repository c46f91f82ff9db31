/*
 * Two methods stream-parse an update XML document with an Android pull parser. They copy the
 * version, url and scription text of the entry that matches the given vendor and device names, or
 * the given app ID, into an UpdateData. The result object is created on START_DOCUMENT and filled
 * as matching tags go by. The stream is always closed, and any exception is printed. The method
 * then returns whatever was filled so far, or null if parsing failed before START_DOCUMENT was
 * handled.
 */
package com.norvedex.utils;

import android.util.Xml;

import com.norvedex.core.model.UpdateData;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PullXmlUtil {

	// 读取设备升级
	public static UpdateData getDevEnryData(InputStream inputStream,
			String vendorName, String deviceName) {
		UpdateData udata = null;
		// These hold the name attributes of the most recent vendor and device tags. They change
		// only when the next such start tag is reached and are never reset on end tags.
		String temVendorName = "";
		String temDeviceName = "";
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(inputStream, "utf-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					udata = new UpdateData();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("vendor".equals(name)) {
						String attributeName = "name";
						// A vendor tag without a name attribute yields null here. The equals call
						// below then throws, and parsing ends through the catch block.
						temVendorName = parser.getAttributeValue(null,
								attributeName);

						if (temVendorName.equals(vendorName)) {

							udata.setVendorName(temVendorName);

						}
					}
					if ("device".equals(name)) {
						String attributeName = "name";
						// The device name is read only while the current vendor matches. Otherwise
						// temDeviceName keeps its earlier value.
						if (temVendorName.equals(vendorName)) {
							temDeviceName = parser.getAttributeValue(null,
									attributeName);
							if (temDeviceName.equals(deviceName)) {
								udata.setDeviceName(temDeviceName);
							}
						}

					}
					if ("version".equals(name)) {
						if (temVendorName.equals(vendorName)
								&& temDeviceName.equals(deviceName)) {
							// nextText returns the element's text and moves the parser to its
							// END_TAG, so the following next call continues after this element.
							udata.setVersion(parser.nextText());
						}

					}
					if ("url".equals(name)) {
						if (temVendorName.equals(vendorName)
								&& temDeviceName.equals(deviceName)) {
							udata.setUrl(parser.nextText());
						}

					}
					if ("scription".equals(name)) {
						if (temVendorName.equals(vendorName)
								&& temDeviceName.equals(deviceName)) {
							udata.setScription(parser.nextText());
						}

					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next(); // 切换到下一个 解析事件
			}
			// The stream is closed in finally, after normal completion or an exception.
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
		return udata;
	}

	// 读取APP升级
	public static UpdateData getAppEnryData(InputStream inputStream,
			String AppID) {
		UpdateData udata = null;
		String temAppID = "";
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(inputStream, "utf-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					udata = new UpdateData();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("groupid".equals(name)) {
						String attributeName = "name";
						String temValue = parser.getAttributeValue(null,
								attributeName);
						// Only the first five characters of the groupid name are compared with
						// AppID. For example, "10001abc" gives "10001". A name shorter than five
						// characters throws, which ends parsing through the catch block.
						temAppID = temValue.substring(0, 5);
					}

					if ("version".equals(name)) {
						if (temAppID.equals(AppID)) {
							udata.setVersion(parser.nextText());
						}

					}
					if ("url".equals(name)) {
						if (temAppID.equals(AppID)) {
							udata.setUrl(parser.nextText());
						}

					}
					if ("scription".equals(name)) {
						if (temAppID.equals(AppID)) {
							udata.setScription(parser.nextText());
						}

					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next(); // 切换到下一个 解析事件
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
		return udata;
	}
}
