/*
 * Checks the message service over the start-up data. It verifies the available locales in their
 * order and the English greeting returned by each lookup method.
 */
package renlanor.messagesource.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:messagesource/context.xml")
class MessageServiceImplTest {

    @Inject
    MessageService service;

    @Test
    void servesTheMessagesOfALocale() {
        assertEquals(Arrays.asList(Locale.US, Locale.KOREA), service.getAvailableLocales());
        assertEquals("Hello", service.getByLocale(Locale.US).getMessages().get("common.greeting"));
        assertEquals("Hello", service.getByKeys(Locale.US, Arrays.asList("common.greeting")).getMessages().get("common.greeting"));
        assertEquals("Hello", service.getByLastUpdated(Locale.US, new Date(0)).getMessages().get("common.greeting"));
    }

    @Test
    void getByKeysEchoesEveryKeyWhenTheLookupThrows() {
        // One key in the list is missing. The service must then answer every requested key with
        // the key itself, so even the stored greeting comes back as common.greeting.
        assertEquals("common.greeting",
                service.getByKeys(Locale.US, Arrays.asList("common.greeting", "missing.key")).getMessages().get("common.greeting"));
    }
}
