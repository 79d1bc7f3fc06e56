package renlanor.messagesource.web;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import renlanor.messagesource.core.Preference;
import renlanor.messagesource.core.context.support.ManagedMessageSource;
import renlanor.messagesource.core.entity.Messages;
import renlanor.messagesource.core.entity.SimpleMessages;

/**
 * 메시지 서비스
 * 
 *
 */
@Service
public class MessageServiceImpl implements MessageService {
	
	@Inject
	Preference preference;
	
	@Inject
	ManagedMessageSource messageSource;
	
	static final Logger LOG = LoggerFactory.getLogger(MessageServiceImpl.class);
	
	/**
	 * Locale 목록
	 * @return Locale 목록
	 */
	@Override
	public Collection<Locale> getAvailableLocales() {
		return preference.getAvailableLocales();
	}
	
	/**
	 * Locale 메시지 목록 조회
	 * @param locale Locale
	 * @return messages 메시지 목록
	 */
	@Override
	public Messages getByLocale(Locale locale) {
		return messageSource.getByLocale(locale);
	}

	/**
	 * 메시지 code 목록 조회
	 * @param locale Locale
	 * @param keys 메시지 code 목록
	 * @return messages 메시지 목록
	 */
	@Override
	public Messages getByKeys(Locale locale, Collection<String> keys) {
		Messages messages;
		
		try {
			// Any failure of the batch lookup, even for keys that exist, falls back to echoing
			// every requested key.
			messages = messageSource.getByKeys(locale, keys);
		} catch (Exception e) {
			messages = handleGetByKeysException(locale, keys);
		}
		
		return messages;
	}

	/**
	 * 메시지 갱신시간 조회
	 * @param locale Locale
	 * @param lastUpdated 마지막 갱신시간
	 */
	@Override
	public Messages getByLastUpdated(Locale locale, Date lastUpdated) {
		return messageSource.getByLastUpdated(locale, lastUpdated);
	}
	
	/**
	 * 정기 갱신
	 */
	@Override
	public void refreshByLastUpdated() {
		messageSource.refresh(false);
	}
	
	/**
	 * 즉시 갱신
	 */
	@Override
	public void refreshAll() {
		messageSource.refresh(true);
	}

	/**
	 * Maps each key to itself so callers still get one value per key. Keys must not be null, or
	 * this handler throws as well.
	 */
	private Messages handleGetByKeysException(Locale locale, Collection<String> keys) {
		Messages messages = new SimpleMessages();
		Iterator<String> iter = keys.iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			LOG.warn("No message found under key '" + key + "' for locale '" + locale + "'.");
			
			messages.add(key, key);
		}
		
		return messages;
	}

}
