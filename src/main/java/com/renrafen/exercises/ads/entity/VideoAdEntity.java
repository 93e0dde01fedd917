/*
 * Holds one video ad's data as a flat, serializable set of fields: media sources and sizes,
 * end-card images for each orientation, game and landing-page details, and many lists of URL
 * strings keyed by playback or interaction event. Nothing is computed here, because each getter
 * returns its field and each setter replaces it. Every field therefore stays null until something
 * sets it. Lists are stored and returned by reference, so a caller that changes a list it passed
 * in or got back changes what this object holds. Being Serializable, an instance can be written
 * out whole and read back with the same field values.
 */
package com.renrafen.exercises.ads.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoAdEntity implements Serializable {
    /**
     * A fixed value keeps serialized instances readable after recompiling, as long as the fields
     * still match; changing it makes earlier serialized data fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 182050528170617031L;
    /**
     * The ArrayList fields hold several strings for one event, while impressionPoint,
     * clickTracking and the end-card tracking fields hold one string each. Both kinds are
     * serializable types, which the Serializable contract of the whole object depends on.
     */
    private ArrayList<String> acceptInvitationPoint;
    private String clickThrough;
    private String clickTracking;
    /**
     * Kept beside the single clickTracking string, and nothing here keeps the two in step, so code
     * reading click data must choose which one to use.
     */
    private ArrayList<String> clickTrackings;
    private ArrayList<String> closePoint;
    private ArrayList<String> collapsePoint;
    private ArrayList<String> completePoint;
    private ArrayList<String> creativeViewPoint;
    /**
     * A general end-card source sits next to separate landscape and portrait sources; this class
     * picks none of them and leaves the choice by orientation to its readers.
     */
    private String endCardSrc;
    private String endCardSrcLandscape;
    /**
     * Each orientation has its own list of create-point strings and its own single tracking
     * string, and each is set on its own with no link between them.
     */
    private ArrayList<String> endCardSrcLandscapeCreatePoint;
    private String endCardSrcLandscapeTracking;
    private String endCardSrcPortrait;
    private ArrayList<String> endCardSrcPortraitCreatePoint;
    private String endCardSrcPortraitTracking;
    private ArrayList<String> engagedViewPoint;
    private ArrayList<String> expandPoint;
    /**
     * The quartile, mid and complete lists are independent fields; no order or relation between
     * them is checked here.
     */
    private ArrayList<String> firstQuartilePoint;
    private ArrayList<String> fullscreenPoint;
    private String gameGrade;
    private String gameIcon;
    /**
     * Sizes and durations such as gameIconHeight, gameIconWidth, videoHeight, videoWidth and
     * videoTime are Strings, so no numeric range is enforced; a reader must parse them and handle
     * null or non-numeric text.
     */
    private String gameIconHeight;
    private String gameIconWidth;
    private String gameName;
    private String iconImg;
    /**
     * A single string, unlike imptrackers below, which holds a list for the same kind of tracking.
     */
    private String impressionPoint;
    private ArrayList<String> imptrackers;
    private String landingPageImg;
    private String landingPageUrl;
    private ArrayList<String> midPoint;
    private ArrayList<String> mutePoint;
    private ArrayList<String> pausePoint;
    private ArrayList<String> resumePoint;
    private ArrayList<String> rewindPoint;
    private ArrayList<String> skipPoint;
    private ArrayList<String> startPoint;
    private ArrayList<String> thirdQuartilePoint;
    private String type;
    private ArrayList<String> unmutePoint;
    private String videoHeight;
    /**
     * Kept apart from videoSrc; this class does not link the two, so setting or clearing one
     * leaves the other as it was.
     */
    private String videoLocalCacheUrl;
    private String videoSrc;
    private String videoTime;
    private String videoWidth;

    /**
     * Returns the stored list itself, or null if it was never set; every list getter below behaves
     * the same way, so callers must check for null before iterating.
     */
    public ArrayList<String> getAcceptInvitationPoint() {
        return acceptInvitationPoint;
    }

    /**
     * String getters return the field exactly as set, with null by default and no trimming or
     * defaulting.
     */
    public String getClickThrough() {
        return clickThrough;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public ArrayList<String> getClickTrackings() {
        return clickTrackings;
    }

    public ArrayList<String> getClosePoint() {
        return closePoint;
    }

    public ArrayList<String> getCollapsePoint() {
        return collapsePoint;
    }

    public ArrayList<String> getCompletePoint() {
        return completePoint;
    }

    public ArrayList<String> getCreativeViewPoint() {
        return creativeViewPoint;
    }

    public String getEndCardSrc() {
        return endCardSrc;
    }

    public String getEndCardSrcLandscape() {
        return endCardSrcLandscape;
    }

    public ArrayList<String> getEndCardSrcLandscapeCreatePoint() {
        return endCardSrcLandscapeCreatePoint;
    }

    public String getEndCardSrcLandscapeTracking() {
        return endCardSrcLandscapeTracking;
    }

    public String getEndCardSrcPortrait() {
        return endCardSrcPortrait;
    }

    public ArrayList<String> getEndCardSrcPortraitCreatePoint() {
        return endCardSrcPortraitCreatePoint;
    }

    public String getEndCardSrcPortraitTracking() {
        return endCardSrcPortraitTracking;
    }

    public ArrayList<String> getEngagedViewPoint() {
        return engagedViewPoint;
    }

    public ArrayList<String> getExpandPoint() {
        return expandPoint;
    }

    public ArrayList<String> getFirstQuartilePoint() {
        return firstQuartilePoint;
    }

    public ArrayList<String> getFullscreenPoint() {
        return fullscreenPoint;
    }

    public String getGameGrade() {
        return gameGrade;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameIconHeight() {
        return gameIconHeight;
    }

    public String getGameIconWidth() {
        return gameIconWidth;
    }

    public String getGameName() {
        return gameName;
    }

    public String getIconImg() {
        return iconImg;
    }

    /**
     * Returns one string, whereas getImptrackers returns a list.
     */
    public String getImpressionPoint() {
        return impressionPoint;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public String getLandingPageImg() {
        return landingPageImg;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public ArrayList<String> getMidPoint() {
        return midPoint;
    }

    public ArrayList<String> getMutePoint() {
        return mutePoint;
    }

    public ArrayList<String> getPausePoint() {
        return pausePoint;
    }

    public ArrayList<String> getResumePoint() {
        return resumePoint;
    }

    public ArrayList<String> getRewindPoint() {
        return rewindPoint;
    }

    public ArrayList<String> getSkipPoint() {
        return skipPoint;
    }

    public ArrayList<String> getStartPoint() {
        return startPoint;
    }

    public ArrayList<String> getThirdQuartilePoint() {
        return thirdQuartilePoint;
    }

    /**
     * Plain string with no set of allowed values checked here.
     */
    public String getType() {
        return type;
    }

    public ArrayList<String> getUnmutePoint() {
        return unmutePoint;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public String getVideoLocalCacheUrl() {
        return videoLocalCacheUrl;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here, and passing null clears the field; every list setter below works the same way.
     */
    public void setAcceptInvitationPoint(ArrayList<String> acceptInvitationPoint) {
        this.acceptInvitationPoint = acceptInvitationPoint;
    }

    /**
     * String setters accept any value, including null or an empty string, without validation.
     */
    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public void setClickTrackings(ArrayList<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public void setClosePoint(ArrayList<String> closePoint) {
        this.closePoint = closePoint;
    }

    public void setCollapsePoint(ArrayList<String> collapsePoint) {
        this.collapsePoint = collapsePoint;
    }

    public void setCompletePoint(ArrayList<String> completePoint) {
        this.completePoint = completePoint;
    }

    public void setCreativeViewPoint(ArrayList<String> creativeViewPoint) {
        this.creativeViewPoint = creativeViewPoint;
    }

    public void setEndCardSrc(String endCardSrc) {
        this.endCardSrc = endCardSrc;
    }

    public void setEndCardSrcLandscape(String endCardSrcLandscape) {
        this.endCardSrcLandscape = endCardSrcLandscape;
    }

    public void setEndCardSrcLandscapeCreatePoint(ArrayList<String> endCardSrcLandscapeCreatePoint) {
        this.endCardSrcLandscapeCreatePoint = endCardSrcLandscapeCreatePoint;
    }

    public void setEndCardSrcLandscapeTracking(String endCardSrcLandscapeTracking) {
        this.endCardSrcLandscapeTracking = endCardSrcLandscapeTracking;
    }

    public void setEndCardSrcPortrait(String endCardSrcPortrait) {
        this.endCardSrcPortrait = endCardSrcPortrait;
    }

    public void setEndCardSrcPortraitCreatePoint(ArrayList<String> endCardSrcPortraitCreatePoint) {
        this.endCardSrcPortraitCreatePoint = endCardSrcPortraitCreatePoint;
    }

    public void setEndCardSrcPortraitTracking(String endCardSrcPortraitTracking) {
        this.endCardSrcPortraitTracking = endCardSrcPortraitTracking;
    }

    public void setEngagedViewPoint(ArrayList<String> engagedViewPoint) {
        this.engagedViewPoint = engagedViewPoint;
    }

    public void setExpandPoint(ArrayList<String> expandPoint) {
        this.expandPoint = expandPoint;
    }

    public void setFirstQuartilePoint(ArrayList<String> firstQuartilePoint) {
        this.firstQuartilePoint = firstQuartilePoint;
    }

    public void setFullscreenPoint(ArrayList<String> fullscreenPoint) {
        this.fullscreenPoint = fullscreenPoint;
    }

    public void setGameGrade(String gameGrade) {
        this.gameGrade = gameGrade;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameIconHeight(String gameIconHeight) {
        this.gameIconHeight = gameIconHeight;
    }

    public void setGameIconWidth(String gameIconWidth) {
        this.gameIconWidth = gameIconWidth;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public void setImpressionPoint(String impressionPoint) {
        this.impressionPoint = impressionPoint;
    }

    /**
     * Replaces the whole list rather than adding to it.
     */
    public void setImptrackers(ArrayList<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public void setLandingPageImg(String landingPageImg) {
        this.landingPageImg = landingPageImg;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setMidPoint(ArrayList<String> midPoint) {
        this.midPoint = midPoint;
    }

    public void setMutePoint(ArrayList<String> mutePoint) {
        this.mutePoint = mutePoint;
    }

    public void setPausePoint(ArrayList<String> pausePoint) {
        this.pausePoint = pausePoint;
    }

    public void setResumePoint(ArrayList<String> resumePoint) {
        this.resumePoint = resumePoint;
    }

    public void setRewindPoint(ArrayList<String> rewindPoint) {
        this.rewindPoint = rewindPoint;
    }

    public void setSkipPoint(ArrayList<String> skipPoint) {
        this.skipPoint = skipPoint;
    }

    public void setStartPoint(ArrayList<String> startPoint) {
        this.startPoint = startPoint;
    }

    public void setThirdQuartilePoint(ArrayList<String> thirdQuartilePoint) {
        this.thirdQuartilePoint = thirdQuartilePoint;
    }

    /**
     * Any text is accepted; nothing here restricts the type to known values.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUnmutePoint(ArrayList<String> unmutePoint) {
        this.unmutePoint = unmutePoint;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoLocalCacheUrl(String videoLocalCacheUrl) {
        this.videoLocalCacheUrl = videoLocalCacheUrl;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    /**
     * Accepts any text, including null or an empty string, without checking that it is a number.
     */
    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * Like the other size setters, no relation to videoHeight is checked.
     */
    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }
}
