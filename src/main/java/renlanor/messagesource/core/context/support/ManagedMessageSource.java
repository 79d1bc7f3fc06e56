/*
 * Declares reading a locale's messages whole, by a set of keys, or changed since a date, plus
 * refreshing the cached messages, optionally forced.
 */
package renlanor.messagesource.core.context.support;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import renlanor.messagesource.core.entity.Messages;

public interface ManagedMessageSource {
    Messages getByLocale(Locale locale);

    Messages getByKeys(Locale locale, Collection<String> keys);

    Messages getByLastUpdated(Locale locale, Date lastUpdated);

    void refresh();

    /**
     * In SimpleManagedMessageSource, true reloads every available locale fully; false merges only
     * messages changed since the last recorded cache update.
     */
    void refresh(boolean forced);
}
