/*
 * Copies the tracking URL lists from a map keyed by event name into the matching fields of a video
 * ad entity, one setter for each known event name.
 */
package com.renrafen.exercises.log;

import com.renrafen.exercises.ads.entity.VideoAdEntity;

import java.util.ArrayList;
import java.util.Map;

public class VideoTrackingParser {

    public static void parseTrackingPoints(VideoAdEntity entity, Map<String, ArrayList<String>> trackPoints) {
        // A null or empty map leaves the entity untouched; otherwise the entity must be non-null,
        // as it is not checked before the first setter call.
        if (trackPoints == null || trackPoints.size() == 0) {
            return;
        }
        // Keys must match exactly, including case; unknown keys fall through to default and are
        // ignored, and fields whose keys are absent keep their earlier values. For example, a map
        // with start to [a], Start to [b] and foo to [c] sets only the start point, to [a]. A key
        // mapped to null stores null in its field.
        for (String key : trackPoints.keySet()) {
            switch (key) {
                case "creativeView":
                    entity.setCreativeViewPoint(trackPoints.get(key));
                    break;
                case "start":
                    entity.setStartPoint(trackPoints.get(key));
                    break;
                case "firstQuartile":
                    entity.setFirstQuartilePoint(trackPoints.get(key));
                    break;
                case "midpoint":
                    entity.setMidPoint(trackPoints.get(key));
                    break;
                case "thirdQuartile":
                    entity.setThirdQuartilePoint(trackPoints.get(key));
                    break;
                case "complete":
                    entity.setCompletePoint(trackPoints.get(key));
                    break;
                case "mute":
                    entity.setMutePoint(trackPoints.get(key));
                    break;
                case "unmute":
                    entity.setUnmutePoint(trackPoints.get(key));
                    break;
                case "pause":
                    entity.setPausePoint(trackPoints.get(key));
                    break;
                case "rewind":
                    entity.setRewindPoint(trackPoints.get(key));
                    break;
                case "resume":
                    entity.setResumePoint(trackPoints.get(key));
                    break;
                case "fullscreen":
                    entity.setFullscreenPoint(trackPoints.get(key));
                    break;
                case "expand":
                    entity.setExpandPoint(trackPoints.get(key));
                    break;
                case "collapse":
                    entity.setCollapsePoint(trackPoints.get(key));
                    break;
                case "acceptInvitation":
                    entity.setAcceptInvitationPoint(trackPoints.get(key));
                    break;
                case "close":
                    entity.setClosePoint(trackPoints.get(key));
                    break;
                case "engagedView":
                    entity.setEngagedViewPoint(trackPoints.get(key));
                    break;
                case "skip":
                    entity.setSkipPoint(trackPoints.get(key));
                    break;
                default:
                    break;
            }
        }
    }
}
