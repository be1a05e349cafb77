/*
 * Stand-in for Unity's player view (the engine; its classes ship with the Unity editor and no registry
 * serves them). Only what the project calls: the view the host activity gives an id, pauses and
 * resumes, the current activity, and UnitySendMessage, which prints each message on one line and
 * keeps it in sentMessages for the start and the tests.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends View {
    /** The activity the player runs in; UnityPlayerActivity sets it. */
    public static Activity currentActivity;

    /** Every message sent to the game, in order (sent from any thread). */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Delivers a message to a method of a game object: here printed and kept. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(message);
        System.out.println("UnitySendMessage " + gameObject + "." + method + " "
                + String.valueOf(message).replace("\r", "\\r").replace("\n", "\\n"));
    }

    /** No engine loop runs in the stand-in, so there is nothing to stop. */
    public void pause() {
    }

    /** No engine loop runs in the stand-in, so there is nothing to restart. */
    public void resume() {
    }
}
