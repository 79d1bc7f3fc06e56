/*
 * Builds SimpleMessage instances for the abstract MyBatis persister. Each overload starts from a
 * fresh empty one from generateParam() and sets only the fields its query needs.
 */
package renlanor.messagesource.core.persist;

import java.util.Date;
import java.util.Locale;

import org.springframework.transaction.annotation.Transactional;

import renlanor.messagesource.core.entity.Message;
import renlanor.messagesource.core.entity.SimpleMessage;

/**
 * SimpleMessageを扱うMessagePersist用Mybatis実装クラスです。
 * 
 * 
 */
@Transactional
public class SimpleMybatisMessagePersister extends AbstractMybatisMessagePersister
{

    @Override
    public Message generate(Locale locale, String key) {
        Message message = this.generateParam();
        message.setKey(key);
        // The key doubles as the message text, so generate(Locale.JAPAN, "title") yields the text
        // "title" stamped with the current time.
        message.setMessage(key);
        message.setLocale(locale);
        message.setLastUpdated(new Date());
        return message;
    }

    @Override
    public Message generateParam(Locale locale, String key) {
        Message message = this.generateParam();
        // getByBundleName calls this overload with a bundle name in place of the key, so the key
        // field carries the bundle name in that query.
        message.setKey(key);
        message.setLocale(locale);
        return message;
    }

    @Override
    public Message generateParam(Locale locale)
    {
        Message message = this.generateParam();
        message.setLocale(locale);
        return message;
    }

    @Override
    public Message generateParam(Locale locale, Date lastUpdated)
    {
        Message message = this.generateParam();
        message.setLocale(locale);
        message.setLastUpdated(lastUpdated);
        return message;
    }

    @Override
    public Message generateParam()
    {
        return new SimpleMessage();
    }

}
