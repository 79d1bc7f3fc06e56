/*
 * Adapts the core MessageSource, which looks up text by code and locale only, to Spring's
 * AbstractMessageSource, which also handles arguments. resolveCode fetches the raw text and wraps
 * it in a MessageFormat that Spring then fills with the call's arguments.
 */
package renlanor.messagesource.spring.context.support;

import java.text.MessageFormat;
import java.util.Locale;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.AbstractMessageSource;

import renlanor.messagesource.core.context.support.MessageSource;
import renlanor.messagesource.core.context.support.NoSuchMessageException;

/**
 * {@link org.springframework.context.MessageSource}.
 * <p>이 Class는 <i>messagesource.getMessage(code, args, locale)</i>의 Spring API와 core MessageSource의 <i>messagesource.getMessage(code, locale)</i>의 차이점을 보완한다.
 *
 */
public class SimpleMessageSource extends AbstractMessageSource {

    @Inject
    MessageSource messageSource;

    static final Logger LOG = LoggerFactory.getLogger(SimpleMessageSource.class);

    public SimpleMessageSource() {
        // resolveCode yields null for an unknown code, so this makes Spring's getMessage return
        // the code string itself instead of throwing.
        setUseCodeAsDefaultMessage(true);
    }

    @Override
    protected MessageFormat resolveCode(String code, Locale locale) {
    	MessageFormat messageFormat = null;

        try {
        	String message = messageSource.getMessage(code, locale);
        	if(message != null)
        		messageFormat = createMessageFormat(message, locale);
        } catch (NoSuchMessageException ex) {
            // A missing code is only logged, and null is returned so the code-as-default path
            // applies.
            LOG.warn("No message found under code '" + code + "' for locale '" + locale + "'.");
        }

        return messageFormat;
    }

}
