/*
 * Holds a name and a nombre string for one entry. Both setters turn null into an empty string, so
 * the getters never return null.
 */
package jp.dratenix.RevViewerLib.model;

public final class CPFBookIndex {
	public CPFBookIndex() {
		mName = new String();
		mNombreString = new String();
	}

	public String getName() {	return mName; }

	public void setName(String name) {
		if (name == null) {
			mName = "";
		}
		else {
			mName = name;
		}
	}

	public String getNombreString() { return mNombreString; }

	public void setNombre(String nombre) {
		if (nombre == null) {
			mNombreString = "";
		}
		else {
			mNombreString = nombre;
		}
	}

	/** 検索件名 */
	private String mName;

	/** ある見開きの文字列 */
	private String mNombreString;
}
