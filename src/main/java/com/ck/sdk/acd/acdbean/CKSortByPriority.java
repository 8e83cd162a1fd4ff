/*
 * Orders ad beans by ascending priority using explicit comparisons; getADData sorts each slot's
 * list with it.
 */
package com.ck.sdk.acd.acdbean;

import java.util.Comparator;

public class CKSortByPriority implements Comparator<CKACDBean> {
	@Override
	public int compare(CKACDBean o1, CKACDBean o2) {
		// Ascending priority. Equal priorities give 0.
		if (o1.getPriority() > o2.getPriority()) {
			return 1;
		} else if (o1.getPriority() < o2.getPriority()) {
			return -1;
		} else {
			return 0;
		}
	}
}
