/*
 * Holds one aspect-ratio value with its rim entries, and on first read drops blank and repeated
 * rims while caching their trimmed names in a string list. getRimList does that pass once;
 * getRimStringList relies on it, and a non-null rimStringList marks the pass as done. Instances
 * sort by aspectRatio text.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickAspectRatioBean implements Serializable, Comparable<PickAspectRatioBean> {
    private String aspectRatio;
    private List<PickRimBean> rimList;
    /**
     * Null means the rim pass has not run; once it is set, later setRimList calls don't rebuild
     * it, so it can hold names from an earlier list.
     */
    private List<String> rimStringList=null;

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public List<String> getRimStringList() {
        if(rimStringList!=null){
            return rimStringList;
        }else{
            getRimList();
            return rimStringList;
        }
    }



    public List<PickRimBean> getRimList(){
        if(rimStringList!=null){
            return rimList;
        }else{
            rimStringList=new ArrayList<String>();
            // For a null or empty list the cache stays an empty list, so getRimStringList then
            // returns [] even when getRimList returns null.
            if(rimList==null||rimList.isEmpty()){
                return rimList;
            }else {
                // keep only the first entry for each distinct non-blank rim
                List<PickRimBean> temlist=new ArrayList<PickRimBean>();
                for(int i=0;i<rimList.size();i++){
                    String itm=rimList.get(i).getRim();
                    // E.g. rims " 16", "16", "", "17" give names ["16","17"] and keep the " 16"
                    // and "17" beans, with their text untrimmed.
                    if(TextUtils.isEmpty(itm)||TextUtils.isEmpty(itm.trim())||rimStringList.contains(itm.trim())){
                        continue;
                    }else{
                        rimStringList.add(itm.trim());
                        temlist.add(rimList.get(i));
                    }
                }
                setRimList(temlist);
            }

        }


        return rimList;
    }

    public void setRimList(List<PickRimBean> rimList) {
        this.rimList = rimList;
    }

    @Override
    public int compareTo(PickAspectRatioBean another) {
        return aspectRatio.compareTo(another.getAspectRatio());
    }
}
