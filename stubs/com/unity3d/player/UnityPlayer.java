// Stand-in for the Unity player (the Unity engine is not part of this project): each message that
// Unity script would receive is printed and kept in order.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** The messages Unity would have received, oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Only recorded here; Unity would call method on gameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("Unity <- " + gameObject + "." + method + ": " + message);
        messages.add(message);
    }
}
