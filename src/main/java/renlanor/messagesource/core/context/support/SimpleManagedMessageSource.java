package renlanor.messagesource.core.context.support;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import renlanor.messagesource.core.Preference;
import renlanor.messagesource.core.configure.MessageBundleConfigurer;
import renlanor.messagesource.core.entity.Message;
import renlanor.messagesource.core.entity.Messages;
import renlanor.messagesource.core.entity.SimpleMessages;
import renlanor.messagesource.core.persist.MessagePersister;

/**
 * help to manage messages of multiple locales
 * messages are cached per locale and loaded from the persister when a locale is first read
 * if a message can not be got and createOnMessageNotFound is enabled, a message is generated and persisted
 */
@Named
public class SimpleManagedMessageSource extends AbstractMessageSource implements ManagedMessageSource {
    @Inject
    protected Preference preference;
    @Inject
    protected MessagePersister messagePersister;
    @Inject
    protected MessageBundleConfigurer messageBundleConfigurer;
    /**
     * Per-locale maps keyed by message key. This map also serves as the lock for every read and
     * refresh of the cached maps.
     */
    protected final Map<Locale, Map<String, Message>> cachedMessages = new HashMap<>();
    protected Date cacheUpdatedDate = new Date();
    protected Timer timer;

    @Override
    protected Object doResolveMessageValue(String key, Locale locale) throws NoSuchMessageException {

        // Lookups, lazy loads and generated entries for a locale all happen under the
        // cachedMessages lock.
        synchronized (cachedMessages) {
            Map<String, Message> messages = localeToMessage(locale);
            Message message = null;
            // read message from cache first
            if (messages.containsKey(key)) {
                message = messages.get(key);
                // A key can be cached with a null value; such a message is generated and cached
                // but, unlike the not-found path, never persisted.
                if (message == null) {
                    message = messagePersister.generate(locale, key);
                    messages.put(key, message);
                }
                return message.getMessage();
            }
            // try to generate if config to do so
            if (preference.isCreateOnMessageNotFound()) {
                message = messagePersister.generate(locale, key);
                messages.put(key, message);
                // The persister may already hold the key even though the cached map lacked it, so
                // this check avoids creating it twice.
                if (!messagePersister.exists(locale, key)) {
                    messagePersister.create(message);
                }
                return message.getMessage();
            }
        }
        // Reached only when the key is not cached and createOnMessageNotFound is off.
        throw new NoSuchMessageException(key, locale);
    }

    /**
     * Loads a locale on first access. The map stored here is the one later refreshes clear and
     * fill in place.
     */
    protected Map<String, Message> localeToMessage(Locale locale) {
        Map<String, Message> messages = cachedMessages.get(locale);
        if (messages == null) {
            messages = messagePersister.getByLocale(locale);
            cachedMessages.put(locale, messages);
        }
        return messages;
    }

    /**
     * initialize bundle cache
     */
    @PostConstruct
    protected void afterConstruct() {
        // make bundle configured
        if (preference.isConfigureOnStartup()) {
            messageBundleConfigurer.configure();
        }

        // load all messages when start up
        if (preference.isLoadOnStartup()) {
            for (Locale locale : preference.getAvailableLocales()) {
                cachedMessages.put(locale, messagePersister.getByLocale(locale));
            }
        }

        // refresh automatically
        if (preference.isAutoRefresh() && preference.getRefreshPeriodTime() > 0) {
            timer = new Timer();
            // Runs ManagedTask every refreshPeriodTime milliseconds, starting one period after
            // startup.
            timer.scheduleAtFixedRate(new ManagedTask(this), preference.getRefreshPeriodTime(), preference.getRefreshPeriodTime());
        }
    }

    @PreDestroy
    protected void beforeDestroy() {
        // cancel scheduled task
        if (preference.isAutoRefresh() && timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * refresh forcefully unless refreshing by last updated date is configured
     */
    @Override
    public void refresh() {
        refresh(!preference.isRefreshByLastUpdated());
    }

    /**
     * @param force whether to update the cache forcefully
     */
    @Override
    public void refresh(boolean force) {
        // cacheUpdatedDate moves after a forced reload, and after an incremental refresh that found
        // changes.
        synchronized (cachedMessages) {
            Date lastUpdated = cacheUpdatedDate;
            // Taken before the queries, so a row changed while they run is asked for again next
            // time.
            Date refreshed = new Date();
            boolean update = force;
            for (Locale locale : preference.getAvailableLocales()) {
                Map<String, Message> cache = localeToMessage(locale);
                if (force) {
                    // Refilled in place rather than replaced, so the cached map keeps its identity.
                    cache.clear();
                    cache.putAll(messagePersister.getByLocale(locale));
                } else {
                    Map<String, Message> messages = messagePersister.getByLastUpdated(
                            locale, lastUpdated);
                    // An empty result keeps the old date, so the next refresh asks again from the
                    // same point.
                    if (messages.size() > 0) {
                        cache.putAll(messages);
                        update = true;
                    }
                }
            }

            if (update) {
                cacheUpdatedDate = refreshed;
            }
        }
    }

    @Override
    public Messages getByKeys(Locale locale, Collection<String> keys) {
        synchronized (cachedMessages) {
            Map<String, Message> cache = localeToMessage(locale);
            Messages messages = new SimpleMessages();
            for (String key : keys) {
                if (cache.get(key) != null) {
                    messages.add(cache.get(key));
                } else {
                    // Keys not in the cache, or cached without a message, go through getMessage
                    // resolution, which may generate them.
                    messages.add(key, getMessage(key, locale));
                }
            }
            return messages;
        }
    }

    @Override
    public Messages getByLastUpdated(Locale locale, final Date lastUpdated) {
        synchronized (cachedMessages) {
            Map<String, Message> cache = localeToMessage(locale);
            Messages messages = new SimpleMessages();
            // Example: client date 10:00, cache updated 11:00, so entries changed after 10:00 are
            // returned. Otherwise the client's date comes back unchanged, meaning nothing new.
            if (lastUpdated.before(cacheUpdatedDate)) {
                messages.addMap(Maps.filterValues(cache, new Predicate<Message>() {
                    @Override
                    public boolean apply(Message input) {
                        return input.getLastUpdated().after(lastUpdated);
                    }
                }));
                if (messages.size() > 0) {
                    messages.setLastUpdated(new Date());
                } else {
                    // An empty result still advances the client to the cache's date.
                    messages.setLastUpdated(cacheUpdatedDate);
                }
            } else {
                messages.setLastUpdated(lastUpdated);
            }
            return messages;
        }
    }

    @Override
    public Messages getByLocale(Locale locale) {
        Messages messages = new SimpleMessages();
        synchronized (cachedMessages) {
            messages.addMap(localeToMessage(locale));
        }
        return messages;
    }

    public void setPreference(Preference preference) {
        this.preference = preference;
    }

    public void setMessagePersister(MessagePersister messagePersister) {
        this.messagePersister = messagePersister;
    }

    public void setMessageBundleConfigurer(MessageBundleConfigurer messageBundleConfigurer) {
        this.messageBundleConfigurer = messageBundleConfigurer;
    }
}
