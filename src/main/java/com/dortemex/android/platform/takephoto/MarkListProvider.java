/*
 * Builds a new list of five image marker models on every call, in a fixed order with values 1
 * through 5. Each entry pairs a short code with a display name and uses the same yellow hex
 * colour. Each call returns its own ArrayList, so changing one list does not affect later calls.
 */
package com.dortemex.android.platform.takephoto;

import com.dortemex.android.platform.takephoto.model.ImgMarkerModel;

import java.util.ArrayList;

public class MarkListProvider {
    /**
     * Marker values rise from 1 to 5 in list order, so the entry at index i has value i + 1.
     */
    public static ArrayList<ImgMarkerModel> getMarkList() {
        ArrayList<ImgMarkerModel> list = new ArrayList<>();

        ImgMarkerModel one = new ImgMarkerModel();
        one.setMarkerCode("posun");
        one.setMarkerName("破损");
        one.setMarkerValue(1);
        one.setColor("#FFFF00");
        list.add(one);

        ImgMarkerModel two = new ImgMarkerModel();
        two.setMarkerCode("xiubu");
        two.setMarkerName("修补");
        two.setMarkerValue(2);
        two.setColor("#FFFF00");
        list.add(two);

        ImgMarkerModel three = new ImgMarkerModel();
        three.setMarkerCode("mosun");
        three.setMarkerName("异常磨损");
        three.setMarkerValue(3);
        three.setColor("#FFFF00");
        list.add(three);

        ImgMarkerModel four = new ImgMarkerModel();
        four.setMarkerCode("gubao");
        four.setMarkerName("鼓包");
        four.setMarkerValue(4);
        four.setColor("#FFFF00");
        list.add(four);

        ImgMarkerModel five = new ImgMarkerModel();
        five.setMarkerCode("kailie");
        five.setMarkerName("老化开裂");
        five.setMarkerValue(5);
        five.setColor("#FFFF00");
        list.add(five);

        return list;
    }
}
