/*
 * Routes named method calls to a per-channel extension class that is chosen at run time. On first
 * use the singleton reads an asset XML of ext tags into a map from channel tag to class name.
 * callChannelExt then picks the channel tag from the SDK params and looks up the class. It invokes
 * the class's getInstance and then the named method by reflection, passing one JSONObject.
 * notifyNative packs an event code and text into such an object and sends it to the method named
 * notifyNative.
 */
package com.fast.ext;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.fast.mixsdk.FastMixSDK;
import com.fast.mixsdk.utils.FastUtils;
import com.fast.mixsdk.utils.ReflectUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FastExt {
	
	private final String TAG = "FastExt";
	
	private final String FILE_NAME_CONFIG_EXT = "fast_ext_config.xml";
	
	/**
	 * Maps a channel tag to an extension class name. It is filled only by loadPluginInfo, and a
	 * repeated channel overwrites the earlier entry.
	 */
	private HashMap<String, String> supportedExts;
	
	private static FastExt mInstance = null;
	
	/**
	 * FastMixSDK must already hold a context, because the config is read during construction.
	 */
	private FastExt() {
		supportedExts = new HashMap<>();
		loadPluginInfo(FastMixSDK.getInstance().getContext());
	}
	
	public static FastExt getInstance() {
		if (mInstance == null) {
			mInstance = new FastExt();
		}
		return mInstance;
	}
	
	/**
	 * FAST_EXT_TAG takes priority, and an empty or absent one falls back to FAST_CHANNEL_TAG. A
	 * null method result becomes an empty string; any other result becomes its toString.
	 */
	public String callChannelExt(String methodName, JSONObject jsonObject) {
		String channelTag = FastMixSDK.getInstance().getSDKParams().getString("FAST_EXT_TAG");
		if (channelTag == null || channelTag.isEmpty()) {
			channelTag = FastMixSDK.getInstance().getSDKParams().getString("FAST_CHANNEL_TAG");
		}
		Log.d(TAG, "channelTag:" + channelTag + "; method:" + methodName);
		Object result = ReflectUtils.reflect(supportedExts.get(channelTag)).method("getInstance")
		.method(methodName, jsonObject).get();
		if (result == null) {
			return "";
		}
		return result.toString();
	}
	
	
	public void loadPluginInfo(Context mContext) {
		String configXml = FastUtils.getAssetConfigs(mContext, FILE_NAME_CONFIG_EXT);
		if (configXml == null) {
			Log.e(TAG, "fail to load " + FILE_NAME_CONFIG_EXT);
			return;
		}
		
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(configXml));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if ("ext".equals(tagName)) {
							String channelTag = "";
							String extName = "";
							// Only the first two attributes are read, each name compared
							// case-insensitively, so name and channel may come in either order. An
							// ext tag without a channel attribute is stored under the empty key.
							for (int i = 0; i < 2; i++) {
								String attrName = parser.getAttributeName(i);
								if (attrName.equalsIgnoreCase("name")) {
									extName = parser.getAttributeValue(i);
								} else if (attrName.equalsIgnoreCase("channel")) {
									channelTag = parser.getAttributeValue(i);
								}
							}
							supportedExts.put(channelTag, extName);
							Log.d(TAG, "Curr Supported ext: " + channelTag + "; name:" + extName);
						}
						break;
				}

				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends {code, data} through callChannelExt. Any exception thrown while building or sending is
	 * printed and swallowed, so the caller never sees a failure.
	 */
	public void notifyNative(int eventCode, String eventData) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", eventCode);
			jsonObject.put("data", eventData);
			callChannelExt("notifyNative", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
