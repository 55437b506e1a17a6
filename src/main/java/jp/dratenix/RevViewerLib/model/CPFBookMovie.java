/*
 * Exposes the inherited source path as the movie path; every other member comes from the parent.
 */
package jp.dratenix.RevViewerLib.model;

public final class CPFBookMovie extends CPFBookBaseOperationItem {
	public String getMovieSrcPath() { return getSourcePath(); }

	public void setMovieSrcPath(String movieSrcPath) { setSourcePath(movieSrcPath); }
}
