/*
 * Rates a score against full marks as zero to three stars and formats doubles with grouping and up
 * to two decimals.
 */
package com.evvalix.util;

import java.text.DecimalFormat;

public class NumberUtil {

	private final static DecimalFormat decimalFormat = new DecimalFormat(",###.##");

	public  static int getStar(int testPaperScore, int score){

		if(score == 0){
			return 0;
		} else if(score == testPaperScore){
			return 3;
		} else if(score >= testPaperScore * 0.8){
			return 2;
		} else if(score >= testPaperScore * 0.6){
			return 1;
		} else {
			return 0;
		}
	}


	public static String format(double d){
		return decimalFormat.format(d);
	}
}
