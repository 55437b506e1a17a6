/*
 * Holds the fixed Japanese strings the viewer shows for menus, dialog buttons and messages, as
 * public constants. CPFUtility takes PF_TEXT_OK and PF_TEXT_CANCEL from here for its dialog
 * buttons. PF_MSG_CONFIRM_TO_FINISH starts mid-sentence and contains a line break, so a caller
 * puts the name of what is being closed in front of it, and the question then appears on a second
 * line.
 */
package jp.dratenix.RevViewerLib.model;

public final class CPFResource {
    //メニュー:しおり
    public static final String PF_MENU_BOOKMARK = "しおり";
    //メニュー:検索
    public static final String PF_MENU_SEARCH = "検索";
    //メニュー:目次
    public static final String PF_MENU_INDEX = "目次";
    //メニュー:しおりをはさむ
    public static final String PF_MENU_BOOKMARK_ON = "しおりをはさむ";
    //メニュー:しおりを外す
    public static final String PF_MENU_BOOKMARK_OFF = "しおりを外す";

    //テキスト:検索文字列を入力してください。
    public static final String PF_MSG_TYPE_TEXT = "検索文字列を入力してください。";
    //テキスト:検索テキストが見つかりません。
    public static final String PF_MSG_NOT_FOUND = "検索テキストが見つかりません。";
    //テキスト:ファイルが存在しません。
    public static final String PF_MSG_FILE_NOT_FOUND = "ファイルが存在しません。";
    //テキスト:データクラスの初期化に失敗しました。
    public static final String PF_MSG_DATACLASS_INITIALIZE_FAILED = "データクラスの初期化に失敗しました。";
    //テキスト:を終了します。\nよろしいですか?
    public static final String PF_MSG_CONFIRM_TO_FINISH = "を終了します。\nよろしいですか?";
    //テキスト:キャンセル
    public static final String PF_TEXT_CANCEL = "キャンセル";
    //テキスト:切替
    public static final String PF_TEXT_SWITCH = "切替";
    //テキスト:再検索
    public static final String PF_TEXT_RESEARCH = "再検索";
    //テキスト:ページ
    public static final String PF_TEXT_PAGE = "ページ";
    //テキスト:閉じる
    public static final String PF_TEXT_CLOSE = "閉じる";
    //テキスト:OK
    public static final String PF_TEXT_OK = "OK";
    //テキスト:状態異常が発生しました。
    public static final String PF_MSG_ILLEGAL_STATE_ERROR = "状態異常が発生しました。";

}
