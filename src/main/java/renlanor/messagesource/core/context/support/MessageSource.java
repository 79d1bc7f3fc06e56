package renlanor.messagesource.core.context.support;

import java.util.Locale;

public interface MessageSource {
    /**
     * @throws NoSuchMessageException if no message is found under the key for the locale
     */
    String getMessage(String key, Locale locale);
}
