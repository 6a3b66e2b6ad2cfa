/*
 * Hands out copies of 10-item slices of a list; a page past the end, or a negative page, gives an
 * empty list.
 */
package com.ixnenor.wallet.views.xlistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一个列表按页取出，每页10条，页码从1开始（0也取第一页，调用者先取0页再从2页续取）
 */
public class Page<E> {
	public static final int PAGE_SIZE = 10;
	private final List<E> mList;

	public Page(List<E> list) {
		mList = list;
	}

	public List<E> getPage(int page) {
		// Page 3 starts at index 20; page 1 and page 0 both start at index 0.
		int from = Math.max(page - 1, 0) * PAGE_SIZE;
		if (page < 0 || from >= mList.size()) {
			return new ArrayList<E>();
		}
		return new ArrayList<E>(mList.subList(from, Math.min(from + PAGE_SIZE, mList.size())));
	}
}
