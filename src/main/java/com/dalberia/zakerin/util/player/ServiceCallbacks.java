package com.dalberia.zakerin.util.player;

import com.dalberia.zakerin.model.Data;

/**
 * Implemented by the screens bound to AudioPlayerService. The service calls these on the main
 * thread.
 */
public interface ServiceCallbacks {

    // A track became the active one.
    void setActiveData(Data data);

    // Playing/paused changed for the active track.
    void setPlayUI(Data data);

    void setAd();
}
