/*
 * Holds the signed-in user's identifier and photo folders, each folder a list of file strings.
 */
package com.solrovia.Momentos.entity;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {

	public String GUID;

	public List<ImageFolder> images = new ArrayList<>();

	/**
	 * Signed in means only that GUID is non-null; an empty string still counts.
	 */
	public boolean isLogined() {
		return GUID != null;
	}

	public static class ImageFolder {

		public List<String> files = new ArrayList<>();
	}
}
