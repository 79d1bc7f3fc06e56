package renlanor.messagesource.core.persist;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import renlanor.messagesource.core.entity.Message;

/**
 * メッセージ、i.e.Messageを永続領域に保存します。
 * 
 * 
 */
public interface MessagePersister {
    
    /**
     * LocaleとKeyを用いてメッセージが存在するかどうかをチェックします。
     * @param locale Locale
     * @param key Key
     * @return true:存在する, false:存在しない。
     */
    public boolean exists(Locale locale, String key);
   
    /**
     * Messageを永続化します。
     * @param message Message
     */
    public void create(Message message);
    
    /**
     * Messageのコレクションを永続化します。
     * @param messages Messageのコレクション。
     */
    public void createList(Collection<Message> messages);
    
    /**
     * Messageを更新します。
     * @param message Message
     */
    public void update(Message message);
    
    /**
     * Messageのコレクションを更新します。
     * @param messages Messageのコレクション
     */
    public void updateList(Collection<Message> messages);
    
    /**
     * Messageを削除します。
     * @param message Message
     */
    public void delete(Message message);
    
    /**
     * Messageのコレクションを削除します。
     * @param messages Messageのコレクション。
     */
    public void deleteList(Collection<Message> messages);
    
    /**
     * Message取得します。プライマリキーとしてはLocaleとKeyが利用されます。
     * @param locale Locale
     * @param key Key
     * @return Message
     */
    public Message get(Locale locale, String key);
    
    /**
     * Messageを永続領域から取得します。
     * プライマリキーとしてはLocaleが使用されます。
     * @param locale Locale
     * @return MessageのMap。キーはメッセージのキー、値はMessageオブジェクトです。
     */
    public Map<String, Message> getByLocale(Locale locale);
    
    /**
     * Messageを永続領域からLastUpdatedの日付以降取得します。
     * プライマリキーとしてはLocaleとLastUpdatedが使用されます。
     * @param locale Locale
     * @param lastUpdated LastUpdated日時
     * @return Messageのmap。キーはメッセージのキー、値はMessageオブジェクトです。
     */
    public Map<String, Message> getByLastUpdated(Locale locale, Date lastUpdated);
    
    /**
     * 特定のロケールの特定のバンドル名が用いられるメッセージを取得します。
     * プライマリキーとしてはLocaleとバンドル名が使用されます。
     * @param locale Locale
     * @param bundleName バンドル名
     * @return Messageのmap。キーはメッセージのキー、値はMessageオブジェクトです。
     */
    public Map<String, Message> getByBundleName(Locale locale, String bundleName);

    /**
     * LocaleとKeyを指定して、Messageエンティティの実装クラスを生成して返します。
     * 生成されるメッセージは、Keyと同じ文字列がメッセージとなるようにして返すようにしてください。
     * @param locale Locale
     * @param key メッセージのキー
     * @return Messageのサブクラス。
     */
    public Message generate(Locale locale, String key);

    /**
     * LocaleとKeyを指定した検索を行う際に、Mybatis用に用いられるパラメータを生成します。
     * @param locale Locale
     * @param key Key
     * @return パラメータ
     */
    public Message generateParam(Locale locale, String key);

    /**
     * Messageのパラメータを指定した検索を行う際に、Mybatis用に用いられるパラメータを設定します。
     * @param locale Locale
     * @return パラメータ
     */
    public Message generateParam(Locale locale);

    /**
     * Messageのパラメータを指定した検索を行う際に、Mybatis用に用いられるパラメータを設定します。
     * @param locale
     * @param lastUpdated
     * @return Messageクラス
     */
    public Message generateParam(Locale locale, Date lastUpdated);

    /**
     * 何も設定されていないパラメータ用のMessageインスタンスを生成します。
     * keyのみをパラメータにしたい場合や、全件取れるようにパラメータ化する場合に用います。
     * @return
     * パラメータとしてのMessageインスタンス
     */
    public Message generateParam();
    
    /**
     * 指定したバンドル名を持つメッセージのキーの数を取得します。
     * @param bundleName バンドル名
     * @return メッセージキーの数
     */
    public int getCountByBundleName(String bundleName);

}
