/*
 * Loads message bundles from JSON resources into the persister when configure() is called. Each
 * resource names a bundle, two flags and a map from locale string to key-text pairs. With
 * reconfigure set, the bundle's stored rows are deleted first. Overwrite then chooses between
 * inserting new keys and updating changed texts, or inserting only keys not yet stored. Resources
 * are handled in array order, so a later resource sees what earlier ones wrote.
 */
package renlanor.messagesource.spring.configure;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import lombok.SneakyThrows;

import org.apache.commons.lang3.LocaleUtils;
import org.springframework.core.io.Resource;

import renlanor.messagesource.core.configure.MessageBundleConfigurer;
import renlanor.messagesource.core.entity.Message;
import renlanor.messagesource.core.entity.SimpleMessage;
import renlanor.messagesource.core.persist.MessagePersister;

/**
 * JSONリソースからメッセージバンドルを構成するMessageBundleConfigurerの実装
 * 
 * 
 */
public class SimpleJSONMessageBundleConfigurer implements MessageBundleConfigurer
{

    /**
     * バンドルが定義されたリソースのロケーションの配列
     */
    private Resource[] resourceLocations;

    @Inject
    private MessagePersister messagePersister;

    private ObjectMapper mapper = new ObjectMapper();

    /**
     * リソースが表現しているJSONでのバンドルごとの名前のプロパティ名です
     */
    private String bundleNameProperty = "bundleName";

    /**
     * リソースが表現しているJSONでのメッセージのプロパティ名です。
     */
    private String messageProperty = "messages";

    /**
     * リソースが表現しているJSONでバンドル毎にオーバーライトするかどうかのプロパティ名です。
     */
    private String overwriteProperty = "overwrite";

    /**
     * バンドルを再構築するかどうかのプロパティ名です。
     * falseのものは、更新の必要はありません。
     * trueのものは、もう大きく再構築します。
     * 注意※：これをtrueにすると全ての言語設定が初期化されます。
     * 原則、これをtrueにするリソースバンドルは１つのみしか投下しないようにしてください。
     */
    private String reconfigureProperty = "reconfigure";

    @Override
    @SneakyThrows
    public void configure()
    {

        // Each resource is expected to look like
        // {"bundleName":"app","overwrite":false,"reconfigure":false,"messages":{"ja_JP":{"hello":"Hello"}}}.
        for (Resource resource : resourceLocations)
        {
            // MessageProperty用のmapに変換
            Map<String, Object> jsonMessages =
                    mapper.readValue(resource.getInputStream(), Map.class);

            // プロパティから該当のプロパティの値を取り出し
            String bundleName = (String) jsonMessages.get(bundleNameProperty);
            // The casts unbox directly, so a missing or non-boolean overwrite or reconfigure
            // property throws and stops the remaining resources. @SneakyThrows likewise lets read
            // errors escape without being declared.
            boolean overwrite = (boolean) jsonMessages.get(overwriteProperty);
            boolean reconfigure = (boolean) jsonMessages.get(reconfigureProperty);

            // 全て初期化しなおす場合は、このバンドルと関連するものは全て削除
            if (reconfigure)
            {
                // Runs before the inserts below, so when the deletion empties the bundle, the
                // later lookups find nothing stored and every entry in the resource is inserted.
                deleteMessageBundle(bundleName);
            }

            // 対象のプロパティの持つMapを取り出し、ロケールごとにListを展開
            Map<String, Map<String, String>> messageBundle =
                    (Map<String, Map<String, String>>) jsonMessages.get(messageProperty);

            // オーバーライトフラグがある場合は上書き登録、なければ未登録のもののみ登録
            if (overwrite)
            {
                overwriteMessageBundle(bundleName, messageBundle);
            } else
            {
                configureMessageBundle(bundleName, messageBundle);
            }
        }

    }

    /**
     * そのバンドルと関連するものは全て削除します。
     * @param bundleName バンドル名
     */
    protected void deleteMessageBundle(String bundleName)
    {
        // Passes no locale, only the bundle name, which travels in the parameter's key field.
        Map<String, Message> messages = messagePersister.getByBundleName(null, bundleName);
        // A null result means nothing is deleted. The map keeps one row per key, so with a key in
        // several locales it is read again until no row of the bundle is left.
        while (messages != null && !messages.isEmpty())
        {
            messagePersister.deleteList(messages.values());
            messages = messagePersister.getByBundleName(null, bundleName);
        }
    }

    /**
     * 指定されたバンドルを上書き登録します。
     * @param bundleName バンドル名
     * @param messageBundle ロケールごとにリソースに記述されたバンドルが格納されているもの
     */
    protected void overwriteMessageBundle(String bundleName,
            Map<String, Map<String, String>> messageBundle)
    {

        // 作成対象のMessageリスト
        List<Message> creates = Lists.newArrayList();

        // 更新対象のMessageリスト
        List<Message> updates = Lists.newArrayList();

        // 各ロケールごとに処理
        for (Map.Entry<String, Map<String, String>> entry : messageBundle.entrySet())
        {
            // Locale strings use the LocaleUtils format, so "ja_JP" becomes language ja and
            // country JP; a malformed string throws IllegalArgumentException.
            Locale locale = LocaleUtils.toLocale(entry.getKey());
            // 展開対象のMessageのMap
            Map<String, String> messages = entry.getValue();

            // messagePersisterから取得し、あれば上書き対象、なければ、新規作成対象にする
            Map<String, Message> registered = messagePersister.getByBundleName(locale, bundleName);

            // Messageを更新or作成
            for (Map.Entry<String, String> message : messages.entrySet())
            {
                // キーとメッセージを取得
                String key = message.getKey();
                String value = message.getValue();
                // 永続化済みのものがあれば
                if (registered.containsKey(key))
                {
                    Message registeredMessage = registered.get(key);
                    // Message内容が違うなら
                    if (!registeredMessage.getMessage().equals(value))
                    {
                        // The update carries a new Message built from the resource text, not the
                        // stored object. For example, stored hello=Hi with resource hello=Hello
                        // adds an update, and resource bye=Bye with nothing stored adds a create.
                        // Stored keys absent from the resource are left alone.
                        updates.add(generateMessage(locale, key, value));
                    }
                }
                // 永続化済みのものなければ、createListに格納
                else
                {
                    // Nothing is written until every locale has been scanned; then all creates go
                    // to the persister, followed by all updates.
                    creates.add(generateMessage(locale, key, value));
                }
            }
        }

        // persisterに作成対象を登録
        messagePersister.createList(creates);

        // persisterに更新対象を登録
        messagePersister.updateList(updates);
    }

    /**
     * 指定されたバンドルのうち、未登録のメッセージを登録します。
     * このメソッドの実行前に上書きするか否かの検討をわかっていてください。
     * @param bundleName バンドル名
     * @param messageBundle ロケールごとにリソースに記述されたバンドルが格納されているもの
     */
    protected void configureMessageBundle(String bundleName,
            Map<String, Map<String, String>> messageBundle)
    {
        // 作成対象のMessageリスト
        List<Message> creates = Lists.newArrayList();

        // 各ロケールごとに処理
        for (Map.Entry<String, Map<String, String>> entry : messageBundle.entrySet())
        {
            Locale locale = LocaleUtils.toLocale(entry.getKey());

            // messagePersisterから取得し、登録済みでないものを新規作成対象にする
            Map<String, Message> registered = messagePersister.getByBundleName(locale, bundleName);

            // With nothing stored for this locale every entry is inserted. This gives the same
            // list as the per-key check below, only without the lookups.
            if (registered.size() == 0)
            {
                // 展開対象のMessageのMap
                Map<String, String> messages = entry.getValue();
                for (Map.Entry<String, String> message : messages.entrySet())
                {
                    creates.add(generateMessage(locale, message.getKey(), message.getValue()));
                }
            } else
            {
                Map<String, String> messages = entry.getValue();
                for (Map.Entry<String, String> message : messages.entrySet())
                {
                    // Existing keys keep their stored text even if the resource differs; for
                    // example, stored hello=Hi with resource hello=Hello, bye=Bye adds only bye.
                    if (!registered.containsKey(message.getKey()))
                    {
                        creates.add(generateMessage(locale, message.getKey(), message.getValue()));
                    }
                }
            }
        }

        // persisterに作成対象を登録
        messagePersister.createList(creates);

    }

    /**
     * 指定されたキーのMessageを作成します。
     * @param key キー
     * @return メッセージ
     */
    protected Message generateMessage(String key)
    {
        // Only the key is set; text, locale and date stay as SimpleMessage leaves them.
        Message message = new SimpleMessage();
        message.setKey(key);
        return message;
    }

    /**
     * 指定されたロケール、キーのMessageを作成します。
     * @param locale ロケール
     * @param key キー
     * @param value メッセージの内容
     * @return メッセージ
     */
    protected Message generateMessage(Locale locale, String key, String value)
    {
        Message message = new SimpleMessage();
        message.setKey(key);
        message.setMessage(value);
        message.setLastUpdated(new Date());
        message.setLocale(locale);
        return message;
    }

    /**
     * リソースロケーションを設定します。
     * @param resourceLocations リソースロケーションの配列
     */
    public void setResourceLocations(Resource[] resourceLocations)
    {
        // configure() iterates the array as given, so leaving it unset makes configure() fail on
        // its first loop.
        this.resourceLocations = resourceLocations;
    }

}
