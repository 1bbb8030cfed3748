/*
 * Pairs a view id with a JSON attribute and the Converter that moves the value between them. A
 * converter is either passed in directly or looked up by name in a static registry. The registry
 * is filled with built-in converters, keyed by the Converter name constants, when the class loads.
 * registerConverter adds or replaces entries in that one shared map. Only Mappers created by name
 * after that call see the change.
 */
package com.alnora.convert;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.AwtApplication;
import com.alnora.R;
import com.alnora.http.HttpRestClient;
import com.alnora.service.CacheService;
import com.alnora.util.IconUtil;
import com.alnora.util.ImageUtil;
import com.mikepenz.iconics.view.IconicsImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class Mapper {

	private int viewId;
	private String attr;
	private Converter converter;
	/**
	 * Loaded on the first avatar bind from that view's context, then reused by both avatar
	 * converters.
	 */
	private static Bitmap DEFAULT_AVATAR;
	
	private static Map<String, Converter> converterMap = new HashMap<String, Converter>(100);
	
	static {
		converterMap.put(Converter.TEXT,new TextConverter());
		converterMap.put(Converter.DATE,new DateConverter());
		converterMap.put(Converter.VISIBLE,new VisibleConverter());
		// IMG accepts only Bitmap values. Anything else, including a missing attribute that reads
		// as null, throws.
		converterMap.put(Converter.IMG,new BaseConverter(){
			@Override
			public void convert(Object value, View view) {
				if(value instanceof Bitmap){
					((ImageView)view).setImageBitmap((Bitmap)value);
				}else
					throw new IllegalArgumentException("Can't convert the type:"+value);
			}
			@Override
			public int getType() {
				return OBJECT;
			}
		});
		// ICON expects "index,text" in a RelativeLayout that contains R.id.icon_image. For
		// example, "2,abc" takes the background for index 2 and sets icon text "abc". A value
		// without a comma, including an empty one, fails here.
		converterMap.put(Converter.ICON,new BaseConverter(){
			@Override
			public void convert(String value, View view) {
				RelativeLayout icon_bg=(RelativeLayout)view;
				String[] values=value.split(",");
				int index=Integer.parseInt(values[0]);
				String text=values[1];
				icon_bg.setBackground(IconUtil.getIconBackground(view.getResources(),index));
				IconicsImageView image_icon=(IconicsImageView)icon_bg.findViewById(R.id.icon_image);
				image_icon.setIcon(text);
			}
			@Override
			public int getType() {
				return STRING;
			}
		});
		// A blank path leaves the current image unchanged. Otherwise the bitmap comes from the
		// memory cache, or is loaded and cached when the load succeeds. A failed load also leaves
		// the image as it was.
		converterMap.put(Converter.FILE_IMG_IGNORE_NULL,new BaseConverter(){
			@Override
			public void convert(String value, View view) {
				ImageView iv=(ImageView)view;
				if(value!=null && value.trim().length()>0){
					CacheService cs = AwtApplication.getCacheService();
			        Bitmap bitmap=(Bitmap)cs.getFromMemoryCache(value);
			        if(bitmap!=null)
			        	iv.setImageBitmap(bitmap);
			        else{
			        	bitmap = ImageUtil.getImage(value);
			            if(bitmap != null){
			                cs.addToMemoryCache(value, bitmap);
			                iv.setImageBitmap(bitmap);
			            }
			        }
				}
			}
			@Override
			public int getType() {
				return STRING;
			}
		});
		// Same as FILE_IMG_IGNORE_NULL except that a blank path clears the image, so a reused view
		// does not keep a previous bitmap.
		converterMap.put(Converter.FILE_IMG,new BaseConverter(){
			@Override
			public void convert(String value, View view) {
				ImageView iv=(ImageView)view;
				if(value!=null && value.trim().length()!=0){
					CacheService cs = AwtApplication.getCacheService();
			        Bitmap bitmap=(Bitmap)cs.getFromMemoryCache(value);
			        if(bitmap!=null)
			        	iv.setImageBitmap(bitmap);
			        else{
			        	bitmap = ImageUtil.getImage(value);
			            if(bitmap != null){
			                cs.addToMemoryCache(value, bitmap);
			                iv.setImageBitmap(bitmap);
			            }
			        }
				}else
					iv.setImageBitmap(null);
			}
			@Override
			public int getType() {
				return STRING;
			}
		});
		// Hands the URL to HttpRestClient with no fallback bitmap. The last argument is true,
		// where URL_AVATAR_NO_CACHE passes false.
		converterMap.put(Converter.URL_IMG,new BaseConverter(){
			@Override
			public void convert(String value, View view) {
				HttpRestClient.getInstance().setImage(value,(ImageView)view, null,true);
			}
			@Override
			public int getType() {
				return STRING;
			}
		});
		// A blank URL shows the default avatar at once. Otherwise the default avatar goes to
		// setImage along with the URL.
		converterMap.put(Converter.URL_AVATAR,new BaseConverter(){
			@Override
			public void convert(String value, View view) {
				if(DEFAULT_AVATAR==null)
					DEFAULT_AVATAR = ImageUtil.getBitmap(view.getContext(), R.drawable.avatar_default);
				if(value!=null && value.trim().length()>0){
					HttpRestClient.getInstance().setImage(value,(ImageView)view, DEFAULT_AVATAR,true);
				}else
					((ImageView)view).setImageBitmap(DEFAULT_AVATAR);
			}
			@Override
			public int getType() {
				return STRING;
			}
		});
		// Same as URL_AVATAR except the last setImage argument is false.
		converterMap.put(Converter.URL_AVATAR_NO_CACHE,new BaseConverter(){
			@Override
			public void convert(String value, View view) {
				if(DEFAULT_AVATAR==null)
					DEFAULT_AVATAR = ImageUtil.getBitmap(view.getContext(), R.drawable.avatar_default);
				if(value!=null && value.trim().length()>0){
					HttpRestClient.getInstance().setImage(value,(ImageView)view, DEFAULT_AVATAR,false);
				}else
					((ImageView)view).setImageBitmap(DEFAULT_AVATAR);
			}
			@Override
			public int getType() {
				return STRING;
			}
		});
		// Visible only for values above zero; 0 and -3 both hide the view.
		converterMap.put(Converter.POSITIVE_VISIBLE,new IntVisibleConverter(){
			@Override
			public boolean check(int value) {
				return value>0;
			}
			@Override
			public int getType() {
				return INT;
			}
		});
		// Visible only for exactly 0.
		converterMap.put(Converter.ZERO_VISIBLE,new IntVisibleConverter(){
			@Override
			public boolean check(int value) {
				return value==0;
			}
			@Override
			public int getType() {
				return INT;
			}
		});
		converterMap.put(Converter.DOUBLE_TO_STRING,new DoubleToStringConverter());
		// Plain decimal text, e.g. 42 gives "42".
		converterMap.put(Converter.INT_TO_STRING,new IntToStringConverter(){
			@Override
			public String intToString(int value) {
				return String.valueOf(value);
			}
		});
		converterMap.put(Converter.PERCENTAGE,new PercentageConverter());
		// Casts the value to float for the rating. A view that is not a RatingBar throws.
		converterMap.put(Converter.RATING_STAR,new BaseConverter(){
			@Override
			public void convert(double value, View view) {
				if(view instanceof RatingBar){
					RatingBar rb=(RatingBar)view;
					rb.setRating((float)value);
				}else
					throw new IllegalArgumentException("Can't convert the type:"+value);			
			}
			@Override
			public int getType() {
				return DOUBLE;
			}
		});
		// Values under 10000 show as they are; larger ones are divided by 10000 and shown with two
		// decimals plus the unit_wan string. All results are wrapped in parentheses. Example: 9999
		// gives "(9999)", and 12345 gives 1.2345, formatted as "1.23" plus the unit.
		converterMap.put(Converter.NUM_UNIT,new BaseConverter(){
			@Override
			public void convert(int value, View view) {
				String text;
				if(value<10000)
					text=String.valueOf(value);
				else{
					DecimalFormat df = new DecimalFormat("#.00");
					text=df.format((double)value/10000)+view.getResources().getString(R.string.unit_wan);
				}
				((TextView)view).setText("("+text+")");
			}
			@Override
			public int getType() {
				return INT;
			}
		});
		// Uses the same scaling as NUM_UNIT, e.g. 25000 gives "2.50" plus unit_wan, with no
		// parentheses. The unit_times string is always appended.
		converterMap.put(Converter.NUM_TIMES,new BaseConverter(){
			@Override
			public void convert(int value, View view) {
				String text;
				if(value<10000)
					text=String.valueOf(value);
				else{
					DecimalFormat df = new DecimalFormat("#.00");
					text=df.format((double)value/10000)+view.getResources().getString(R.string.unit_wan);
				}
				((TextView)view).setText(text+view.getResources().getString(R.string.unit_times));
			}
			@Override
			public int getType() {
				return INT;
			}
		});
	}
	
	/**
	 * Uses the given converter without consulting the registry.
	 */
	public Mapper(int viewId,String attr,Converter converter){
		this.viewId=viewId;
		this.attr=attr;
		this.converter=converter;
	}
	
	/**
	 * Looks up the converter once, so an unknown name fails when the Mapper is built rather than
	 * when it binds.
	 */
	public Mapper(int viewId,String attr,String converterName){
		Converter converter=converterMap.get(converterName);
		if(converter==null)
			throw new IllegalArgumentException("Can't get converter using key:"+converterName);
		this.viewId=viewId;
		this.attr=attr;
		this.converter=converter;
	}
	
	/**
	 * Replaces any converter already under key. Mappers already built keep the converter they
	 * looked up.
	 */
	public static void registerConverter(String key,Converter converter){
		converterMap.put(key, converter);
	}
	

	public int getViewId() {
		return viewId;
	}

	public String getAttr() {
		return attr;
	}

	public Converter getConverter() {
		return converter;
	}



}
