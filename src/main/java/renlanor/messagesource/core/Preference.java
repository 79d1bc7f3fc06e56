package renlanor.messagesource.core;

import com.google.common.collect.Maps;

import lombok.Data;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

@Data
public class Preference {
    private Collection<Locale> availableLocales = Collections.emptyList();
    private boolean loadOnStartup = Boolean.TRUE;
    /**
     * if a message cannot be got then assume if we automatically generate a message and persist it
     */
    private boolean createOnMessageNotFound = Boolean.FALSE;
    private boolean autoRefresh = Boolean.FALSE;
    /**
     * True makes refresh() merge only changed messages instead of reloading them.
     */
    private boolean refreshByLastUpdated = Boolean.TRUE;
    /**
     * Milliseconds, used as both the first delay and the period of the refresh timer, so 3600000
     * means hourly.
     */
    private long refreshPeriodTime = 3600000;
    private boolean configureOnStartup = Boolean.TRUE;
    private boolean forceBrowserLocale = Boolean.FALSE;
    private Locale defaultLocale = new Locale("en", "US");
    private Map alternativeLocales = Maps.newHashMap();
}
