/*
 * Contract for binding one JSON attribute to a view and back. getType returns one of the type
 * codes below, which decides how the value is read. convert pushes the value into a view, collect
 * pulls text into the object, and compare orders two objects by an attribute. The string constants
 * are the keys under which Mapper registers its built-in converters.
 */
package com.alnora.convert;

import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

public interface Converter {

    /**
     * BaseConverter switches on these type codes.
     */
    public static final int BOOLEAN=0;
    
    public static final int INT=1;
    
    public static final int LONG=2;
    
    public static final int STRING=3;
    
    public static final int OBJECT=4;
    
    public static final int ARRAY=5;
    
    public static final int DOUBLE=6;
    
    public static final String 
	    TEXT="text",DATE="date",DATETIME="datetime",
	    URL_IMG="url_img",URL_AVATAR="url_avatar",URL_AVATAR_NO_CACHE="url_avatar_no_cache",
	    FILE_IMG="file_img",FILE_IMG_IGNORE_NULL="file_img_ignore_null",
	    ICON="icon",
	    VISIBLE="visible",
	    POSITIVE_VISIBLE="positive_visible",
	    ZERO_VISIBLE="zero_visible",
	    DOUBLE_TO_STRING="double",
	    INT_TO_STRING="int",
	    PERCENTAGE="percentage",
	    RATING_STAR="rating_star",
	    NUM_UNIT="num_unit",
	    NUM_TIMES="num_times",
	    IMG="img";
	    
	public int getType();
	
	public int compare(String attr, JSONObject obj1,JSONObject obj2);
	
	public void convert(JSONObject obj,String attr,View view);

	public void collect(JSONObject item, String attr, EditText textView);



}
