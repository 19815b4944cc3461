// Stand-in for Unity Ads (an ad network, not served by any registry): the services' errors.
package com.unity3d.services;

public final class UnityServices {

    /**
     * One value here; Unity Ads defines more.
     */
    public enum UnityServicesError {
        INVALID_ARGUMENT
    }
}
