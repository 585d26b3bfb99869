/*
 * Declares the callbacks a fragment makes on its hosting activity: toggling progress and
 * place-search UI, loading tours, events and attractions by page token or location, opening the
 * map and weather graph, and reporting errors. AboutFragment obtains it by casting its activity.
 */
package com.dorrivo.yourguide;

public interface ActivityComs {

    void showTourSearchProgressBar();

    void hideTourSearchProgressBar();

    void showGooglePlacesSearchBar();

    void hideGooglePlacesSearchBar();

    void ShowTours(Integer channelId, Integer moreTours);

    void ShowEvents(double searchCentreLatitude, double searchCentreLongitude, Integer radius);

    void onMoreFromThisChannelButtonPressed(String channelTitleEncoded, double latitude, double longitude);

    void saveLatituteLongitude(Double mLatitude, Double mLongitude);

    void onShowMapButtonPressed(double mLatitude, double mLongitude, String videoID, String locationID);

    void getMoreTours(Integer pageToken);

    void getMoreAttractions(Integer pageToken);

    void showWeatherGraph(Integer locationID);

    boolean isReloadMap();

    void setReloadMap(boolean value);


    /**
     * These five methods cover one pair of counts, API calls requested and API calls completed,
     * which can be reset to zero together.
     */
    void incrementNumberOfCompletedApisByOne();

    void incrementNumberOfRequestedApisByOne();

    void setNumberOfRequestedAndCompletedApisToZero();

    Integer getNumberOfApiRequests();

    Integer getNumberOfCompletedApis();

    void showAttractionInfoWindowAgain(Integer position, Integer channelId);

    void sendErrorMessage(String string);

}
