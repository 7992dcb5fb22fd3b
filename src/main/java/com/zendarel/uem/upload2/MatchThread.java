/*
 * Runs the NetRequest that UuidMatcher.requestMatch filled, off the calling thread, and silently
 * drops any exception its execution throws.
 */
package com.zendarel.uem.upload2;

import com.zendarel.uem.net.http.HttpRequestTask;

/**
 * 
 * 关联匹配线程
 * 
 * 
 */
final class MatchThread extends Thread
{
    private UuidMatcher matcher;
    
    MatchThread(UuidMatcher matcher)
    {
        this.matcher = matcher;
    }
    
    @Override
    public final void run()
    {
        try
        {
            new HttpRequestTask(matcher.request, (byte)0).execute();
        }
        catch (Exception e)
        {
        }
    }
}
