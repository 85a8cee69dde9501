package com.unity3d.mediation.s2s;

/**
 * Sends reward events server to server; S2SServiceImpl holds what the rewarded show path needs.
 */
public interface S2SService {
}
