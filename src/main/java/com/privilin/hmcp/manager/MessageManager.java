/*
 * Sends application messages and re-sends them on a timer until a result arrives. sendPayMessage
 * checks the network and arguments, builds a Message and hands it to sendWithRetry. sendWithRetry
 * emits the message through CloudCallback.onEvent and schedules the same call again 2 seconds
 * later. For each message id, pendingFutures holds the scheduled retry and its attempt count, and
 * pendingListeners holds the caller's listener; onSendResult cancels the retry and notifies that
 * listener once. shutdown stops the scheduler and nulls both maps, after which sendWithRetry
 * returns right after emitting.
 */
package com.privilin.hmcp.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.privilin.hmcp.R;
import com.privilin.hmcp.beans.FutureCount;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.enums.ErrorType;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.listeners.OnSendMessageListener;
import com.privilin.hmcp.utils.Logger;
import com.privilin.hmcp.utils.NetworkUtils2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Message management.
 */
public class MessageManager extends BaseManager implements MessageSender {

    private static final String TAG = MessageManager.class.getSimpleName();
    private ConcurrentHashMap<String, OnSendMessageListener> pendingListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, FutureCount> pendingFutures = new ConcurrentHashMap<>();
    /**
     * All retries run on this one thread, so timer-triggered sendWithRetry calls never overlap one
     * another.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final CloudCallback callback;

    public MessageManager(Context context, CloudCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Every call emits the message once before any other check. The first call for an id creates a
     * new FutureCount, and each later call raises its count by one. Once count has reached 3, the
     * call still emits, then reports failure through onSendResult and schedules nothing more.
     */
    private void sendWithRetry(Message message, OnSendMessageListener resultListener) {
        if (callback != null) {
            callback.onEvent(WebSocketManager.ConnectionType.TYPE_ACCESS, JSON.toJSONString(message));
        }
        if (pendingFutures == null) {
            return;
        }
        FutureCount futureCount = pendingFutures.get(message.mid);

        if (futureCount != null) {
            if (futureCount.count >= 3) {
                Logger.error(TAG, "tried three times,stop sending messageId：" + message.mid);
                onSendResult(false, message);
                return;
            }
            futureCount.count++;
        } else {
            futureCount = new FutureCount();
        }
        Future future = scheduleRetry(message, resultListener);
        futureCount.future = future;
        // For an id that is already present, the entry object was updated in place above, so this
        // cap of 100 only keeps new ids out. The retry scheduled above stays live either way.
        if (pendingFutures.size() >= 100) return;
        pendingFutures.put(message.mid, futureCount);
        // The listener is stored only when one is given; onSendResult later calls it once and
        // removes it.
        if (pendingListeners == null || resultListener == null) return;
        pendingListeners.put(message.mid, resultListener);
    }

    /**
     * Returns null after shutdown, when scheduler has been cleared.
     */
    private Future scheduleRetry(final Message message, final OnSendMessageListener resultListener) {
        return scheduler != null ? scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                sendWithRetry(message, resultListener);
            }
        }, 2000L, TimeUnit.MILLISECONDS) : null;
    }

    @Override
    public void shutdown() {
        // The null scheduler marks the manager as shut down, so this block runs only once.
        // shutdownNow interrupts a running retry and discards the queued ones.
        if (scheduler != null) {
            scheduler.shutdownNow();
            pendingListeners.clear();
            pendingListeners = null;
            pendingFutures.clear();
            pendingFutures = null;
            scheduler = null;
        }
    }

    @Override
    public void sendPayMessage(String payload, String from, String uid, MessageType type, OnSendMessageListener resultListener) {
        // The checks run in order: network first, then the system message type, then non-empty uid
        // and from. Any failure goes to listener.onError and nothing is sent.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            listener.onError(ErrorType.NETWORK_ERROR, context.getString(R.string.privilin_hmcp_net_error));
            return;
        }
        if (type == MessageType.SYSTEM_TYPE) {
            listener.onError(ErrorType.OTHER, "Application can not send system message");
            return;
        }

        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(from)) {
            Logger.debug(TAG, "sendPayMessage == >" + payload + "==type==" + type.ordinal());

            Message message = new Message();
            message.from = from;
            // The recipient is derived from the sender, so from "u1" gives "m_u1".
            message.to = "m_" + from;
            message.payload = payload;
            // The id is "A" plus the current milliseconds, so two messages built in the same
            // millisecond share an id, and with it one retry entry and one listener slot.
            message.mid = "A" + System.currentTimeMillis();
            message.uid = uid;
            message.ack = 0;
            message.type = type.ordinal();
            sendWithRetry(message, resultListener);
        } else {
            listener.onError(ErrorType.OTHER, "Argument exceptions");
        }
    }

    @Override
    public void onSendResult(boolean success, Message message) {
        Logger.debug(TAG, "sendMessageResult-" + success + "-" + message.mid);
        // The retry is cancelled, and its entry dropped, only when a future is recorded.
        // cancel(true) interrupts it if it is already running.
        if (pendingFutures.containsKey(message.mid)) {
            Future future = pendingFutures.get(message.mid).future;
            if (future != null) {
                future.cancel(true);
                pendingFutures.remove(message.mid);
            }
        }

        // The listener is called once with success and the id and then removed, so a second result
        // for the same id only cancels the retry if one is recorded.
        if (!pendingListeners.containsKey(message.mid)) return;
        pendingListeners.get(message.mid).result(success, message.mid);
        pendingListeners.remove(message.mid);
    }
}
