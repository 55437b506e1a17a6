/*
 * Exposes the inherited source path as the sound path; the rectangles and UID come from the
 * parent.
 */
package jp.dratenix.RevViewerLib.model;

public final class CPFBookSound extends CPFBookBaseOperationItem {
	public String getSoundSrcPath() { return getSourcePath(); }

	public void setSoundSrcPath(String soundSrcPath) { setSourcePath(soundSrcPath); }
}
