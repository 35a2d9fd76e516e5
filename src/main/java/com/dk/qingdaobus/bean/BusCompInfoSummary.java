/*
 * Holds the summary of a notice or news item, keyed by a type code, stored in a local table
 * through xUtils column annotations, passed between Android components as a Parcelable, and parsed
 * from JSON lists with Gson. getTypeTextString maps a type code to a string resource for display.
 * The Parcel path and the database columns cover different subsets of the fields, so adding a
 * field means deciding separately whether it is persisted, parcelled, or only parsed.
 */
package com.dk.qingdaobus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 实体类：班车公告/资讯简要
 */
@Table(name="BusCompInfoSummary")
public class BusCompInfoSummary implements Parcelable {

    public static final String NEWS = "0";//资讯
    public static final String BEER = "1";//啤酒
    public static final String ABOUT = "10";//关于我们
    public static final String RENT = "11";//租车
	public static final String NEWS_HOME = "14";//首页新闻
    /**
     * Joins all five type codes above with commas.
     */
    public final static String ALL = "0,1,10,11,14";
    
    public static  int  getTypeTextString(String stickIndex) {
    	// The bus news label is the default; when the MyConstants flag is set the route news label
    	// replaces it, so codes "0" and "14" both follow that flag.
    	int id = R.string.bus_news;
    	if(MyConstants.NEWS_FRAGMENT_SHOW) {
    		id = R.string.route_news;
    	}
        // Switching on a null String throws NullPointerException, so callers must pass a code; an
        // unknown code such as "5" falls through and gets the news id.
        switch (stickIndex) {
        	case NEWS:
        	case NEWS_HOME:
        		return id;
            case BEER:
                return R.string.beer_festival;
            case ABOUT:
                return R.string.about_us;
            case RENT:
                return R.string.rent_car;

        }
        return id;
    }

    @Column(autoGen = true, isId = true, name = "sid")
    private int sid;

    @Column(name = "ID")
    private String ID;

    @Column(name = "Title")
    private String Title;

    @Column(name = "Summary")
    private String Summary;

    @Column(name = "RealeaseTime")
    private String RealeaseTime;

    @Column(name = "UseFor")
    private String UseFor;
	@Column(name = "HomePage")
	private String HomePage;

    @Column(name = "ImageList")
    private List<String> ImageList;

    @Column(name = "StickIndex")
    private String StickIndex;

    @Column(name = "RouteID")
    private String RouteID;

    @Column(name = "StationID")
    private String StationID;

    @Column(name = "RouteName")
    private String RouteName;

    @Column(name = "StationName")
    private String StationName;
    
    @Column(name = " isRead")
    private boolean isRead;
	
	/**
	 * These three fields carry no column annotation, so Gson and the setters fill them but the
	 * table does not store them.
	 */
	private String SubHeading;
	private String TitlePicUrl;
	private String NavigationUrl;


	/**
	 * Parses a JSON array into a list; null or empty input returns null, and malformed JSON throws
	 * Gson's unchecked JsonSyntaxException, since no exception is declared here.
	 */
	public static ArrayList<BusCompInfoSummary> analysisJson(String jsonstr) {
		 ArrayList<BusCompInfoSummary> busStationList;
		 
		 busStationList = new Gson().fromJson(jsonstr,
				           new TypeToken<ArrayList<BusCompInfoSummary>>(){}.getType());
				 
		 if(busStationList ==null)
		 {
		   return null;
		 
		 }
		 else
		 {
	     return busStationList;
		 
		 }
	}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly; sid,
        // StickIndex, HomePage and the three unannotated fields are not written, so a parcelled
        // copy has them null or zero.
        dest.writeString(ID);
        dest.writeString(Title);
        dest.writeString(Summary);
        dest.writeString(RealeaseTime);
        dest.writeString(UseFor);
        dest.writeList(ImageList);
        dest.writeString(RouteID);
        dest.writeString(StationID);
        dest.writeString(RouteName);
        dest.writeString(StationName);
        // The boolean goes as an int, 1 for true and 0 for false, and is read back by comparing
        // with 1.
        dest.writeInt(isRead?1:0);
    }

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so this empty
     * constructor restores it.
     */
    public BusCompInfoSummary(){

    }

    public BusCompInfoSummary(Parcel source){
        ID = source.readString();
        Title = source.readString();
        Summary = source.readString();
        RealeaseTime = source.readString();
        UseFor = source.readString();
        // readArrayList rebuilds the list written by writeList; the String class loader suffices
        // because the elements are strings.
        ImageList = source.readArrayList(String.class.getClassLoader());
        RouteID = source.readString();
        StationID = source.readString();
        RouteName = source.readString();
        StationName = source.readString();
        isRead = source.readInt() == 1;
    }

    /**
     * CREATOR lets Android rebuild single objects and arrays from a Parcel through the reading
     * constructor.
     */
    public static final Creator<BusCompInfoSummary> CREATOR = new Creator<BusCompInfoSummary>() {
        @Override
        public BusCompInfoSummary createFromParcel(Parcel source) {
            return new BusCompInfoSummary(source);
        }

        @Override
        public BusCompInfoSummary[] newArray(int size) {
            return new BusCompInfoSummary[size];
        }
    };

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getRealeaseTime() {
		return RealeaseTime;
	}

	public void setRealeaseTime(String realeaseTime) {
		RealeaseTime = realeaseTime;
	}

	public String getUseFor() {
		return UseFor;
	}

	public void setUseFor(String useFor) {
		UseFor = useFor;
	}

	public List<String> getImageList() {
		return ImageList;
	}

	public void setImageList(List<String> imageList) {
		ImageList = imageList;
	}

	public String getRouteID() {
		return RouteID;
	}

	public void setRouteID(String routeID) {
		RouteID = routeID;
	}

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String stationID) {
		StationID = stationID;
	}

	public String getRouteName() {
		return RouteName;
	}

	public void setRouteName(String routeName) {
		RouteName = routeName;
	}

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String stationName) {
		StationName = stationName;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean read) {
		isRead = read;
	}

	public String getStickIndex() {
		return StickIndex;
	}

	public void setStickIndex(String stickIndex) {
		StickIndex = stickIndex;
	}

	public String getHomePage() {
		return HomePage;
	}

	public void setHomePage(String homePage) {
		HomePage = homePage;
	}

	public String getSubHeading() {
		return SubHeading;
	}

	public void setSubHeading(String subHeading) {
		SubHeading = subHeading;
	}

	public String getTitlePicUrl() {
		return TitlePicUrl;
	}

	public void setTitlePicUrl(String picUrl) {
		TitlePicUrl = picUrl;
	}

	public String getNavigationUrl() {
		return NavigationUrl;
	}

	public void setNavigationUrl(String navigationUrl) {
		NavigationUrl = navigationUrl;
	}
}
