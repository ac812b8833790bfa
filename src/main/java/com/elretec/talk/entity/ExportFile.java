/*
 * Describes a stored file by its names, path, extension, size, thumbnail, download URL, owner id
 * and add time; size is a primitive and defaults to 0.
 */
package com.elretec.talk.entity;

import java.util.Date;

public class ExportFile {
    public String id;
    public String name;
    public String path;
    public String originalFilename;
    public Date addTime;
    public String ext;
    public float size;
    public String thumbnail;
    public String downLoadUrl;
    public String userId;
}
