/*
 * Runnable that calls resetConnection on the owning client, so the reset can be posted or
 * scheduled.
 */
package sso.ui;

final class TaskRunnable implements Runnable
{
    private MiguAuthClient owner;

    TaskRunnable(MiguAuthClient client)
    {
        owner = client;
    }

    @Override
    public final void run() {
        owner.resetConnection();
    }
}
