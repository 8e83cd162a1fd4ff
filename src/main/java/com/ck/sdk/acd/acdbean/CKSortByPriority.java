package com.ck.sdk.acd.acdbean;

import java.util.Comparator;

public class CKSortByPriority implements Comparator<CKACDBean> {
	@Override
	public int compare(CKACDBean o1, CKACDBean o2) {
		CKACDBean s1 = o1;
		CKACDBean s2 = o2;
		// Ascending priority. Equal priorities give 0.
		if (s1.getPriority() > s2.getPriority()) {
			return 1;
		} else if (s1.getPriority() < s2.getPriority()) {
			return -1;
		} else {
			return 0;
		}
	}
}
