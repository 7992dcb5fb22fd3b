package com.zendarel.miguplay.event;

/**
 * Whether an installed client game has an update: updateStare 1 shows the update mark, any other
 * value hides it.
 */
public class GameUpdateEvent {
    public int updateStare;

    public GameUpdateEvent(int updateStare) {
        this.updateStare = updateStare;
    }
}
