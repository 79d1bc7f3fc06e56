package renlanor.messagesource.spring.web.context.request;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequestEvent;

import org.junit.jupiter.api.Test;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;

import renlanor.messagesource.core.Preference;

@SpringJUnitWebConfig(locations = "classpath:messagesource/context.xml")
class DefaultRequestContextListenerTest {

    @Inject
    ServletContext servletContext;

    @Inject
    Preference preference;

    @Test
    void bindsTheBrowserLocaleThroughTheAlternatives() {
        assertEquals(Locale.KOREA, localeOf(new Locale("ko")));
        preference.getAlternativeLocales().put("en_GB", "en_US");
        try {
            assertEquals(Locale.US, localeOf(Locale.UK));
        } finally {
            preference.getAlternativeLocales().remove("en_GB");
        }
    }

    @Test
    void anUnavailableLocaleFallsBackToTheDefaultUnlessForced() {
        assertEquals(Locale.US, localeOf(Locale.FRANCE));
        preference.setForceBrowserLocale(true);
        try {
            assertEquals(Locale.FRANCE, localeOf(Locale.FRANCE));
        } finally {
            preference.setForceBrowserLocale(false);
        }
    }

    private Locale localeOf(Locale browserLocale) {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
        request.addPreferredLocale(browserLocale);
        ServletRequestEvent event = new ServletRequestEvent(servletContext, request);
        DefaultRequestContextListener listener = new DefaultRequestContextListener();
        listener.requestInitialized(event);
        try {
            return LocaleContextHolder.getLocale();
        } finally {
            listener.requestDestroyed(event);
        }
    }
}
