/*
 * Keeps a message bundle as a plain key-to-text map plus a last-updated date, turning each Message
 * into its key and message text on the way in. Every add variant ends in a map put and every
 * remove variant in a map remove by key. A later add with the same key replaces the earlier text,
 * and removing an absent key does nothing. The Locale, tenant and date of each added Message are
 * not kept. Equality and hash code compare the map contents and the date.
 */
package renlanor.messagesource.core.entity;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Messagesのシンプルな実装です。
 * 
 *
 */
public class SimpleMessages implements Messages {
    
    /**
     * Key to message text. The map constructor and setMessages replace it whole, and getMessages
     * hands it out as it is.
     */
    private Map<String, String> messages;
    
    private Date lastUpdated;
    
    public SimpleMessages() {
        // The default instance starts with an empty HashMap, so size() is 0 and add can be called
        // at once.
        this.messages = Maps.newHashMap();
    }
    public SimpleMessages(Map<String, String> messages) {
        // Stores the caller's map reference itself, so later changes made through either the
        // caller or this object are seen by both.
        this.messages = messages;
    }
    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#add(java.lang.String, java.lang.String)
     */
    @Override
    public void add(String key, String message) {
        messages.put(key, message);
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#remove(java.lang.String)
     */
    @Override
    public void remove(String key) {
        messages.remove(key);
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#add(renlanor.messagesource.core.entity.Message)
     */
    @Override
    public void add(Message message) {
        // Only the key and text are kept; for example, a Message with key "a" and text "A" becomes
        // the entry a=A.
        add(message.getKey(), message.getMessage());
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#remove(renlanor.messagesource.core.entity.Message)
     */
    @Override
    public void remove(Message message) {
        remove(message.getKey());
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#addMap(java.util.Map)
     */
    @Override
    public void addMap(Map<String, Message> messages) {
        // The map's own keys are ignored and each value's getKey() decides the entry, so an entry
        // "x" -> Message(key "a") is stored under "a".
        addCollection(messages.values());
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#removeMap(java.util.Map)
     */
    @Override
    public void removeMap(Map<String, Message> messages) {
        removeCollection(messages.values());
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#addCollection(java.util.Collection)
     */
    @Override
    public void addCollection(Collection<Message> messages) {
        for(Message message: messages) {
            // Writes the map directly; if two Messages share a key, the one iterated last wins.
            this.messages.put(message.getKey(), message.getMessage());
        }
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#removeCollection(java.util.Collection)
     */
    @Override
    public void removeCollection(Collection<Message> messages) {
        for(Message message: messages) {
            this.messages.remove(message.getKey());
        }
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#setLastUpdated(java.util.Date)
     */
    @Override
    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#getLastUpdated()
     */
    @Override
    public Date getLastUpdated() {
        return lastUpdated;
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#size()
     */
    @Override
    public int size() {
        return messages.size();
    }

    /* (非 Javadoc)
     * @see renlanor.messagesource.core.entity.Messages#getMessages()
     */
    @Override
    public Map<String, String> getMessages() {
        // Returns the live internal map, not a copy, so edits made to it change size(), equals and
        // hashCode.
        return messages;
    }

    /**
     * メッセージのMapを設定します。
     * @param messages メッセージのMap
     */
    public void setMessages(Map<String, String> messages) {
        this.messages = messages;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SimpleMessages)) return false;
        SimpleMessages other = (SimpleMessages) o;
        // canEqual lets a subclass that overrides it refuse equality, which keeps equals symmetric
        // between the two types.
        if (!other.canEqual(this)) return false;
        Object this$messages = this.getMessages(), other$messages = other.getMessages();
        if (this$messages == null ? other$messages != null : !this$messages.equals(other$messages)) return false;
        Object this$lastUpdated = this.getLastUpdated(), other$lastUpdated = other.getLastUpdated();
        if (this$lastUpdated == null ? other$lastUpdated != null : !this$lastUpdated.equals(other$lastUpdated)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof SimpleMessages;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $messages = this.getMessages();
        // Both fields go through the 59/43 scheme. With both null the result is (1*59+43)*59+43 =
        // 6061. The hash changes whenever the map contents or the date change.
        result = result * PRIME + ($messages == null ? 43 : $messages.hashCode());
        Object $lastUpdated = this.getLastUpdated();
        result = result * PRIME + ($lastUpdated == null ? 43 : $lastUpdated.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SimpleMessages(messages=" + this.getMessages() + ", lastUpdated=" + this.getLastUpdated() + ")";
    }

}
