/*
 * Exposes the message service to browser scripts under any i18n/ or messagesource/ path. JSON
 * bodies name a locale string and either message keys or a last-update time, and the replies carry
 * code-to-text maps. Other handlers store a chosen locale through Spring MVC's LocaleResolver,
 * report the locale bound to the current thread, and list the available locales as maps of display
 * name and Locale.
 */
package renlanor.messagesource.web;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.LocaleUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.support.RequestContextUtils;

import renlanor.messagesource.core.entity.Messages;

/**
 * 메시지리소스 Controller.
 */
@Controller
@RequestMapping({"**/i18n/", "**/messagesource/"})
public class MessageSourceController {

    @Inject
    MessageService messageService;

    /**
     * 메시지 리스트 응답
     *
     * @param param 요청 파라미터(locale, keys)
     * @return 메시지 리스트 응답
     */
	@ResponseBody
	@RequestMapping(value = "getByKeys.do")
    public Map<String, String> getByKeys(@RequestBody Map<String, Object> param) {
    	// LocaleUtils.toLocale accepts forms like 'ko' or 'ko_KR' and throws
    	// IllegalArgumentException for a malformed string.
    	Locale locale = LocaleUtils.toLocale((String)param.get("locale"));
    	@SuppressWarnings("unchecked")
    	List<String> keys = (List<String>) param.get("keys");

        // MessageServiceImpl turns any lookup failure into a map in which each key maps to itself,
        // so the client still gets one entry per key.
        return messageService.getByKeys(locale, keys).getMessages();
    }

	/**
     * 메시지 리스트 응답
     *
     * @param param 요청 파라미터(locale, lastUpdated)
     * @return 메시지 리스트 응답
     */
	@ResponseBody
	@RequestMapping(value = "getByLastUpdated.do")
    public Map<String, Object> getByLastUpdated(@RequestBody Map<String, Object> param) {
		Map<String, Object> messages = Maps.newHashMap();

		// The later put under the same key replaces this value with the timestamp carried by the
		// returned Messages.
		messages.put("lastUpdated", new Date());

    	Locale locale = LocaleUtils.toLocale((String)param.get("locale"));
    	// JSON gives the client's lastUpdated as milliseconds, the form this call writes it in.
    	Date lastUpdated = new Date(((Number) param.get("lastUpdated")).longValue());
    	Messages messageByLastUpdated = messageService.getByLastUpdated(locale, lastUpdated);
    	messages.put("messages", messageByLastUpdated.getMessages());
    	messages.put("lastUpdated", messageByLastUpdated.getLastUpdated());

        return messages;
    }

    /**
     * locale 저장(쿠키 추가)
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param locale 설정 Locale
     */
    @RequestMapping(value = "saveI18nLocale.do")
    public void saveI18nLocale(HttpServletRequest request, HttpServletResponse response, @RequestParam(required = true) Locale locale) {
    	// The resolver is taken from the request as set up by the DispatcherServlet, and it
    	// decides where the locale is kept, such as a cookie or the session.
    	LocaleResolver localeResolver = RequestContextUtils.getLocaleResolver(request);

        localeResolver.setLocale(request, response, locale);
    }

    /**
     * 현재 Locale 조회
     *
     * @return 현재 Locale
     */
    @ResponseBody
    @RequestMapping(value = "getI18nLocale.do")
    public Locale getI18nLocale() {
    	// DefaultRequestContextListener binds a locale to the thread when each request starts;
    	// this returns whatever is bound when the handler runs.
    	return LocaleContextHolder.getLocale();
    }

    /**
     * Locale 목록 조회
     *
     * @return Locale 목록
     */
    @SuppressWarnings("unchecked")
    @ResponseBody
    @RequestMapping(value = "getAvailableLocales.do")
    public Collection<Map<String, Object>> getAvailableLocales() {
        // Lists.transform builds a lazy view, so the function runs each time an element is read,
        // for example while the reply is serialized; the cast requires the service to return a
        // List.
        return Lists.transform((List<Locale>) messageService.getAvailableLocales(), new LocaleToMapFunction());
    }

    /**
     * Locale 목록 조회
     *
     * @return Locale 목록
     */
    @SuppressWarnings("unchecked")
    @ResponseBody
    @RequestMapping(value = "getAvailableLocalizedLocales.do")
    public Collection<Map<String, Object>> getAvailableLocalizedLocales() {
        return Lists.transform((List<Locale>) messageService.getAvailableLocales(), new LocalizedLocaleToMapFunction());
    }

    // The display name comes out in the JVM default locale, for example 'Korean' for ko_KR under
    // an English default.
    public class LocaleToMapFunction implements Function<Locale, Map<String, Object>> {
    	public Map<String, Object> apply(Locale locale) {
    		Map<String, Object> localeMap = Maps.newHashMap();
            localeMap.put("displayName", locale.getDisplayLanguage());
            localeMap.put("locale", locale);

            return localeMap;
    	}
    }

    // Only displayName is replaced, now in the locale's own language, such as '한국어' for ko_KR; the
    // 'locale' entry from the parent stays.
    public class LocalizedLocaleToMapFunction extends LocaleToMapFunction {
    	public Map<String, Object> apply(Locale locale) {
    		Map<String, Object> localeMap = super.apply(locale);

            localeMap.put("displayName", locale.getDisplayLanguage(locale));

            return localeMap;
    	}
    }

}
