package com.fs.catw.logic;

import java.util.List;

/**
 * One entry of mustache_packs.plist: its name, asset folder, store id, bought and visible flags,
 * and the staches and banners read from the folder's Pack.plist.
 */
public class MustachePack {

	private String name;
	private String path;
	private String IAP_id;

	private boolean bought;
	private boolean visible;
	private boolean loaded;

	private int count;

	/**
	 * Both lists stay null until their setters run. getStaches returns the list it was given, not
	 * a copy.
	 */
	private List<Stache> staches;
	private List<String> banners;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIAP_id() {
		return IAP_id;
	}

	public void setIAP_id(String IAP_id) {
		this.IAP_id = IAP_id;
	}

	public boolean isBought() {
		return bought;
	}

	public void setBought(boolean bought) {
		this.bought = bought;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Number of staches listed in Pack.plist, which may exceed the loaded list.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public List<Stache> getStaches() {
		return staches;
	}

	public void setStaches(List<Stache> staches) {
		this.staches = staches;
	}

	public void setBanners(List<String> banners) {
		this.banners = banners;
	}

	/**
	 * This only sets loaded to true; nothing in this class sets it back.
	 */
	public void setLoaded() {
		this.loaded = true;
	}
}
