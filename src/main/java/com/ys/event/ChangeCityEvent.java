/*
 * Event object holding a chosen city name, stored privately by the constructor.
 */
package com.ys.event;

public class ChangeCityEvent {
  public  ChangeCityEvent(String cityName){
        city = cityName;
    }
    private String city;
}
