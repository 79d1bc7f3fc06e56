/*
 * Checks that the Spring context resolves codes through this library. Arguments are formatted into
 * the stored Korean text, and an unknown code comes back as itself.
 */
package renlanor.messagesource.spring.context.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:messagesource/context.xml")
class SimpleMessageSourceTest {

    @Inject
    ApplicationContext context;

    @Test
    void theContextFormatsStoredTextsAndGivesBackUnknownCodes() {
        assertEquals("Kim님, 환영합니다!", context.getMessage("common.welcome", new Object[] {"Kim"}, Locale.KOREA));
        // With no arguments and no stored row, the context must return the code instead of
        // throwing.
        assertEquals("no.such.code", context.getMessage("no.such.code", null, Locale.US));
    }
}
