/*
 * Plain holder of one event's display values. Each field starts null and changes only through its
 * setter, which stores the value as given with no checks, so a getter returns null for anything
 * never set. Date, price and the two links are kept as text and are not parsed here.
 */
package com.dorrivo.yourguide;

/**
 * One event of the event grid, filled by EventGridFragment and read by EventGridAdapter.
 */
public class EventGridItem {
    /**
     * An Integer, so it stays null until setPosition is called.
     */
    private Integer position;
    private String eventId;
    private String eventTitle;
    private String eventDate;
    private String eventVenue;
    private String imageURL;
    private String eventURL;
    private String eventPrice;

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * The ID spelling differs from getEventId, but both use the one eventId field.
     */
    public void setEventID(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventVenue() {
        return eventVenue;
    }

    public void setEventVenue(String eventVenue) {
        this.eventVenue = eventVenue;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getEventURL() {
        return eventURL;
    }

    public void setEventURL(String eventURL) {
        this.eventURL = eventURL;
    }

    public String getEventPrice() {
        return eventPrice;
    }

    public void setEventPrice(String eventPrice) {
        this.eventPrice = eventPrice;
    }
}
