/*
 * Runs one set of messages through the persister against the context's database. It covers batch
 * and single inserts, lookups, a dated update, the by-date, by-locale and by-bundle queries, and
 * finally batch and single deletes that leave the bundle empty.
 */
package renlanor.messagesource.core.persist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import renlanor.messagesource.core.entity.Message;

@SpringJUnitConfig(locations = "classpath:messagesource/context.xml")
class SimpleMybatisMessagePersisterTest {

    @Inject
    MessagePersister persister;

    @Test
    void storesReadsAndDeletesMessagesInTheDatabase() throws InterruptedException {
        Message a = persister.generate(Locale.US, "persist.a");
        Message b = persister.generate(Locale.KOREA, "persist.b");
        Message c = persister.generate(Locale.US, "persist.c");
        persister.createList(Arrays.asList(a, b));
        persister.create(c);
        // persistence.other starts with the same letters as the persist bundle but is not in it,
        // so the bundle counts below must exclude it.
        persister.create(persister.generate(Locale.US, "persistence.other"));
        assertTrue(persister.exists(Locale.KOREA, "persist.b"));
        assertEquals(Locale.KOREA, persister.get(Locale.KOREA, "persist.b").getLocale());

        // beforeUpdate is taken before the sleep, so only rows touched by the update are dated
        // after it.
        Date beforeUpdate = new Date();
        Thread.sleep(5);
        a.setMessage("changed");
        persister.update(a);
        assertEquals("changed", persister.get(Locale.US, "persist.a").getMessage());
        // Only persist.a changed after beforeUpdate, so the by-date query must return exactly that
        // key. The untouched persist.c is excluded.
        assertEquals(Collections.singleton("persist.a"), persister.getByLastUpdated(Locale.US, beforeUpdate).keySet());
        assertTrue(persister.getByLocale(Locale.US).containsKey("persist.c"));

        // A null locale spans every locale, giving three rows: a and c in en_US and b in ko_KR.
        assertEquals(3, persister.getByBundleName(null, "persist").size());
        assertEquals(2, persister.getByBundleName(Locale.US, "persist").size());
        assertEquals(3, persister.getCountByBundleName("persist"));

        persister.delete(c);
        persister.deleteList(Arrays.asList(a, b));
        assertFalse(persister.exists(Locale.US, "persist.a"));
        // All three rows were deleted, so the bundle count falls to zero. persistence.other does
        // not count toward it.
        assertEquals(0, persister.getCountByBundleName("persist"));
    }
}
