/*
 * Timeline entry built per input path and passed to EditTimeline.addSource.
 */
package app.model;

import java.io.Serializable;

public class MediaSource implements Serializable {
    public MediaSource(String path) {
    }

    public void setMediaType(int type) {
    }
}
