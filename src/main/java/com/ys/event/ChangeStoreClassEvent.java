/*
 * Event object carrying a title, set by the constructor and left public.
 */
package com.ys.event;

public class ChangeStoreClassEvent {

    public ChangeStoreClassEvent(String title){this.title=title;}

    public String title;
}
