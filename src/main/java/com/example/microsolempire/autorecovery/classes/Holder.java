/*
 * A plain value holder for one list row, filled by the home screens' answer parsers and read by
 * the list adapters.
 */
package com.example.microsolempire.autorecovery.classes;

/**
 * One list row: an order (driver name, location, order date) or a place (title, image URL).
 */
public class Holder {
    /**
     * One class serves both row kinds. Order rows leave the place fields null, and place rows
     * leave the order fields null.
     */
    private String name, location, orderDate, placeTitle, placeImage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getPlaceTitle() {
        return placeTitle;
    }

    public void setPlaceTitle(String placeTitle) {
        this.placeTitle = placeTitle;
    }

    public String getPlaceImage() {
        return placeImage;
    }

    public void setPlaceImage(String placeImage) {
        this.placeImage = placeImage;
    }
}
