/*
 * Holds one shared instance with two plain flags, a force-stop request and whether feed creation
 * is under way, which callers set and read to coordinate feed creation.
 */
package com.fenvozo.stovesdk.feed.utils;

public class CreateFeedWatcher {

    private static volatile CreateFeedWatcher watcher = null;
    private boolean forceStop = false;
    private boolean isCreateFeed = false; 
    
    /**
     * Creates the instance on the first call; every later call returns that same instance.
     */
    public synchronized static CreateFeedWatcher getInstance() {
        if( watcher == null ) {
            synchronized(CreateFeedWatcher.class) {
                if(watcher == null){ // 한 번 더확인...
                    watcher = new CreateFeedWatcher();
                }
            }
        }
        return watcher;
    }
    
    public boolean forceStop() {
        return forceStop;
    }
    
    public boolean isCreateFeed() {
        return isCreateFeed;
    }
    
    public void setCreateFeed(boolean create){
        isCreateFeed = create;
    }

    public void setForceStop(boolean forceStopParam){
        forceStop = forceStopParam;
        isCreateFeed = isCreateFeed;
    }
}
