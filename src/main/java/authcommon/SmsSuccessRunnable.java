/*
 * Background task that stamps the confirmed send time on the owning SmsAuthRequest, then runs its
 * base HTTP request with the stored callback.
 */
package authcommon;

final class SmsSuccessRunnable implements Runnable {
    private SmsAuthRequest.SmsReceiver receiver;

    SmsSuccessRunnable(SmsAuthRequest.SmsReceiver parent) {
        receiver = parent;
    }

    @Override
    public final void run() {
        receiver.owner.lastSendTime = System.currentTimeMillis();
        receiver.owner.doBaseRequest(receiver.owner.callback2);
    }
}
