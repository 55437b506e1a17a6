package jp.dratenix.RevViewerLib;

/**
 * Definition class of ids
 *
 */
public final class R
{
	public static final class string
	{
		public static final int app_name = 2131034112;
	}
	
	
	public static final class drawable
	{
		public static final int icon = 2130771968;
		public static final int renewal = 2130772035;
	}
}
