/*
 * Keeps a radio-style selection over CheckedTextViews. setCheckedView unchecks every member, adds
 * the chosen view if it isn't a member yet, then checks it. Through this class at most one member
 * is shown as checked.
 */
package com.nd.android.player.view;

import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 主要是使Group里的CheckView，只有一个呗选中
 *
 */
public class CheckedTextViewGroup {
    
    List<CheckedTextView> group = new ArrayList<CheckedTextView>();
    
    CheckedTextView checkedView = null;
    
    public void addChildView(CheckedTextView view){
        if(view != null){
            group.add(view);
        }
    }
    
    /**
     * Passing null clears every check and leaves getCheckedView returning null. addChildView on
     * its own does not skip duplicates.
     */
    public void setCheckedView(CheckedTextView checkedView){
        this.checkedView = checkedView;
        clearCheckState();
        if(checkedView != null){
            if(!group.contains(checkedView))
                addChildView(checkedView);
            checkedView.setChecked(true);
        }
    }
    
    public void clearCheckState(){
        for (CheckedTextView chk: group) {
            chk.setChecked(false);
        }
    }
    
    public CheckedTextView getCheckedView(){
        return checkedView;
    }
    
    /**
     * Indexes follow insertion order, and an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public CheckedTextView CheckedTextViewByIndex(int position){
       return group.get(position);
    }
}
