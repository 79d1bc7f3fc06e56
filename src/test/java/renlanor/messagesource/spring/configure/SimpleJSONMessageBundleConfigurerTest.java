/*
 * Checks the JSON bundle configurer. It verifies the bundles loaded at start-up and the three
 * modes a file can select: plain, overwrite and reconfigure. Each mode runs on its own bundle
 * name, so rows from one test never meet another's.
 */
package renlanor.messagesource.spring.configure;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import renlanor.messagesource.core.entity.Message;
import renlanor.messagesource.core.persist.MessagePersister;

@SpringJUnitConfig(locations = "classpath:messagesource/context.xml")
class SimpleJSONMessageBundleConfigurerTest {

    @Inject
    MessagePersister persister;

    @Inject
    AutowireCapableBeanFactory beanFactory;

    @Test
    void startUpConfiguresTheBundlesOfTheResources() {
        // The common bundle from the start-up resources holds four rows across all locales.
        assertEquals(4, persister.getCountByBundleName("common"));
        assertEquals("안녕하세요", text(Locale.KOREA, "common.greeting"));
    }

    @Test
    void plainCreatesOnlyTheKeysNotYetStored() {
        // plain.a is already stored, so plain mode must keep its text. plain.b is missing, so it
        // is created from the file.
        store("plain.a", "stored");
        store("plain.old", "stored");
        configure("plain", false, false);
        assertEquals("stored", text(Locale.US, "plain.a"));
        assertEquals("B", text(Locale.US, "plain.b"));
    }

    @Test
    void overwriteUpdatesChangedTextsAndCreatesNewOnes() {
        // With overwrite on, the stored text of over.a is replaced by the file's A, and the
        // missing over.b is added.
        store("over.a", "stored");
        configure("over", true, false);
        assertEquals("A", text(Locale.US, "over.a"));
        assertEquals("B", text(Locale.US, "over.b"));
    }

    @Test
    void reconfigureDeletesTheBundleFirst() {
        // re.gone is in no locale of the file, yet it must vanish from both en_US and ko_KR. This
        // shows the whole bundle is deleted before the file is applied.
        store("re.gone", "stored");
        persister.create(persister.generate(Locale.KOREA, "re.gone"));
        configure("re", false, true);
        assertNull(persister.get(Locale.US, "re.gone"));
        assertNull(persister.get(Locale.KOREA, "re.gone"));
        assertEquals("A", text(Locale.US, "re.a"));
    }

    private void store(String key, String text) {
        Message message = persister.generate(Locale.US, key);
        message.setMessage(text);
        persister.create(message);
    }

    private String text(Locale locale, String key) {
        return persister.get(locale, key).getMessage();
    }

    private void configure(String bundleName, boolean overwrite, boolean reconfigure) {
        // Builds a one-locale en_US file whose keys are the bundle name plus .a and .b, with texts
        // A and B. %1$s reuses the bundle name in every place.
        String json = String.format("{\"bundleName\": \"%1$s\", \"overwrite\": %2$s, \"reconfigure\": %3$s,"
                + " \"messages\": {\"en_US\": {\"%1$s.a\": \"A\", \"%1$s.b\": \"B\"}}}", bundleName, overwrite, reconfigure);
        // createBean wires the configurer from the context, and configure is then called directly
        // instead of at start-up.
        SimpleJSONMessageBundleConfigurer configurer = beanFactory.createBean(SimpleJSONMessageBundleConfigurer.class);
        configurer.setResourceLocations(new Resource[] {new ByteArrayResource(json.getBytes(UTF_8))});
        configurer.configure();
    }
}
