// Stand-in for the MobSMS SDK's event callback (closed SMS host service): the app overrides
// afterEvent.
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_*
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   event data; a Throwable on error
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
