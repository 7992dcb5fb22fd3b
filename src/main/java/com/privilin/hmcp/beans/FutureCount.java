package com.privilin.hmcp.beans;

import java.util.concurrent.Future;

/** A message waiting for its ack: the pending resend and how often it was sent. */
public class FutureCount  {
    public int count;
    public Future future;
}
