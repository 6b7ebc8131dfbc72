/*
 * One process-wide holder for the map's state: which companies to mark, the company list, the
 * popup's point and text, and the chosen company. Its fields are public and mutable, so a reader
 * sees whatever the last writer set.
 */
package com.tsou.singleton;

import com.baidu.mapapi.GeoPoint;
import com.tsou.info.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

/** 单例: the map's shared values */
public class SingletonSaveValue {
	private static final SingletonSaveValue instance = new SingletonSaveValue();
	public Jump jump = new Jump();
	public MapList list = new MapList();
	public MapValue map = new MapValue();
	/** 选中的公司 */
	public CompanyInfo mCompanyInfo = new CompanyInfo();

	public static SingletonSaveValue getSingletonSaveValue() {
		return instance;
	}

	public static class Jump {
		/** 0 or 1: mark every company; 2: only mCompanyInfo */
		public int netMap, netMapJumpMap;
	}

	public static class MapList {
		public List<CompanyInfo> mapList = new ArrayList<CompanyInfo>();
	}

	public static class MapValue {
		/** where the popup stands, and its text */
		public GeoPoint gp;
		public String snippet;
	}
}
