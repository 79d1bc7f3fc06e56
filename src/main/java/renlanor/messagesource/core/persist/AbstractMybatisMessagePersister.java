/*
 * Runs the persister operations against MyBatis. Each statement id gets a fixed namespace prefix,
 * and a Message is passed as the sole parameter object. Subclasses supply Message instances
 * through the generateParam overloads, which decide which fields the mapper sees. The query
 * methods fill in locale, key or date through them before selecting. The list methods loop over
 * the single-item ones, and the bulk queries turn each row list into a map keyed by message key.
 */
package renlanor.messagesource.core.persist;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.apache.ibatis.session.SqlSession;
import org.springframework.transaction.annotation.Transactional;

import renlanor.messagesource.core.entity.Message;

/**
 * 
 * MessagePersisterのMybatis用Abstractクラスです。
 * マッパーのステートメントは"messagesource."名前空間のものが利用されます。
 * 
 *
 */
@Transactional
public abstract class AbstractMybatisMessagePersister implements MessagePersister {
    
    @Inject
    protected SqlSession sqlSession;
    
    /**
     * Statement ids resolve as, for example, "messagesource.create" or
     * "messagesource.getByLocale", so the mapper must declare these ids under that namespace.
     */
    protected final String namespace = "messagesource.";
    
    @Override
    public boolean exists(Locale locale, String key) {
        // Checks through get; MyBatis selectOne raises an exception when more than one row
        // matches, instead of returning true.
        return get(locale, key) != null;
    }

    @Override
    public void create(Message message) {
        sqlSession.insert(namespace + "create", message);
    }

    @Override
    public void createList(Collection<Message> messages) {
        // Calls create on this object, not through a Spring proxy, so the whole loop runs in the
        // transaction opened for createList.
        for(Message message: messages) {
            create(message);
        }
    }

    @Override
    public void update(Message message) {
        // Overwrites the caller's lastUpdated with the current time before the statement runs, so
        // the object passed in carries the new stamp afterwards.
        message.setLastUpdated(new Date());
        sqlSession.update(namespace + "update", message);
    }

    @Override
    public void updateList(Collection<Message> messages) {
        for(Message message: messages) {
            update(message);
        }
    }

    @Override
    public void delete(Message message) {
        sqlSession.delete(namespace + "delete", message);
    }

    @Override
    public void deleteList(Collection<Message> messages) {
        for(Message message: messages) {
            delete(message);
        }
    }

    @Override
    public Message get(Locale locale, String key) {
        Message param = this.generateParam(locale, key);
        return sqlSession.selectOne(namespace + "get", param);
    }

    @Override
    public Map<String, Message> getByLocale(Locale locale) {
        Message param = this.generateParam(locale);
        Map<String, Message> messages = Maps.newHashMap();
        List<Message> result = sqlSession.selectList(namespace + "getByLocale", param);
        for(Message message: result) {
            // Rows with the same key collapse to one entry, and the last row returned wins.
            messages.put(message.getKey(), message);
        }
        return messages;
    }

    @Override
    public Map<String, Message> getByLastUpdated(Locale locale, Date lastUpdated) {
        Message param = this.generateParam(locale, lastUpdated);
        Map<String, Message> messages = Maps.newHashMap();
        List<Message> result = sqlSession.selectList(namespace + "getByLastUpdated", param);
        for(Message message: result) {
            messages.put(message.getKey(), message);
        }
        return messages;
    }

    @Override
    public Map<String, Message> getByBundleName(Locale locale, String bundleName) {
        // Uses the (Locale, String) parameter builder, so the bundle name travels in the
        // parameter's key field rather than in a separate property.
        Message param = this.generateParam(locale, bundleName);
        Map<String, Message> messages = Maps.newHashMap();
        List<Message> result = sqlSession.selectList(namespace + "getByBundleName", param);
        for(Message message: result) {
            messages.put(message.getKey(), message);
        }
        return messages;
    }

    @Override
    public int getCountByBundleName(String bundleName) {
        Message param = this.generateParam();
        // Only the key field is set, and it holds the bundle name; locale and date stay as
        // generateParam() leaves them.
        param.setKey(bundleName);
        return sqlSession.selectOne(namespace + "getCountByBundleName", param);
    }

    @Override
    abstract public Message generate(Locale locale, String key);

    @Override
    public abstract Message generateParam(Locale locale, String key);

    @Override
    public abstract Message generateParam(Locale locale);

    @Override
    public abstract Message generateParam();
    
    @Override
    public abstract Message generateParam(Locale locale, Date lastUpdated);

}
