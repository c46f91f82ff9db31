/*
 * Mirrors PickAspectRatioBean one level up: holds a width and its aspect-ratio beans, and on first
 * read drops blank and repeated ratios while caching their trimmed names in rationStringList.
 * getAspectRatioStringList triggers that pass through getAspectRatioList, and instances sort by
 * width text.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickTireSize implements Serializable,Comparable<PickTireSize> {
    private String width;
    private List<PickAspectRatioBean> aspectRatioList;
    /**
     * Doubles as the done flag: once non-null, getAspectRatioList returns the stored list as is,
     * even after setAspectRatioList.
     */
    private List<String> rationStringList=null;
    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public List<String> getAspectRatioStringList() {

        if(rationStringList!=null){
            return rationStringList;
        }else{
            getAspectRatioList();
            return  rationStringList;
        }
    }



    public List<PickAspectRatioBean> getAspectRatioList(){
        if(rationStringList!=null){
           return aspectRatioList;
        }else{

            rationStringList=new ArrayList<String>();


            if(aspectRatioList==null||aspectRatioList.isEmpty()){
                return aspectRatioList;
            }else{
                // keep only the first entry for each distinct non-blank aspect ratio
                List<PickAspectRatioBean> temlist=new ArrayList<PickAspectRatioBean>();
                for (int i=0;i<aspectRatioList.size();i++){
                    String itm=aspectRatioList.get(i).getAspectRatio();
                    // The duplicate test uses the trimmed value, so "55" and " 55 " count as one
                    // ratio; the first bean wins and keeps its untrimmed text.
                    if(TextUtils.isEmpty(itm)||TextUtils.isEmpty(itm.trim())||rationStringList.contains(itm.trim())){
                        continue;
                    }else{
                        rationStringList.add(itm.trim());
                        temlist.add(aspectRatioList.get(i));
                    }
                }
                setAspectRatioList(temlist);
            }


        }
        return aspectRatioList;
    }

    public void setAspectRatioList(List<PickAspectRatioBean> aspectRatioList) {
        this.aspectRatioList = aspectRatioList;
    }

    @Override
    public int compareTo(PickTireSize another) {
        // Compares width as text, so "215" sorts before "35".
        return width.compareTo(another.getWidth());
    }
}
