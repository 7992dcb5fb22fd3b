package com.zendarel.miguplay.event.plan;

/**
 * The user has supported a planned game: the plan list reloads its planning tab.
 */
public class Plan_GameSupportRefreshEvent {
}
