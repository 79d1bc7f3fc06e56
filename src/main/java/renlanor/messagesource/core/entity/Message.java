package renlanor.messagesource.core.entity;

import java.util.Date;
import java.util.Locale;

/**
 * 
 * メッセージを表すエンティティです。
 * ロケールやテナントに関する情報も保持します。
 * 
 *
 */
public interface Message
{
    /**
     * キーを設定します。
     * @param key キー
     */
    public void setKey(String key);

    /**
     * キーを取得します。
     * @return キー
     */
    public String getKey();

    /**
     * メッセージの内容を設定します。
     * @param message メッセージの内容
     */
    public void setMessage(String message);

    /**
     * メッセージの内容を取得します。
     * @return メッセージの内容
     */
    public String getMessage();

    /**
     * Localeを設定します。
     * @param locale Locale
     */
    public void setLocale(Locale locale);

    /**
     * Localeを取得します。
     * @return Locale
     */
    public Locale getLocale();

    /**
     * 最終更新日時を設定します。
     * @param lastUpdated 最終更新日時
     */
    public void setLastUpdated(Date lastUpdated);

    /**
     * 最終更新日時を取得します。
     * @return 最終更新日時
     */
    public Date getLastUpdated();

    /**
     * テナントIDを設定します。
     * @param tenant テナントID
     */
    public void setTenant(String tenant);

    /**
     * テナントIDを取得します。
     * @return テナントID
     */
    public String getTenant();
}
