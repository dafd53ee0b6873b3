/*
 * Holds a list of DTOs together with a keyword, and turns the list into strings by calling
 * toString on each element.
 */
package com.galvalia.c2v.common.dto;

import com.galvalia.c2v.common.core.BaseDto;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.ArrayList;

public class BundleItemDto extends BaseDto
{
    private ArrayList<? extends BaseDto> itemList;
    /**
     * Starts as an empty string rather than null, so getKeyword returns "" until setKeyword is
     * called.
     */
    private String keyword = "";
    
    /**
     * Builds a new list on each call. It is empty when StringUtil.isListEmpty reports itemList as
     * empty, and otherwise holds one string per element in list order.
     */
    public ArrayList<String> toItemList()
    {
        ArrayList<String> itemData = new ArrayList<String>();
        
        // Defensive check for empty list.
        if( StringUtil.isListEmpty( itemList ))
        {
            return itemData;
        }
        
        // Loop item list.
        for( BaseDto obj : itemList )
        {
            itemData.add( obj.toString() );
        }
        
        // Return List
        return itemData;
    }
    
    public ArrayList<? extends BaseDto> getItemList()
    {
        return itemList;
    }

    public void setItemList( ArrayList<? extends BaseDto> itemList )
    {
        this.itemList = itemList;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public void setKeyword( String keyword )
    {
        this.keyword = keyword;
    }
}
