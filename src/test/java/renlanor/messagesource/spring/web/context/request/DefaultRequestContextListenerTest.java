/*
 * Drives the request listener with mock requests to see which locale it binds for a browser's
 * preferred locale. Cases include a direct match, an alternative from the preference, the default
 * for an unavailable locale, a forced browser locale, and a request arriving while the first one
 * is still merging alternatives. Each request is initialized, its bound locale is read from
 * LocaleContextHolder, and then it is destroyed.
 */
package renlanor.messagesource.spring.web.context.request;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequestEvent;

import com.google.common.util.concurrent.Uninterruptibles;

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
        // Plain ko must bind ko_KR. en_GB maps to en_US only after that alternative is added, and
        // it is removed in finally because the preference is shared.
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
        // fr_FR is not available, so the default en_US is bound unless forceBrowserLocale keeps
        // the browser's own locale.
        assertEquals(Locale.US, localeOf(Locale.FRANCE));
        preference.setForceBrowserLocale(true);
        try {
            assertEquals(Locale.FRANCE, localeOf(Locale.FRANCE));
        } finally {
            preference.setForceBrowserLocale(false);
        }
    }

    @Test
    void aRequestWaitsForTheFirstOneToMergeThePreferenceAlternatives() throws Exception {
        CountDownLatch merging = new CountDownLatch(1), release = new CountDownLatch(1);
        Map alternatives = preference.getAlternativeLocales();
        // The replacement map blocks inside entrySet, which holds the first request while it reads
        // the single fr_FR to ko_KR alternative.
        preference.setAlternativeLocales(new HashMap<String, String>(Collections.singletonMap("fr_FR", "ko_KR")) {
            @Override
            public Set<Map.Entry<String, String>> entrySet() {
                merging.countDown();
                Uninterruptibles.awaitUninterruptibly(release);
                return super.entrySet();
            }
        });
        // One listener serves both requests, so the second request must end up with ko_KR through
        // the alternative once the first is released.
        DefaultRequestContextListener listener = new DefaultRequestContextListener();
        ExecutorService threads = Executors.newFixedThreadPool(2);
        try {
            threads.submit(() -> localeOf(listener, Locale.FRANCE));
            merging.await();
            Future<Locale> second = threads.submit(() -> localeOf(listener, Locale.FRANCE));
            Thread.sleep(100);
            release.countDown();
            assertEquals(Locale.KOREA, second.get());
        } finally {
            // The original map and thread pool are restored and shut down even if the assertion
            // fails.
            preference.setAlternativeLocales(alternatives);
            threads.shutdown();
        }
    }

    private Locale localeOf(Locale browserLocale) {
        return localeOf(new DefaultRequestContextListener(), browserLocale);
    }

    private Locale localeOf(DefaultRequestContextListener listener, Locale browserLocale) {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
        request.addPreferredLocale(browserLocale);
        ServletRequestEvent event = new ServletRequestEvent(servletContext, request);
        listener.requestInitialized(event);
        try {
            return LocaleContextHolder.getLocale();
        } finally {
            // The listener is destroyed in finally so that the bound locale does not stay on a
            // pool thread that later runs another request.
            listener.requestDestroyed(event);
        }
    }
}
