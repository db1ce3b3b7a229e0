/*
 * Records the map state the presenters ask for and writes it as one line of text on the TextView,
 * at construction and after every change. Each method replaces one piece of state and then calls
 * render, so the text always reflects the latest calls.
 */
package com.landavik.booking.presenter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landavik.booking.BookingLocation;
import com.landavik.location.Coordinate;
import com.landavik.network.CoordinateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the map renderer, which this app does not include. It keeps what the presenters ask
 * of the map (markers, interaction, route line, happy-hour zone, zoom) and shows it as a line of
 * text in the map's place.
 */
public class MapViewHolder {

    private final TextView mapView;
    private Set<BookingLocation.Type> visibleMarkers = EnumSet.noneOf(BookingLocation.Type.class);
    private boolean interactionEnabled = true;
    private List<CoordinateModel> routePolyline = Collections.emptyList();
    private boolean happyHourZoneVisible;
    private List<Coordinate> zoomedTo = Collections.emptyList();

    public MapViewHolder(TextView mapView) {
        this.mapView = mapView;
        render();
    }

    public void setVisibleMarkers(Set<BookingLocation.Type> visibleMarkers) {
        // The caller's set is kept by reference, so later changes to it show at the next render.
        this.visibleMarkers = visibleMarkers;
        render();
    }

    public void setInteractionEnabled(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
        render();
    }

    public void showRoutePolyline(@Nullable List<CoordinateModel> route) {
        // A null route becomes an empty list, so render can always read its size.
        routePolyline = route == null ? Collections.emptyList() : route;
        render();
    }

    public void clearRoutePolylines() {
        // Clearing goes through showRoutePolyline with null, which stores an empty route.
        showRoutePolyline(null);
    }

    public void hideHappyHourZone() {
        happyHourZoneVisible = false;
        render();
    }

    public void zoomTo(List<Coordinate> coordinates) {
        // zoomTo copies the list, so later changes by the caller do not alter the recorded zoom.
        zoomedTo = new ArrayList<>(coordinates);
        render();
    }

    private void render() {
        // For example, markers {FROM}, interaction on, no route, no zone and no zoom give "Map:
        // markers [FROM], movable, route of 0 points, around []".
        mapView.setText(String.format("Map: markers %s, %s, route of %d points%s, around %s",
                visibleMarkers, interactionEnabled ? "movable" : "fixed", routePolyline.size(),
                happyHourZoneVisible ? ", happy-hour zone" : "", zoomedTo));
    }
}
