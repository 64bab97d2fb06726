/*
 * A lazily created single instance holding a version number and one FormState per context class.
 */
package com.pellatec.service;

import android.content.Context;

import java.util.ArrayList;

public class StateRegistry {
    private static StateRegistry instance = null;
    private int version = 0;
    private ArrayList<FormState> states = new ArrayList<FormState>();

    private StateRegistry() {}
    public static StateRegistry getInstance()
    {
        if(instance == null)
        {
            instance = new StateRegistry();
        }
        return instance;
    }

    public void setVersion(int ver) { version = ver; }
    public int getVersion() { return version; }
    public void clearStates() {
        states.clear();
    }
    public FormState getStateFor(Context context) {
        for(FormState s : states)
        {
            // States are matched by the context's class name, so every instance of the same class
            // shares one state, and a state with an empty owner is never returned. Without a
            // match, a new state is created and kept.
            if( ! s.getOwnerName().equals("") && s.getOwnerName().equals(context.getClass().getName()))
            {
                return s;
            }
        }
        FormState newState = new FormState();
        newState.setOwnerName(context.getClass().getName());
        states.add(newState);
        return newState;
    }
}
