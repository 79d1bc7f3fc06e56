package renlanor.messagesource.core.entity;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Messages are held as one text per message key. The map from getMessages is keyed by key only, so
 * locale and tenant of added Message objects do not take part in storage or removal.
 */
public interface Messages
{
    /**
     * MessageのKeyとMessageを指定して追加します。
     * @param key MessageのKey
     * @param message Message本体
     */
    public void add(String key, String message);

    /**
     * 特定のメッセージを削除します。削除のキーとしてはKeyが用いられます。
     * @param key 削除するメッセージのKey
     */
    public void remove(String key);

    /**
     * Messageオブジェクトを指定して追加します。
     * @param message Messageオブジェクト
     */
    public void add(Message message);

    /**
     * 特定のメッセージを削除します。削除のキーとしてはKeyが利用されます。
     * Messageオブジェクトを渡すと、そのKeyを用いて削除します。
     * @param message 削除されるべきメッセージ
     */
    public void remove(Message message);

    /**
     * Messageオブジェクトが格納されたMapを指定して追加します。
     * @param messages Messageオブジェクトが格納されたMap
     */
    public void addMap(Map<String, Message> messages);

    /**
     * Messageオブジェクトが格納されたMapを指定して削除します。
     * @param messages Messageオブジェクトが格納されたMap
     */
    public void removeMap(Map<String, Message> messages);

    /**
     * Messageオブジェクトが格納されたCollection経由で追加します。
     * @param messages Messageオブジェクトが格納されたCollection
     */
    public void addCollection(Collection<Message> messages);

    /**
     * Messageオブジェクトが格納されたCollectionを経由して削除を行います。
     * @param messages Messageオブジェクトが格納されたCollection
     */
    public void removeCollection(Collection<Message> messages);

    /**
     * メッセージのMapを取得します。
     * @return メッセージのMap
     */
    public Map<String, String> getMessages();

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
     * このオブジェクトに格納されているメッセージの数を取得します。
     * @return メッセージ数
     */
    public int size();
}
