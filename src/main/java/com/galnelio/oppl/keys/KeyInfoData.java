/*
 * Plain holder for settings read from the key XML; a field stays null when its element is missing.
 */
package com.galnelio.oppl.keys;

public class KeyInfoData {

	public String mapInitZoom;
	public String shareApkEmailBody;
	public String shareApkEmailSubject;
	public String shareApkUrl;
}
