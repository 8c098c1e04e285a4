/*
 * Fans an activity lifecycle event out to every added LifecycleFrameLayout in insertion order by
 * calling the method that matches the event. An event value that matches none of the branches
 * calls nothing.
 */
package com.search.music.ui.base.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {


    /**
     * Observers are never removed, so each added layout gets events as long as the dispatcher is
     * reachable; adding a layout twice delivers each event to it twice.
     */
    private final List<LifecycleFrameLayout> observers = new ArrayList<>();

    public void addObserver(LifecycleFrameLayout observer) {
        observers.add(observer);
    }

    public void dispatchEvent(LifecycleEvent event) {
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                if (event == LifecycleEvent.ON_CREATE) {
                    observers.get(i).onCreate();
                } else if (event == LifecycleEvent.ON_START) {
                    observers.get(i).onStart();
                } else if (event == LifecycleEvent.ON_RESUME) {
                    observers.get(i).onResume();
                } else if (event == LifecycleEvent.ON_PAUSE) {
                    observers.get(i).onPause();
                }else if (event==LifecycleEvent.ON_STOP){
                    observers.get(i).onStop();
                }else if (event==LifecycleEvent.ON_DESTROY){
                    observers.get(i).onDestroy();
                }
            }
        }
    }
}
