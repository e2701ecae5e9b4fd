/*
 * Holds the photo id, text description and two photo strings of one inspection step. photoId,
 * photo and photoTwo carry Gson's @Expose while describe does not, so a Gson instance that
 * serializes only exposed fields leaves the description out.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 巡检步骤中每一步的图片和描述信息
 * 
 */
public class AcceptenceStepPhotoInfo extends BaseData implements Serializable
{

    /**
     * 版本号
     */
    private static final long serialVersionUID = 2L;

    @Expose
    private String photoId;

    private String describe;

    @Expose
    private String photo;

    @Expose
    private String photoTwo;

    public String getPhotoId()
    {
        return photoId;
    }

    public void setPhotoId(String photoId)
    {
        this.photoId = photoId;
    }

    public String getDescribe()
    {
        return describe;
    }

    public void setDescribe(String describe)
    {
        this.describe = describe;
    }

    /**
     * The "one" accessors read and write the field photo.
     */
    public String getPhotoOne()
    {
        return photo;
    }

    public void setPhotoOne(String imageCropString)
    {
        this.photo = imageCropString;
    }

    public String getPhotoTwo()
    {
        return photoTwo;
    }

    public void setPhotoTwo(String photoTwo)
    {
        this.photoTwo = photoTwo;
    }

}
