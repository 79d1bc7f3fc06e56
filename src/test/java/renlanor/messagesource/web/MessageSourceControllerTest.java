/*
 * Calls the controller endpoints through MockMvc over a two-level context, with the core beans as
 * parent and the servlet configuration as child. It checks the JSON, the cookie or the status each
 * endpoint gives.
 */
package renlanor.messagesource.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Locale;

import javax.inject.Inject;
import javax.servlet.http.Cookie;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.i18n.CookieLocaleResolver;

@SpringJUnitWebConfig
@ContextHierarchy({
    @ContextConfiguration("classpath:messagesource/context.xml"),
    @ContextConfiguration("file:src/main/webapp/WEB-INF/messagesource-servlet.xml")
})
class MessageSourceControllerTest {

    @Inject
    WebApplicationContext context;

    MockMvc mvc;

    @BeforeEach
    void setUp() {
        // A new MockMvc is built per test on the child web context, so its controllers and locale
        // resolver serve the requests.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    @Test
    void getByKeysGivesTheTextsOfTheLocale() throws Exception {
        mvc.perform(post("/i18n/getByKeys.do").contentType(MediaType.APPLICATION_JSON)
                .content("{\"locale\": \"ko_KR\", \"keys\": [\"common.greeting\"]}"))
            .andExpect(jsonPath("$['common.greeting']").value("안녕하세요"));
    }

    @Test
    void getByLastUpdatedGivesOnlyWhatChangedAfterTheClientsTime() throws Exception {
        // Asking from time zero returns every text along with the server's lastUpdated. Asking
        // again from that value must return an empty messages map because nothing changed in
        // between.
        String answer = mvc.perform(post("/i18n/getByLastUpdated.do").contentType(MediaType.APPLICATION_JSON)
                .content("{\"locale\": \"en_US\", \"lastUpdated\": 0}"))
            .andExpect(jsonPath("$.messages['common.greeting']").value("Hello"))
            .andReturn().getResponse().getContentAsString();
        long lastUpdated = JsonPath.parse(answer).read("$.lastUpdated", Long.class);
        mvc.perform(post("/i18n/getByLastUpdated.do").contentType(MediaType.APPLICATION_JSON)
                .content("{\"locale\": \"en_US\", \"lastUpdated\": " + lastUpdated + "}"))
            .andExpect(jsonPath("$.messages").isEmpty());
    }

    @Test
    void saveI18nLocaleStoresTheLocaleInACookieAndNeedsTheParameter() throws Exception {
        // The cookie stores the locale as the tag ko-KR although the parameter is ko_KR. Without
        // the parameter, the request must fail with 400.
        mvc.perform(get("/i18n/saveI18nLocale.do").param("locale", "ko_KR"))
            .andExpect(cookie().value(CookieLocaleResolver.DEFAULT_COOKIE_NAME, "ko-KR"));
        mvc.perform(get("/i18n/saveI18nLocale.do")).andExpect(status().isBadRequest());
    }

    @Test
    void getI18nLocaleGivesTheRequestsLocale() throws Exception {
        // The locale is taken from the cookie by the cookie locale resolver. It is answered as a
        // JSON string in underscore form.
        mvc.perform(get("/app/i18n/getI18nLocale.do").cookie(new Cookie(CookieLocaleResolver.DEFAULT_COOKIE_NAME, "ko-KR")))
            .andExpect(content().string("\"ko_KR\""));
    }

    @Test
    void getAvailableLocalesNamesEachLocale() throws Exception {
        // Index 1 is ko_KR because the available locales are en_US then ko_KR. Its name is in the
        // default display locale.
        mvc.perform(get("/messagesource/getAvailableLocales.do"))
            .andExpect(jsonPath("$[1].locale").value("ko_KR"))
            .andExpect(jsonPath("$[1].displayName").value(Locale.KOREA.getDisplayLanguage()));
    }

    @Test
    void getAvailableLocalizedLocalesNamesEachInItsOwnLanguage() throws Exception {
        // Here each locale is named in its own language, so en_US gives English and ko_KR gives
        // 한국어.
        mvc.perform(get("/messagesource/getAvailableLocalizedLocales.do"))
            .andExpect(jsonPath("$[0].displayName").value("English"))
            .andExpect(jsonPath("$[1].displayName").value("한국어"));
    }
}
