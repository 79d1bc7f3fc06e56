/*
 * Exercises the managed message source inside the shared Spring context. It covers the locales
 * cached at start-up, a lookup and its miss, creating a key on a miss, both refresh paths, a read
 * that starts during a reload, and the timer that refreshes on its own. The tests share one
 * context and its database, so each test uses its own keys. Tests that toggle preference flags
 * restore them in finally blocks.
 */
package renlanor.messagesource.core.context.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import renlanor.messagesource.core.Preference;
import renlanor.messagesource.core.entity.Message;
import renlanor.messagesource.core.entity.Messages;
import renlanor.messagesource.core.persist.MessagePersister;
import renlanor.messagesource.web.MessageService;

@SpringJUnitConfig(locations = "classpath:messagesource/context.xml")
class SimpleManagedMessageSourceTest {

    @Inject
    SimpleManagedMessageSource source;

    @Inject
    MessagePersister persister;

    @Inject
    MessageService service;

    @Inject
    Preference preference;

    @Test
    void startUpLoadsEveryAvailableLocaleAndAnotherOnFirstRead() {
        // Start-up must already have cached every locale the preference lists as available.
        assertTrue(source.cachedMessages.keySet().containsAll(preference.getAvailableLocales()));
        // Canada French is not among the available locales, so the first read must load it from
        // the persister. The generated text equals the key.
        persister.create(persister.generate(Locale.CANADA_FRENCH, "startup.first"));
        assertEquals("startup.first", source.getByLocale(Locale.CANADA_FRENCH).getMessages().get("startup.first"));
    }

    @Test
    void getMessageResolvesAStoredKeyAndThrowsForAMissingOne() {
        assertEquals("Hello", source.getMessage("common.greeting", Locale.US));
        // A key with no stored row must throw instead of giving back the key.
        assertThrows(NoSuchMessageException.class, () -> source.getMessage("missing.key", Locale.US));
    }

    @Test
    void createOnMessageNotFoundGeneratesCachesAndPersistsTheKey() {
        // The preference bean is shared with the other tests, so the flag is reset in finally.
        preference.setCreateOnMessageNotFound(true);
        try {
            assertEquals("generated.key", source.getMessage("generated.key", Locale.US));
        } finally {
            preference.setCreateOnMessageNotFound(false);
        }
        // After the flag is off again, the key must come from the stored row instead of being
        // generated anew.
        assertTrue(persister.exists(Locale.US, "generated.key"));
        assertEquals("generated.key", source.getMessage("generated.key", Locale.US));
    }

    @Test
    void refreshByLastUpdatedMergesNewRowsAndRefreshAllReloads() throws InterruptedException {
        // The short sleep puts the new row's update time strictly after the earlier refresh times,
        // so the by-date refresh picks it up.
        Thread.sleep(5);
        Message message = persister.generate(Locale.US, "refresh.a");
        persister.create(message);
        service.refreshByLastUpdated();
        assertEquals("refresh.a", source.getMessage("refresh.a", Locale.US));

        // refreshAll reloads the locale from the database, so the deleted key must be gone from
        // the cache.
        persister.delete(message);
        service.refreshAll();
        assertFalse(source.getByLocale(Locale.US).getMessages().containsKey("refresh.a"));
    }

    @Test
    void refreshAllMovesTheDateThatGetByLastUpdatedAnswersFrom() throws InterruptedException {
        Message message = persister.generate(Locale.US, "forced.a");
        persister.create(message);
        service.refreshAll();
        // clientTime is the last-updated stamp a client would hold right after fetching everything
        // following a full reload.
        Date clientTime = service.getByLastUpdated(Locale.US, new Date(0)).getLastUpdated();

        Thread.sleep(5);
        message.setMessage("changed");
        persister.update(message);
        // Asking from clientTime must return the changed text, so the full reload has to move the
        // date past the update made after the sleep.
        service.refreshAll();
        assertEquals("changed", service.getByLastUpdated(Locale.US, clientTime).getMessages().get("forced.a"));
    }

    @Test
    void aReadWaitsForARefreshThatIsReloadingTheCache() throws Exception {
        // The first latch signals that a reload has reached the persister. The second latch lets
        // that reload continue.
        CountDownLatch reloading = new CountDownLatch(1), release = new CountDownLatch(1);
        // A private source is used so that blocking its persister cannot stall the shared source.
        SimpleManagedMessageSource refreshed = new SimpleManagedMessageSource();
        refreshed.setPreference(preference);
        refreshed.setMessagePersister((MessagePersister) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {MessagePersister.class}, (proxy, method, args) -> {
                // The proxy blocks getByLocale only for a locale already in the cache, which means
                // during a reload. It passes every call on to the shared persister.
                if (method.getName().equals("getByLocale") && refreshed.cachedMessages.containsKey(args[0])) {
                    reloading.countDown();
                    release.await();
                }
                return method.invoke(persister, args);
            }));
        ExecutorService threads = Executors.newFixedThreadPool(2);
        try {
            threads.submit(() -> refreshed.refresh(true));
            reloading.await();
            // The read starts while the reload is held. The 100 ms sleep gives it time to run
            // before release, and it must still return the full greeting afterwards.
            Future<Messages> read = threads.submit(() -> refreshed.getByLocale(Locale.US));
            Thread.sleep(100);
            release.countDown();
            assertEquals("Hello", read.get().getMessages().get("common.greeting"));
        } finally {
            threads.shutdown();
        }
    }

    @Test
    void autoRefreshRunsOnATimerThatStopsWithTheContext() throws InterruptedException {
        // A separate context is built so that autoRefresh and a 50 ms period can be set on the
        // preference bean definition before refresh. This leaves the shared test context
        // untouched.
        GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        context.load("classpath:messagesource/context.xml");
        context.getBeanDefinition("preference").getPropertyValues()
            .add("autoRefresh", true).add("refreshPeriodTime", 50);
        context.refresh();
        SimpleManagedMessageSource source = context.getBean(SimpleManagedMessageSource.class);

        Thread.sleep(5);
        context.getBean(MessagePersister.class).create(persister.generate(Locale.US, "timer.a"));
        // This polls up to 100 times at 50 ms, about five seconds, for the timer to merge the new
        // row without an explicit refresh.
        for (int i = 0; i < 100 && !source.getByLocale(Locale.US).getMessages().containsKey("timer.a"); i++) {
            Thread.sleep(50);
        }
        assertTrue(source.getByLocale(Locale.US).getMessages().containsKey("timer.a"));

        context.close();
        // Closing the context must cancel the timer, and a cancelled java.util.Timer rejects new
        // tasks with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> source.timer.schedule(new ManagedTask(source), 0));
    }
}
