package renlanor.messagesource.core.configure;

/**
 * メッセージバンドルを永続領域に構成します。
 * 
 * 
 */
public interface MessageBundleConfigurer
{
    /**
     * バンドルを構成します。起動時に一度呼ばれます。
     */
    public void configure();
}
