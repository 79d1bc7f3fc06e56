/*
 * Chooses a locale for each servlet request and binds it to LocaleContextHolder, then binds the
 * request attributes to RequestContextHolder as the parent listener does. On its first call,
 * getLocale loads the Preference bean and merges its alternative-locale pairs into the built-in
 * map. The browser locale is rewritten through that map. Unless the preference forces the browser
 * locale, the result is then checked against the available locales and replaced by the preference
 * default when it is absent.
 */
package renlanor.messagesource.spring.web.context.request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequestEvent;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.RequestContextListener;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

import renlanor.messagesource.core.Preference;

/**
 * MessageSource Locale 설정
 *
 *
 */
public class DefaultRequestContextListener extends RequestContextListener {

    protected static final String LOCALE_SESSION_ATTRIBUTE_NAME = SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME;

    protected static final String REQUEST_ATTRIBUTES_ATTRIBUTE =
            RequestContextListener.class.getName() + ".REQUEST_ATTRIBUTES";

    /**
     * Raw map from either an exact locale string or a prefix ending in '*' to a language_COUNTRY
     * string, filled by the constructor and by the first getLocale call.
     */
    Map defaultAlternativeLocales;

    Preference preference;

    public DefaultRequestContextListener() {
    	// Values must contain '_' with a country after it, since getAlternativeLocales splits them
    	// and reads both halves.
    	defaultAlternativeLocales = new HashMap();
    	preference = null;

    	/**
         * xx_XX 형태의 Locale만 사용
         */
        defaultAlternativeLocales.put("ko*", "ko_KR");
    }

    @Override
    public void requestInitialized(ServletRequestEvent requestEvent) {
        if (!(requestEvent.getServletRequest() instanceof HttpServletRequest)) {
            throw new IllegalArgumentException("Request is not an HttpServletRequest: " + requestEvent.getServletRequest());
        }

        HttpServletRequest request = (HttpServletRequest) requestEvent.getServletRequest();
        ServletRequestAttributes attributes = new ServletRequestAttributes(request);

        setLocale(requestEvent);

        RequestContextHolder.setRequestAttributes(attributes);
    }

    /**
     * Because this method is synchronized, all requests pass through it one at a time, not only
     * the first.
     */
    protected synchronized Locale getLocale(ServletRequestEvent requestEvent) {
    	// Preference is fetched on the first request, since the context is reached through the
    	// event's servlet context. Its pairs are merged over the built-in ones, so a same-named
    	// key such as "ko*" replaces the default. The lock keeps other requests waiting until then.
    	if (this.preference == null) {
			this.preference = getPreference(requestEvent);
			defaultAlternativeLocales.putAll(this.preference.getAlternativeLocales());
    	}

		HttpServletRequest request = (HttpServletRequest) requestEvent.getServletRequest();
        Locale alternatedLocale = getAlternativeLocales(request.getLocale());

        // With forceBrowserLocale set, the mapped browser locale is returned even when it is not
        // in the available list.
        if(!preference.isForceBrowserLocale()) {
			if(!isAvailableLocale(alternatedLocale)) {
				return preference.getDefaultLocale();
			}
        }

        return alternatedLocale;
    }

	/**
     * LocaleContextHolder 에 Locale 설정한다.
     */
    protected void setLocale(ServletRequestEvent requestEvent) {
        Locale locale = getLocale(requestEvent);

		LocaleContextHolder.setLocale(locale);
    }

    private Preference getPreference(ServletRequestEvent requestEvent) {
    	ServletContext context = requestEvent.getServletContext();
        ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(context);

        return ctx.getBean(Preference.class);
    }

    protected boolean isAvailableLocale(Locale locale) {
    	Iterator<Locale> iter = preference.getAvailableLocales().iterator();
    	while (iter.hasNext()) {
			Locale availableLocale = iter.next();

    		// Locale.equals compares language, country and variant, so a plain 'ko' is not matched
    		// by an available 'ko_KR'; the alternative map bridges such cases.
    		if (availableLocale.equals(locale))
    			return true;
    	}

    	return false;
    }

	/**
     * 대체 Locale 조회
     * @param locale 기본 Locale
     * @return 대체 Locale, 없으면 기본 Locale
     */
    protected Locale getAlternativeLocales(Locale locale) {
    	// HashMap iteration order is unspecified, so when several keys could match, which one wins
    	// is not fixed.
    	Iterator<String> iter = defaultAlternativeLocales.keySet().iterator();
    	while (iter.hasNext()) {
			String key = iter.next();

    		if (locale.toString().equals(key) && defaultAlternativeLocales.containsKey(key)) {
    			String value = (String) defaultAlternativeLocales.get(key);
    			String[] splitedLocale = value.split("_");

    			return new Locale(splitedLocale[0], splitedLocale[1]);
    		} else if (key.indexOf("*") > 0) {
    			int wildcardIndex = key.indexOf("*");
    			String word = key.substring(0, wildcardIndex);

    			// This is a prefix match on the locale string: with 'ko*', the browser locales
    			// 'ko' and 'ko_KP' both become ko_KR.
    			if (locale.toString().indexOf(word) == 0) {
    				String value = (String) defaultAlternativeLocales.get(key);
        			String[] splitedLocale = value.split("_");

        			return new Locale(splitedLocale[0], splitedLocale[1]);
    			}
    		}
    	}

    	return locale;
    }

}
