/*
 * Event carrying a label list and a tab position; VideoChoiceFragment.updateData rebuilds its tabs
 * from it.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import java.util.ArrayList;

public class MyEventBus {

    public ArrayList<VideoLabelItem> labelData = new ArrayList<>();
    public int position;

    public MyEventBus(ArrayList<VideoLabelItem> labelData, int position) {
        this.labelData = labelData;
        this.position = position;
    }
}
