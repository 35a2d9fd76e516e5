/*
 * Holds one point of interest as sent by the server, parses a JSON array of them with Gson, and
 * converts them into AMap PoiItem objects for the map SDK. It is Parcelable: writeToParcel and the
 * Parcel constructor walk the same seventeen fields in the same order, and CREATOR hands that
 * constructor to the framework. The conversion methods copy coordinates, names and contact fields
 * across. They parse the distance string as an integer and split the photo string on semicolons
 * into Photo entries titled with the POI name.
 */
package com.dk.qingdaobus.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * POI点信息
 */
public class POIInfo implements Parcelable {
	//POI编号
	private String poiid;
	//点名称
	private String poiname;
	//地址
	private String address;
	//经度
	private double longitude;
	//纬度
	private double latitude;
	//联系电话
	private String tele;
	// 排序
	private String showorder;
	//图片文件URL
	private String photofiles;
	//分类ID
	private String poiclassifyid;
	//网址
	private String url;
	//邮政编码
	private String postcode;
	//电子邮箱
	private String email;
	//联系人
	private String linkperson;
	//是否推荐（0为否，1为是）
	private String isrecommend;
	//推荐排序
	private String recommendindex;
	//所属POI分类名称
	private String poiclassifynm;
	//距离定位点距离
	private String distance;
	
	/**
	 * Leaves every field null or 0.0; Gson can use it when building instances from JSON.
	 */
	public POIInfo(){
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them: three strings, the two doubles,
	 * then the remaining strings. Adding or moving a field requires changing both methods
	 * together.
	 */
	public POIInfo(Parcel parcel){
		setPoiid(parcel.readString());
		setPoiname(parcel.readString());
		setAddress(parcel.readString());
		setLongitude(parcel.readDouble());
		setLatitude(parcel.readDouble());
		setTele(parcel.readString());
		setShoworder(parcel.readString());
		setPhotofiles(parcel.readString());
		setPoiclassifyid(parcel.readString());
		setUrl(parcel.readString());
		setPostcode(parcel.readString());
		setEmail(parcel.readString());
		setLinkperson(parcel.readString());
		setIsrecommend(parcel.readString());
		setRecommendindex(parcel.readString());
		setPoiclassifynm(parcel.readString());
		setDistance(parcel.readString());
	}

	public String getPoiid() {
		return poiid;
	}

	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}

	public String getPoiname() {
		return poiname;
	}

	public void setPoiname(String poiname) {
		this.poiname = poiname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getShoworder() {
		return showorder;
	}

	public void setShoworder(String showorder) {
		this.showorder = showorder;
	}

	public String getPhotofiles() {
		return photofiles;
	}

	public void setPhotofiles(String photofiles) {
		this.photofiles = photofiles;
	}

	public String getPoiclassifyid() {
		return poiclassifyid;
	}

	public void setPoiclassifyid(String poiclassifyid) {
		this.poiclassifyid = poiclassifyid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLinkperson() {
		return linkperson;
	}

	public void setLinkperson(String linkperson) {
		this.linkperson = linkperson;
	}

	public String getIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(String isrecommend) {
		this.isrecommend = isrecommend;
	}

	public String getRecommendindex() {
		return recommendindex;
	}

	public void setRecommendindex(String recommendindex) {
		this.recommendindex = recommendindex;
	}

	public String getPoiclassifynm() {
		return poiclassifynm;
	}

	public void setPoiclassifynm(String poiclassifynm) {
		this.poiclassifynm = poiclassifynm;
	}

	/**
	 * Kept as a String; the conversion methods parse it with Integer.parseInt.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The flag argument is ignored; the order of writes here is the layout that the Parcel
	 * constructor depends on.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(getPoiid());
		parcel.writeString(getPoiname());
		parcel.writeString(getAddress());
		parcel.writeDouble(getLongitude());
		parcel.writeDouble(getLatitude());
		parcel.writeString(getTele());
		parcel.writeString(getShoworder());
		parcel.writeString(getPhotofiles());
		parcel.writeString(getPoiclassifyid());
		parcel.writeString(getUrl());
		parcel.writeString(getPostcode());
		parcel.writeString(getEmail());
		parcel.writeString(getLinkperson());
		parcel.writeString(getIsrecommend());
		parcel.writeString(getRecommendindex());
		parcel.writeString(getPoiclassifynm());
		parcel.writeString(getDistance());
	}

	public static final Parcelable.Creator<POIInfo> CREATOR = new Creator<POIInfo>() {
		public POIInfo createFromParcel(Parcel parcel) {
			return new POIInfo(parcel);
		}

		public POIInfo[] newArray(int size) {
			return new POIInfo[size];
		}

	};

	/**
	 * POIInfo 转成 PoiItem
	 *
	 * @param info
	 * @return
     */
	public static PoiItem ConvertToPOIItem(POIInfo info) {
		// LatLonPoint takes latitude first, so the getters are passed in that order.
		LatLonPoint point = new LatLonPoint(info.getLatitude(), info.getLongitude());
		PoiItem poiItem = new PoiItem(info.getPoiid(), point, info.getPoiname(), info.getAddress());
		poiItem.setEmail(info.getEmail());
		// Integer.parseInt throws NumberFormatException when distance is null, empty or not a
		// whole number such as "12.5", which aborts the whole conversion.
		poiItem.setDistance(Integer.parseInt(info.getDistance()));
		poiItem.setWebsite(info.getUrl());
		poiItem.setPostcode(info.getPostcode());
		poiItem.setTypeDes(info.getPoiclassifynm());
		// photofiles holds several URLs separated by semicolons: "a.jpg;b.jpg" becomes two Photo
		// entries, both titled with the POI name. When it is empty or null, no photos are set.
		String pics = info.getPhotofiles();
		if(!TextUtils.isEmpty(pics)){
			// split drops trailing empty pieces, so "a.jpg;" gives one URL, but an empty piece
			// between two semicolons is kept and becomes a Photo with an empty URL.
			String[] arrayPhotoUrl = pics.split(";");
			List<Photo> photos = new ArrayList<Photo>();
			for (String photoUrl : arrayPhotoUrl) {
					Photo photo = new Photo();
					photo.setTitle(info.getPoiname());
					photo.setUrl(photoUrl);
					photos.add(photo);
			}

			poiItem.setPhotos(photos);
		}

		return poiItem;
	}


	/**
	 * 转换list
	 *
	 * @param infos
	 * @return
     */
	public static List<PoiItem> ConvertToPOIItemList(List<POIInfo> infos){
		// Builds one PoiItem per input, in the same order, with the same mapping as
		// ConvertToPOIItem plus the telephone number; a null list throws NullPointerException and
		// an empty list yields an empty result.
		List<PoiItem> poiItems = new ArrayList<>();
		for (POIInfo poiInfo: infos) {
			LatLonPoint point = new LatLonPoint(poiInfo.getLatitude(), poiInfo.getLongitude());
			PoiItem poiItem = new PoiItem(poiInfo.getPoiid(), point, poiInfo.getPoiname(), poiInfo.getAddress());
			poiItem.setEmail(poiInfo.getEmail());
			// Same parse rule as in ConvertToPOIItem: one unparsable distance throws and discards
			// the items built so far.
			poiItem.setDistance(Integer.parseInt(poiInfo.getDistance()));
			poiItem.setWebsite(poiInfo.getUrl());
			poiItem.setPostcode(poiInfo.getPostcode());
			poiItem.setTypeDes(poiInfo.getPoiclassifynm());
			poiItem.setTel(poiInfo.getTele());
			String pics = poiInfo.getPhotofiles();
			if(!TextUtils.isEmpty(pics)){
				String[] arrayPhotoUrl = pics.split(";");
				List<Photo> photos = new ArrayList<Photo>();
				for (String photoUrl : arrayPhotoUrl) {
					Photo photo = new Photo();
					photo.setTitle(poiInfo.getPoiname());
					photo.setUrl(photoUrl);
					photos.add(photo);
				}

				poiItem.setPhotos(photos);
			}

			poiItems.add(poiItem);
		}

		return poiItems;
	}

	/**
	 * 解析poi multi json串
	 *
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<POIInfo> analysisJson(String json) throws Exception {
		// Expects a top-level JSON array whose keys match the lower-case field names exactly; a
		// JSON null gives null and malformed input throws JsonSyntaxException.
		Gson gson = new Gson();
		ArrayList<POIInfo> sitePOIList = gson.fromJson(json,
				new TypeToken<ArrayList<POIInfo>>() {
				}.getType());
		if (sitePOIList != null) {
			return sitePOIList;
		} else {
			return null;
		}
	}

}
