/*
 * Serves as a single process-wide store through which one screen leaves the selected vehicle and
 * report parameters or results for a later screen to pick up. getInstance creates the instance on
 * first use under the class lock. The fields are plain references with no defaults: a getter
 * returns null until its setter has run, and each setter replaces the earlier value outright.
 * Nothing is saved to disk, so the stored values last only as long as the process.
 */
package com.cyvivo.vts.utils;

import com.cyvivo.vts.model.entryexit.EntryExitRequest;
import com.cyvivo.vts.model.kmssummary.KmsSummaryRequest;
import com.cyvivo.vts.model.overspeed.OverSpeedRequest;
import com.cyvivo.vts.model.overspeed.OverspeedResponse;
import com.cyvivo.vts.model.routeplayback.RoutePlaybackRequest;
import com.cyvivo.vts.model.speedvsdistance.SpeedVsDistanceRequest;
import com.cyvivo.vts.model.stoppage.StoppageRequest;
import com.cyvivo.vts.model.stoppage.StoppageResponse;
import com.cyvivo.vts.model.vehicle.Vehicle;

/**
 * Hands the chosen vehicle, report requests and report rows from one screen to the next.
 */
public class AppData {

    /**
     * Held in a static field, so every value here is gone when the process is recreated, and all
     * getters then return null.
     */
    private static AppData INSTANCE;

    /**
     * LiveLocationFragment reads this on every fetch to get the IMEI.
     */
    private Vehicle vehicle;
    private KmsSummaryRequest kmsSummaryRequest;
    private StoppageRequest stoppageRequest;
    /**
     * Only the stoppage and overspeed reports keep a response here; the other reports keep just
     * their request.
     */
    private StoppageResponse stoppageResponse;
    private OverSpeedRequest overSpeedRequest;
    private OverspeedResponse overspeedResponse;
    private SpeedVsDistanceRequest speedVsDistanceRequest;
    private EntryExitRequest entryExitRequest;
    private RoutePlaybackRequest routePlaybackRequest;

    /**
     * Synchronized so that two threads arriving together can't each see null and create separate
     * instances; the getters and setters are not synchronized.
     */
    public static synchronized AppData getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppData();
        }
        return INSTANCE;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        // Stores the reference as given; passing null clears it.
        this.vehicle = vehicle;
    }

    public KmsSummaryRequest getKmsSummaryRequest() {
        return kmsSummaryRequest;
    }

    public void setKmsSummaryRequest(KmsSummaryRequest kmsSummaryRequest) {
        this.kmsSummaryRequest = kmsSummaryRequest;
    }

    public StoppageRequest getStoppageRequest() {
        return stoppageRequest;
    }

    public void setStoppageRequest(StoppageRequest stoppageRequest) {
        this.stoppageRequest = stoppageRequest;
    }

    public StoppageResponse getStoppageResponse() {
        return stoppageResponse;
    }

    public void setStoppageResponse(StoppageResponse stoppageResponse) {
        this.stoppageResponse = stoppageResponse;
    }

    public OverSpeedRequest getOverSpeedRequest() {
        return overSpeedRequest;
    }

    public void setOverSpeedRequest(OverSpeedRequest overSpeedRequest) {
        this.overSpeedRequest = overSpeedRequest;
    }

    public OverspeedResponse getOverspeedResponse() {
        return overspeedResponse;
    }

    public void setOverspeedResponse(OverspeedResponse overspeedResponse) {
        this.overspeedResponse = overspeedResponse;
    }

    public SpeedVsDistanceRequest getSpeedVsDistanceRequest() {
        return speedVsDistanceRequest;
    }

    public void setSpeedVsDistanceRequest(SpeedVsDistanceRequest speedVsDistanceRequest) {
        this.speedVsDistanceRequest = speedVsDistanceRequest;
    }

    public EntryExitRequest getEntryExitRequest() {
        return entryExitRequest;
    }

    public void setEntryExitRequest(EntryExitRequest entryExitRequest) {
        this.entryExitRequest = entryExitRequest;
    }

    public RoutePlaybackRequest getRoutePlaybackRequest() {
        return routePlaybackRequest;
    }

    public void setRoutePlaybackRequest(RoutePlaybackRequest routePlaybackRequest) {
        this.routePlaybackRequest = routePlaybackRequest;
    }
}
