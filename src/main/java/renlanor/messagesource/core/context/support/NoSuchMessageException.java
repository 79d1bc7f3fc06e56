package renlanor.messagesource.core.context.support;

import java.util.Locale;

/**
 * thrown when no message is found under a key for a locale
 */
public class NoSuchMessageException extends RuntimeException {

    public NoSuchMessageException(String key, Locale locale) {
        super("No message found under key '" + key + "' for locale '" + locale + "'.");
    }
}
