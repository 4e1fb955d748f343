/*
 * Reads the decrypted key XML, rooted at UpdateAppKeys, with Android's SAX element listeners. Each
 * child element has a small listener that writes its trimmed text either into keyInfo or into one
 * of four string fields here. Once the document is read, parse combines those four strings into a
 * credentials object.
 */
package com.galnelio.oppl.keys;

import android.sax.RootElement;
import android.util.Xml;

import com.galnelio.oppl.circulation.PolarisCredentials;

import org.xml.sax.SAXException;

public class KeyXmlParser {

	private PolarisCredentials appKeys;
	KeyInfoData keyInfo;
	String accessKey;
	String key;
	String serverUrl;
	String signature;

	public KeyInfoData getKeyInfo() {
		return this.keyInfo;
	}

	/**
	 * Resets every field first, so a reused parser carries nothing over from an earlier document,
	 * and a missing element leaves its value null. If Xml.parse throws, appKeys stays null.
	 */
	public void parse(String xml) throws SAXException {
		RootElement root = new RootElement("UpdateAppKeys");
		this.keyInfo = new KeyInfoData();
		this.appKeys = null;
		this.serverUrl = null;
		this.signature = null;
		this.accessKey = null;
		this.key = null;
		root.getChild("polarisSVR").setEndTextElementListener(new ServerUrlListener(this));
		root.getChild("polarisSIG").setEndTextElementListener(new SignatureListener(this));
		root.getChild("polarisAccessKey").setEndTextElementListener(new AccessKeyListener(this));
		root.getChild("polarisKEY").setEndTextElementListener(new KeyListener(this));
		root.getChild("shareApkUrl").setEndTextElementListener(new ShareApkUrlListener(this));
		root.getChild("shareApkEmailBody").setEndTextElementListener(new ShareEmailBodyListener(this));
		root.getChild("shareApkEmailSubject").setEndTextElementListener(new ShareEmailSubjectListener(this));
		root.getChild("mapInitZoom").setEndTextElementListener(new MapZoomListener(this));
		Xml.parse(xml, root.getContentHandler());
		this.appKeys = new PolarisCredentials(this.serverUrl, this.signature, this.accessKey, this.key);
	}

	public PolarisCredentials getAppKeys() {
		return this.appKeys;
	}
}
