/*
 * Plain holder of one tour's display values. Each field starts unset (null, or 0 for tourStars)
 * and changes only through its setter, which stores the value as given with no checks. Price,
 * rating, description and links stay as text.
 */
package com.dorrivo.yourguide;

/**
 * One tour of the tour grid, filled by TourGridFragment and read by TourGridAdapter.
 */
public class TourGridItem {
    /**
     * An Integer, so it stays null until setPosition is called.
     */
    private Integer position;
    private String tourTitle;
    private String tourRating;
    /**
     * A float kept apart from the text tourRating; nothing here keeps the two in step, and it
     * reads 0 until set.
     */
    private float tourStars;
    private String tourDescription;
    private String tourPrice;
    private String tourURL;
    private String thumbnailURL;
    /**
     * Like every field here, it is stored as given and not derived from the URLs.
     */
    private String tourCode;

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getTourTitle() {
        return tourTitle;
    }

    public void setTourTitle(String tourTitle) {
        this.tourTitle = tourTitle;
    }

    public String getTourRating() {
        return tourRating;
    }

    public void setTourRating(String tourRating) {
        this.tourRating = tourRating;
    }

    public float getTourStars() {
        return tourStars;
    }

    public void setTourStars(float tourStars) {
        this.tourStars = tourStars;
    }

    public String getTourDescription() {
        return tourDescription;
    }

    public void setTourDescription(String tourDescription) {
        this.tourDescription = tourDescription;
    }

    public String getTourPrice() {
        return tourPrice;
    }

    public void setTourPrice(String tourPrice) {
        this.tourPrice = tourPrice;
    }

    public String getTourURL() {
        return tourURL;
    }

    public void setTourURL(String tourURL) {
        this.tourURL = tourURL;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getTourCode() {
        return tourCode;
    }

    public void setTourCode(String tourCode) {
        this.tourCode = tourCode;
    }
}
