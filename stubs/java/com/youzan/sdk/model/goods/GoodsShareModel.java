// Stand-in for the Youzan shop SDK's share data of a goods page.
package com.youzan.sdk.model.goods;

public class GoodsShareModel {

    private final String title;
    private final String link;
    private final String desc;
    private final String imgUrl;

    public GoodsShareModel(String title, String link, String desc, String imgUrl) {
        this.title = title;
        this.link = link;
        this.desc = desc;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
