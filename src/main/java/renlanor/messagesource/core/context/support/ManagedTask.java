package renlanor.messagesource.core.context.support;

import java.util.TimerTask;

/**
 * refreshes a managed message source on each run of its timer
 */
public class ManagedTask extends TimerTask {

    private final ManagedMessageSource messageSource;

    public ManagedTask(ManagedMessageSource messageSource) {
        this.messageSource = messageSource;
    }

    @Override
    public void run() {
        messageSource.refresh();
    }
}
