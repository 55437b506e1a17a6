package jp.dratenix.RevViewerLib;

/**
 * All application constant special variables
 *
 */
public class Rev_AndroidViewer
{
	// book data id
	public static final String kBookDataID = "devtest";
	
	// page list area touched
	public static final float kPageListTouchedAreaHeight = 100.0f;
	
	// book zoom setting
	public static final float kBookViewSpreadPageMaxZoomScale = 2.0f;
	/**
	 * Both spread and single pages zoom between 1.0 and 2.0.
	 */
	public static final float kBookViewSpreadPageMinZoomScale = 1.0f;
	public static final float kBookViewSinglePageMaxZoomScale = 2.0f;
	public static final float kBookViewSinglePageMinZoomScale = 1.0f;

	// page rendering setting
	public static final float kPageItemViewIgnoreImageItemMaxWidth = 100.0f;
	public static final float kPageItemViewIgnoreImageItemMaxHeight = 100.0f;
	/**
	 * onCreate passes this to the data manager as the ignored text item max length.
	 */
	public static final int kPageItemViewIgnoreTextItemMaxLength = 0;
	
	/**フラッシュ一式は外部ファイルを使用するか*/
	public static final Boolean C_IsUseExtensionFile=false;
}
