/*
 * Holds the nombre string of one bookmark. setNombre turns null into an empty string, and the
 * no-argument constructor starts it empty.
 */
package jp.dratenix.RevViewerLib.model;

public final class CPFBookmark {
	public CPFBookmark() {
		mNombre = new String();
	}

	public CPFBookmark(String nombre) {
		mNombre = nombre;
	}

	public String getNombreString() {
		return mNombre;
	}

	public void setNombre(String nombre) {
		if (nombre == null) {
			mNombre = "";
		} else {
			mNombre = nombre;
		}
	}

	/**
	 * 見開の表示ノンブル
	 */
	private String mNombre;	
}
