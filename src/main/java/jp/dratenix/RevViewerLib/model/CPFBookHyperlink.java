/*
 * Holds a link target string and a type string, both kept non-null by their setters. The two
 * constants name type values, but setType accepts any string.
 */
package jp.dratenix.RevViewerLib.model;

public final class CPFBookHyperlink extends CPFBookBaseActionItem {
	public CPFBookHyperlink() {
		mUrl = new String();
		mType = new String();
	}

	public String getUrl() { return mUrl; }

	public void setUrl(String url) {
		if (url == null) {
			mUrl = "";
		} else {
			mUrl = url;
		}
	}

	public String getType() { return mType; }

	public void setType(String type) {
		if (type == null) {
			mType = "";
		} else {
			mType = type;
		}
	}

	public final static String TYPE_URL = "URL";
	public final static String TYPE_NOMBRE = "NOMBRE";

	private String mUrl;
	private String mType;
}
