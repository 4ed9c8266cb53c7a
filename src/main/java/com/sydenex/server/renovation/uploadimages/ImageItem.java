/*
 * Serializable holder for one image's id, thumbnail path, full path and selection flag. The flag
 * starts unselected.
 */
package com.sydenex.server.renovation.uploadimages;

import java.io.Serializable;

public class ImageItem implements Serializable{
	private static final long serialVersionUID = 5542876426226023357L;
	public String imageId;   
	public String thumbnailPath;   
	public String imagePath;   
	public boolean isSelected = false; 
}
