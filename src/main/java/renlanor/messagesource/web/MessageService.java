package renlanor.messagesource.web;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import renlanor.messagesource.core.entity.Messages;

/**
 * 메시지 서비스
 * 
 *
 */
public interface MessageService {
	
	/**
	 * Locale 목록
	 * @return Locale 목록
	 */
	Collection<Locale> getAvailableLocales();
	
	/**
	 * Locale 메시지 목록 조회
	 * @param locale Locale
	 * @return Messages
	 */
	Messages getByLocale(Locale locale);

	/**
	 * 메시지 code 목록 조회
	 * @param locale Locale
	 * @param keys 메시지 code 목록
	 * @return Messages
	 */
	Messages getByKeys(Locale locale, Collection<String> keys);
	
	/**
	 * 메시지 갱신시각 조회 
	 * @param locale Locale
	 * @param lastUpdated 마지막 갱신시각
	 * @return Messages
	 */
	Messages getByLastUpdated(Locale locale, Date lastUpdated);
	

	/**
	 * 배치 갱신
	 */
	void refreshByLastUpdated();

	/**
	 * 강제 갱신 
	 */
	void refreshAll();
}
