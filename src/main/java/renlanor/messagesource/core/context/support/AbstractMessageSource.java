package renlanor.messagesource.core.context.support;

import java.util.Locale;
import java.util.Objects;

/**
 * resolves a message through doResolveMessageValue and gives it as text
 */
public abstract class AbstractMessageSource implements MessageSource {

    @Override
    public String getMessage(String key, Locale locale) {
        return Objects.toString(doResolveMessageValue(key, locale), null);
    }

    protected abstract Object doResolveMessageValue(String key, Locale locale) throws NoSuchMessageException;
}
