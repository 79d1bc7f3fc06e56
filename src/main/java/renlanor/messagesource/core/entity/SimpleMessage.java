/*
 * Carries one message's key, text, locale, tenant and last update time, and Lombok's @Data
 * generates its accessors and equality.
 */
package renlanor.messagesource.core.entity;

import lombok.Data;

import java.util.Date;
import java.util.Locale;

/**
 * Messageのシンプルな実装です。
 * 
 *
 */
@Data
public class SimpleMessage implements Message {
    private String key;
    private String message;
    private Locale locale;
    private Date lastUpdated;
    private String tenant;
}
